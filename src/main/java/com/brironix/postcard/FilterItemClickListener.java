/*
 * Stores the list position as AppState.filterIndex before applyFilter runs, so the apply step
 * reads the new value. Any pick, even of the same filter, marks the postcard modified.
 */
package com.brironix.postcard;

import android.view.View;
import android.widget.AdapterView;

import com.brironix.enjoyphoto.AppState;

/**
 * Applies the filter picked in the list to the postcard's photo.
 */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {
	private final PostcardActivity activity;

	FilterItemClickListener(PostcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppState.filterIndex = position;
		activity.modified = true;
		activity.applyFilter();
	}
}
