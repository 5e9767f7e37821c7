/*
 * Keeps no state; each tap calls Magazine.initGallery, which holds the showing and hiding.
 */
package com.brironix.magazine;

import android.view.View;

/**
 * Shows or hides the cover strip.
 */
final class ShowClickListener implements View.OnClickListener {
	private final Magazine activity;

	ShowClickListener(Magazine activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.initGallery();
	}
}
