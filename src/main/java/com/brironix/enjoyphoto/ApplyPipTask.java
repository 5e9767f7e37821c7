/*
 * Runs in two phases. Off the UI thread it sizes the background layer to the frame bitmap and
 * gives it the photo as its source. Back on the UI thread it centres and scales that layer, keeps
 * the frame above it and lets Main place the photo.
 */
package com.brironix.enjoyphoto;

import app.ui.click.BackgroundTask;

/**
 * Makes Main's background layer the size of the frame, from the photo, then places the photo.
 */
final class ApplyPipTask extends BackgroundTask {
	private final TouchView pip;
	private final FrameView background;
	private final float scale;
	private final ImageInfo info;

	ApplyPipTask(Main activity, TouchView pip, FrameView background, float scale, ImageInfo info) {
		super(activity);
		this.pip = pip;
		this.background = background;
		this.scale = scale;
		this.info = info;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Main activity = (Main) activityRef.get();
		FrameView frame = activity != null ? activity.getFrameView() : null;
		// Without a frame bitmap nothing is allocated, which onPostExecute sees as a null
		// background bitmap.
		if (frame != null && frame.getmBitmap() != null) {
			background.allocate(frame.getmWidth(), frame.getmHeight());
			background.source = pip.getmImage();
		}
	}

	@Override
	public void onPostExecute() {
		Main activity = (Main) activityRef.get();
		if (activity == null) {
			return;
		}
		if (background.getmBitmap() == null) {
			// Stopping here leaves the photo unplaced and releases the loading flag.
			activity.loading = false;
			return;
		}
		background.centerOnScreen(activity.screenWidth, activity.screenHeight, activity.landscape);
		background.setmScaleFactor(scale);
		// The frame stays on top of the background layer.
		FrameView frame = activity.getFrameView();
		if (frame != null) {
			frame.bringToFront();
		}
		activity.placePip(pip, info);
	}
}
