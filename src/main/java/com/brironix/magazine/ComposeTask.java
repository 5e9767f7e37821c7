/*
 * Saves the magazine cover in the background. The constructor dims the photo layer, initialize
 * shows progress, and doInBackground renders the layers through renderCollage and writes the
 * bitmap to the gallery. onPostExecute passes the saved location to loadSelectedImage.
 */
package com.brironix.magazine;

import android.graphics.Bitmap;
import android.net.Uri;

import com.brironix.enjoyphoto.FrameView;
import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TouchView;
import com.brironix.util.SaveBitmapTask;

import app.ui.click.BackgroundTask;

/**
 * Composes the magazine cover from its layers and saves it to the gallery.
 */
final class ComposeTask extends BackgroundTask {
	private final TouchView touchView;
	private final FrameView frame;
	private final FrameView overlay;
	private Uri savedUri;

	ComposeTask(Magazine activity, TouchView touchView, FrameView frame, FrameView overlay) {
		super(activity);
		this.touchView = touchView;
		this.frame = frame;
		this.overlay = overlay;
		touchView.setMask(true);
	}

	@Override
	public void initialize() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity != null) {
			activity.showProgress(R.string.h_saving);
		}
	}

	@Override
	public void doInBackground() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity != null) {
			Bitmap result = activity.renderCollage(touchView, frame, overlay, activity.landscape);
			savedUri = SaveBitmapTask.save(activity, result);
		}
	}

	@Override
	public void onPostExecute() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity != null) {
			// Passes an empty string when saving failed; LoadBitmapTask treats an empty path as
			// nothing to read.
			activity.loadSelectedImage(savedUri != null ? savedUri.toString() : "");
		}
	}
}
