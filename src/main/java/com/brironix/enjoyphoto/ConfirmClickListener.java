/*
 * Dismisses the exit question first and then calls Main.goToWelcome.
 */
package com.brironix.enjoyphoto;

import android.app.Dialog;
import android.view.View;

/**
 * Yes on Main's exit question: leaves for the home screen.
 */
final class ConfirmClickListener implements View.OnClickListener {
	private final Main activity;
	private final Dialog dialog;

	ConfirmClickListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.goToWelcome();
	}
}
