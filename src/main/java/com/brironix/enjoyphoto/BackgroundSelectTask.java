/*
 * Loads the asset of the thumbnail at AppState.selectedIndex off the UI thread, then gives it to
 * Main's background view and saves the frame.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;

import app.ui.click.BackgroundTask;

/**
 * Redraws Main's background layer from the background picked on the strip.
 */
final class BackgroundSelectTask extends BackgroundTask {
	private Bitmap bitmap;

	BackgroundSelectTask(Main activity) {
		super(activity);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Main activity = (Main) activityRef.get();
		if (activity != null && activity.imageLoader != null) {
			// AppState.selectedIndex must be a valid position of thumbs before the task runs.
			PostcardItem item = (PostcardItem) activity.thumbs.get(AppState.selectedIndex);
			if (item != null) {
				bitmap = activity.imageLoader.loadAsset(item.imagePath);
			}
		}
	}

	@Override
	public void onPostExecute() {
		Main activity = (Main) activityRef.get();
		if (activity == null) {
			return;
		}
		// Cleared whether or not a bitmap was loaded.
		activity.loading = false;
		FrameView background = activity.getBackgroundView();
		if (background != null && bitmap != null) {
			background.source = bitmap;
			background.saveFrame(activity);
		}
	}
}
