/*
 * Switches faces_gallery between VISIBLE and GONE, so INVISIBLE also becomes VISIBLE. If the view
 * is missing, the tap does nothing.
 */
package com.brironix.magazine;

import android.view.View;

import com.brironix.enjoyphoto.R;

/**
 * Shows or hides the cover thumbnails.
 */
final class ToggleClickListener implements View.OnClickListener {
	private final Magazine activity;

	ToggleClickListener(Magazine activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View strip = activity.findViewById(R.id.faces_gallery);
		if (strip != null) {
			strip.setVisibility(strip.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
