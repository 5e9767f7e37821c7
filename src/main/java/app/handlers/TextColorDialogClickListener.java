package app.handlers;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.brironix.enjoyphoto.TextActivity;

import app.colorpicker.AppUtils;
import app.colorpicker.ColorPickerDialog;

public final class TextColorDialogClickListener implements View.OnClickListener
{

	public final TextActivity activity;

	public TextColorDialogClickListener(TextActivity activity)
	{
	    this.activity = activity;
	}

	/*
	*	The text color can also be chosen by bringing up the color dialog.
	*	{@param v The view that was clicked to bring up the color dialog.}
	*/
	
	@Override
	public void onClick(View v)
	{
		AppUtils.startFadeInAnimation(activity, v);

		// The picker opens at the current text colour, and the activity is passed as both context
		// and second argument.
		Dialog dialog = new ColorPickerDialog(activity, activity, activity.textColor);
		Window window = dialog.getWindow();
		// The dialog is shown only when it has a window, which first gets a transparent
		// background.
		if (window != null)
		{
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.show();
		}
    }

}
