/*
 * Holds no state; each Ok tap is only forwarded to Magazine.showAdOrCompose, where the choice is
 * made.
 */
package com.brironix.magazine;

import android.view.View;

/**
 * Composes and saves the cover, after the interstitial when one is loaded.
 */
final class OkClickListener implements View.OnClickListener {
	private final Magazine activity;

	OkClickListener(Magazine activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAdOrCompose();
	}
}
