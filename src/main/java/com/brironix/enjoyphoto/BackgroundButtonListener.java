/*
 * Forwards a click to Main.showBackgrounds; the listener holds only the activity and keeps no
 * state of its own.
 */
package com.brironix.enjoyphoto;

import android.view.View;

/**
 * Shows Main's background strip.
 */
final class BackgroundButtonListener implements View.OnClickListener {
	private final Main activity;

	BackgroundButtonListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBackgrounds();
	}
}
