package app.handlers;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog.Builder;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TextActivity;

import app.colorpicker.AppUtils;

public final class TextFontDialogClickListener implements View.OnClickListener
{

	public final TextActivity activity;

	public TextFontDialogClickListener(TextActivity activity)
	{
		this.activity = activity;
	}

	/*
	*	A standard text can be chosen from a list dialog.
	*	{@param v The view that was clicked to bring up the dialog.}
	*/
	
	@Override
	public void onClick(View v)
	{
		AppUtils.startFadeInAnimation(activity, v);
	
		// Offers the entries of R.array.dialog_standard_text. StandardTextSelectListener handles
		// the pick for this activity.
		Builder builder = new Builder(activity);
		DialogInterface.OnClickListener listener = new StandardTextSelectListener(activity);
		builder.setItems(R.array.dialog_standard_text, listener); 
		builder.show();
    }

}
