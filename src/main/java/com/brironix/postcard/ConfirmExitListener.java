/*
 * Dismisses the dialog first, so it is not left open on a leaving activity, then calls
 * exitActivity; the modified flag is not changed.
 */
package com.brironix.postcard;

import android.app.Dialog;
import android.view.View;

/**
 * Yes on the exit question: leaves without saving.
 */
final class ConfirmExitListener implements View.OnClickListener {
	private final PostcardActivity activity;
	private final Dialog dialog;

	ConfirmExitListener(PostcardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.exitActivity();
	}
}
