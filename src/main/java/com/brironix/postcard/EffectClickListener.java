/*
 * Each tap calls toggleFilterList with false, and PostcardActivity decides what that argument
 * selects.
 */
package com.brironix.postcard;

import android.view.View;

/**
 * Shows or hides the filter list.
 */
final class EffectClickListener implements View.OnClickListener {
	private final PostcardActivity activity;

	EffectClickListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleFilterList(false);
	}
}
