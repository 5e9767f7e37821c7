/*
 * Does no background work, since initialize and doInBackground are empty. onPostExecute passes the
 * shared AppState.filterIndex to the view, so the index must be set before the task runs.
 */
package com.brironix.postcard;

import com.brironix.enjoyphoto.AppState;

import app.ui.click.BackgroundTask;

/**
 * Gives the postcard's photo the filter last chosen (AppState.filterIndex).
 */
final class ApplyFilterTask extends BackgroundTask {
	private final PostcardView postcardView;

	ApplyFilterTask(PostcardActivity activity, PostcardView postcardView) {
		super(activity);
		this.postcardView = postcardView;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
	}

	@Override
	public void onPostExecute() {
		postcardView.setPostcardColorFilter(AppState.filterIndex);
	}
}
