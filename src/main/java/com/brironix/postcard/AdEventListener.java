/*
 * Only onAdClosed is overridden, so only closing the ad starts the save; other ad events are
 * ignored.
 */
package com.brironix.postcard;

import com.google.android.gms.ads.AdListener;

/**
 * Saves the postcard once the interstitial is closed.
 */
final class AdEventListener extends AdListener {
	private final PostcardActivity activity;

	AdEventListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.saveInBackground();
	}
}
