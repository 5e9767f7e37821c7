/*
 * The clicked position is used directly as the ImageEffects type, so the list order must match
 * getMatrix's cases.
 */
package com.brironix.enjoyphoto;

import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.AdapterView;

/**
 * Tints Main's photo layer with the filter picked in the list; the result is drawn with it.
 */
final class FilterClickListener implements AdapterView.OnItemClickListener {
	private final Main activity;

	FilterClickListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TouchView pip = activity.getPipView();
		if (pip != null && pip.getPaint() != null) {
			// setColorFilter replaces the previous filter, so picking another item swaps filters
			// instead of stacking them; invalidate redraws the layer with it.
			pip.getPaint().setColorFilter(new ColorMatrixColorFilter(new ImageEffects().getMatrix(position)));
			pip.invalidate();
		}
	}
}
