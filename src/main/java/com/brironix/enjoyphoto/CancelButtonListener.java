/*
 * Forwards the cancel click to Main.confirmExit, which decides whether to ask or leave; the
 * listener keeps no state.
 */
package com.brironix.enjoyphoto;

import android.view.View;

/**
 * Leaves Main, asking first when there is work to lose.
 */
final class CancelButtonListener implements View.OnClickListener {
	private final Main activity;

	CancelButtonListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmExit();
	}
}
