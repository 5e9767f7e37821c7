/*
 * Ad listener that hands control back to the activity to save once the ad is dismissed.
 */
package com.brironix.beauty;

import com.google.android.gms.ads.AdListener;

/**
 * Saves the stretched photo once the interstitial is closed.
 */
final class AdStateListener extends AdListener {
	private final BeautyActivity activity;

	AdStateListener(BeautyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.saveResult();
	}
}
