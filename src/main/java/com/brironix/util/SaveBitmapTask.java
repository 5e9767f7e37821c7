/*
 * Used two ways. As a BackgroundTask it saves in doInBackground, then on the main thread shows the
 * Uri in a toast and finishes the activity, even after a failure, when no toast appears. Its
 * static save can also be called directly, leaving the result to the caller.
 */
package com.brironix.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.brironix.enjoyphoto.R;

import app.colorpicker.PhotoManager;
import app.ui.click.BackgroundTask;

/**
 * Saves a result of the older screens to the gallery as JPEG, says where, and closes the screen.
 */
public class SaveBitmapTask extends BackgroundTask {
	private final Bitmap bitmap;
	private Uri savedUri;

	public SaveBitmapTask(Activity activity, Bitmap bitmap) {
		super(activity);
		this.bitmap = bitmap;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Activity activity = activityRef.get();
		if (activity != null && bitmap != null) {
			savedUri = save(activity, bitmap);
		}
	}

	@Override
	public void onPostExecute() {
		Activity activity = activityRef.get();
		if (activity != null) {
			if (savedUri != null) {
				Toast.makeText(activity, activity.getString(R.string.photo_saved) + " " + savedUri, Toast.LENGTH_SHORT).show();
			}
			activity.finish();
		}
	}

	/** The Uri of the saved image; null if it could not be written. */
	public static Uri save(Activity activity, Bitmap bitmap) {
		PhotoManager manager = new PhotoManager();
		// The manager needs its context before saveBitmap, and "jpeg" chooses the format.
		manager.context = activity;
		return manager.saveBitmap(bitmap, "jpeg");
	}
}
