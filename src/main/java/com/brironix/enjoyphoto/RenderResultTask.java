/*
 * Saves the three-layer result of Main in the background. The constructor dims the photo layer and
 * initialize shows the saving progress. doInBackground composes the layers through Main and writes
 * the bitmap to the gallery. onPostExecute calls finishRender and reports the stored uri.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.brironix.util.SaveBitmapTask;

import app.ui.click.BackgroundTask;

/**
 * Composes Main's three layers into the result and saves it to the gallery.
 */
final class RenderResultTask extends BackgroundTask {
	private final TouchView pip;
	private final FrameView frame;
	private final FrameView background;
	private Uri savedUri;

	RenderResultTask(Main activity, TouchView pip, FrameView frame, FrameView background) {
		super(activity);
		this.pip = pip;
		this.frame = frame;
		this.background = background;
		// Runs in the constructor, before the task starts, so the dim shows at once; setMask uses
		// postInvalidate.
		pip.setMask(true);
	}

	@Override
	public void initialize() {
		Main activity = (Main) activityRef.get();
		if (activity != null) {
			activity.showProgress(R.string.h_saving);
		}
	}

	@Override
	public void doInBackground() {
		Main activity = (Main) activityRef.get();
		if (activity != null) {
			// The activity is read through a weak reference, so if it is gone nothing is composed
			// and savedUri stays null.
			Bitmap result = activity.composeBitmap(pip, frame, background, activity.landscape);
			savedUri = SaveBitmapTask.save(activity, result);
		}
	}

	@Override
	public void onPostExecute() {
		Main activity = (Main) activityRef.get();
		if (activity != null) {
			activity.finishRender();
			// If saving fails, savedUri is null and finishRender still runs, but no toast appears.
			if (savedUri != null) {
				Toast.makeText(activity, activity.getString(R.string.photo_saved) + " " + savedUri, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
