/*
 * Click handler for the effect button; every click calls setToolbarVisible(false).
 */
package com.brironix.magazine;

import android.view.View;

/**
 * Shows or hides the filter list.
 */
final class EffectClickListener implements View.OnClickListener {
	private final Magazine activity;

	EffectClickListener(Magazine activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setToolbarVisible(false);
	}
}
