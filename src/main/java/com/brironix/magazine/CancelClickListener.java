/*
 * Click handler for the magazine screen's cancel button; it opens the exit question.
 */
package com.brironix.magazine;

import android.view.View;

/**
 * Leaves the magazine screen, asking first when there is work to lose.
 */
final class CancelClickListener implements View.OnClickListener {
	private final Magazine activity;

	CancelClickListener(Magazine activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
