/*
 * Only dismisses the dialog it was built with, so Main stays open with its layers unchanged when
 * No is pressed.
 */
package com.brironix.enjoyphoto;

import android.app.Dialog;
import android.view.View;

/**
 * No on Main's exit question: stays.
 */
final class CancelDialogListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelDialogListener(Main activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
