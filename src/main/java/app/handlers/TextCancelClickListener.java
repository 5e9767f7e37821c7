/*
 * Plays the fade animation on the clicked view and closes the text screen without reading or
 * storing any entered text.
 */
package app.handlers;

import android.view.View;

import com.brironix.enjoyphoto.TextActivity;

import app.colorpicker.AppUtils;

public final class TextCancelClickListener implements View.OnClickListener
{

	public final TextActivity activity;

	public TextCancelClickListener(TextActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		AppUtils.startFadeInAnimation(activity, v);
		activity.finish();
	}

}
