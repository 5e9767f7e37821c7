/*
 * Cancel-button handler that checks the activity's adjusted flag to choose between a confirmation
 * dialog and leaving straight away.
 */
package com.brironix.beauty;

import android.view.View;

/**
 * Leaves BeautyActivity, asking first once the photo has been stretched.
 */
final class CancelClickListener implements View.OnClickListener {
	private final BeautyActivity activity;

	CancelClickListener(BeautyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adjusted) {
			activity.showExitDialog();
		} else {
			activity.exitActivity();
		}
	}
}
