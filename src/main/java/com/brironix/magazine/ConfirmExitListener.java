/*
 * Click handler for Yes in the exit dialog: it closes the dialog, then goes to the welcome screen.
 */
package com.brironix.magazine;

import android.app.Dialog;
import android.view.View;

/**
 * Yes on the exit question: leaves for the home screen.
 */
final class ConfirmExitListener implements View.OnClickListener {
	private final Magazine activity;
	private final Dialog dialog;

	ConfirmExitListener(Magazine activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first keeps the dialog from outliving the screen it belongs to.
		dialog.dismiss();
		activity.goToWelcome();
	}
}
