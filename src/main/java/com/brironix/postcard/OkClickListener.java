/*
 * Holds no state; each tap is forwarded to PostcardActivity.showAd.
 */
package com.brironix.postcard;

import android.view.View;

/**
 * Saves the postcard, after the interstitial when one is loaded.
 */
final class OkClickListener implements View.OnClickListener {
	private final PostcardActivity activity;

	OkClickListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAd();
	}
}
