/*
 * Click handler for Main's OK button; every click goes to showAd, which takes the save step from
 * there.
 */
package com.brironix.enjoyphoto;

import android.view.View;

/**
 * Saves Main's result, after the interstitial when one is loaded.
 */
final class OkButtonListener implements View.OnClickListener {
	private final Main activity;

	OkButtonListener(Main activity) {
		this.activity = activity;
	}

	/**
	 * Each tap calls showAd again, and nothing here blocks repeated taps.
	 */
	@Override
	public void onClick(View v) {
		activity.showAd();
	}
}
