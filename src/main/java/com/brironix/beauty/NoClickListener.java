/*
 * Closes the exit question's dialog on No and does nothing else, so the beauty screen and its
 * edits stay as they were.
 */
package com.brironix.beauty;

import android.app.Dialog;
import android.view.View;

/**
 * No on the exit question: stays.
 */
final class NoClickListener implements View.OnClickListener {
	private final Dialog dialog;

	NoClickListener(BeautyActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
