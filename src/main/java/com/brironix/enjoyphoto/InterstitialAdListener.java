/*
 * When the ad closes, the next ad request is started first, and then Main carries on with the
 * result as if no ad had been shown.
 */
package com.brironix.enjoyphoto;

import com.google.android.gms.ads.AdListener;

/**
 * Renders Main's result once the interstitial is closed, and loads the next one.
 */
final class InterstitialAdListener extends AdListener {
	private final Main activity;

	InterstitialAdListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.loadAdRequest();
		activity.proceedWithoutAd();
	}
}
