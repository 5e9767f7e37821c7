/*
 * Routes the OK button to BeautyActivity.showInterstitial, which decides whether an ad runs before
 * the save; the listener holds only the activity and keeps no state.
 */
package com.brironix.beauty;

import android.view.View;

/**
 * Saves the stretched photo, after the interstitial when one is loaded.
 */
final class OkClickListener implements View.OnClickListener {
	private final BeautyActivity activity;

	OkClickListener(BeautyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInterstitial();
	}
}
