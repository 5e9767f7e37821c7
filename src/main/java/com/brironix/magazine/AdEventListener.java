/*
 * Ad listener for the magazine screen. When the interstitial closes, it loads the next ad before
 * calling the activity's onAdClosed.
 */
package com.brironix.magazine;

import com.google.android.gms.ads.AdListener;

/**
 * Composes the cover once the interstitial is closed, and loads the next one.
 */
final class AdEventListener extends AdListener {
	private final Magazine activity;

	AdEventListener(Magazine activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		// Loading first means the next interstitial is already being fetched while the cover is
		// composed.
		activity.loadAd();
		activity.onAdClosed();
	}
}
