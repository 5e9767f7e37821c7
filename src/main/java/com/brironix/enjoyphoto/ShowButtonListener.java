/*
 * Click handler for Main's show button; each click calls showFaces.
 */
package com.brironix.enjoyphoto;

import android.view.View;

/**
 * Shows Main's frame strip.
 */
final class ShowButtonListener implements View.OnClickListener {
	private final Main activity;

	ShowButtonListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showFaces();
	}
}
