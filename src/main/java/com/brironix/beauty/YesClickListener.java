/*
 * Dismisses the exit question before BeautyActivity.exitActivity runs, so the dialog is closed
 * before the activity starts leaving.
 */
package com.brironix.beauty;

import android.app.Dialog;
import android.view.View;

/**
 * Yes on the exit question: leaves without saving.
 */
final class YesClickListener implements View.OnClickListener {
	private final BeautyActivity activity;
	private final Dialog dialog;

	YesClickListener(BeautyActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.exitActivity();
	}
}
