/*
 * List handler that tints the magazine photo layer. The clicked position selects a colour matrix
 * from ImageEffects, and that matrix becomes the layer's paint filter.
 */
package com.brironix.magazine;

import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.AdapterView;

import com.brironix.enjoyphoto.ImageEffects;
import com.brironix.enjoyphoto.TouchView;

/**
 * Tints the photo layer with the filter picked in the list; the cover is composed with it.
 */
final class FilterClickListener implements AdapterView.OnItemClickListener {
	private final Magazine activity;

	FilterClickListener(Magazine activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TouchView touchView = activity.getTouchView();
		if (touchView != null && touchView.getPaint() != null) {
			// setColorFilter replaces any earlier filter, so picks never stack. Position must be a
			// valid index for ImageEffects.getMatrix.
			touchView.getPaint().setColorFilter(new ColorMatrixColorFilter(new ImageEffects().getMatrix(position)));
			touchView.invalidate();
		}
	}
}
