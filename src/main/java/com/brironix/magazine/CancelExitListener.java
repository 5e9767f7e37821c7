/*
 * Click handler for No in the exit dialog; it only dismisses the dialog and the screen stays.
 */
package com.brironix.magazine;

import android.app.Dialog;
import android.view.View;

/**
 * No on the exit question: stays.
 */
final class CancelExitListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelExitListener(Magazine activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
