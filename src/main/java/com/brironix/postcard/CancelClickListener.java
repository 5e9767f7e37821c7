/*
 * The modified flag picks the path: true shows the exit dialog, whose buttons decide, and false
 * calls exitActivity at once.
 */
package com.brironix.postcard;

import android.view.View;

/**
 * Leaves the postcard screen, asking first when there are unsaved changes.
 */
final class CancelClickListener implements View.OnClickListener {
	private final PostcardActivity activity;

	CancelClickListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.modified) {
			activity.showExitDialog();
		} else {
			activity.exitActivity();
		}
	}
}
