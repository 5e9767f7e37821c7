/*
 * Each click makes the same call, Main.toggleTools with false; whether the list is shown or hidden
 * is decided inside Main.
 */
package com.brironix.enjoyphoto;

import android.view.View;

/**
 * Shows or hides Main's filter list.
 */
final class EffectButtonListener implements View.OnClickListener {
	private final Main activity;

	EffectButtonListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleTools(false);
	}
}
