/*
 * Each tap calls toggleImageToolbar with false, and the visibility itself is handled by
 * PostcardActivity.
 */
package com.brironix.postcard;

import android.view.View;

/**
 * Shows or hides the photo tools.
 */
final class ImageToolClickListener implements View.OnClickListener {
	private final PostcardActivity activity;

	ImageToolClickListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleImageToolbar(false);
	}
}
