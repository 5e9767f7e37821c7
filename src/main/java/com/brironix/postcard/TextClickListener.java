/*
 * Each tap calls toggleTextToolbar with false, and the toolbar's state is kept by
 * PostcardActivity.
 */
package com.brironix.postcard;

import android.view.View;

/**
 * Shows or hides the text tools.
 */
final class TextClickListener implements View.OnClickListener {
	private final PostcardActivity activity;

	TextClickListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleTextToolbar(false);
	}
}
