/*
 * Shows progress and decodes the photo off the UI thread through Main's loader. On the UI thread
 * it then borders, scales and centres the photo in the pip view.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;

import app.ui.click.BackgroundTask;

/**
 * Loads the picked photo of Main into its layer, bordered, fitted and centred on the screen.
 */
final class LoadImageTask extends BackgroundTask {
	private final TouchView pip;
	private Bitmap bitmap;

	LoadImageTask(Main activity, TouchView pip) {
		super(activity);
		this.pip = pip;
	}

	@Override
	public void initialize() {
		Main activity = (Main) activityRef.get();
		if (activity != null) {
			activity.showProgress(R.string.h_loading);
		}
	}

	@Override
	public void doInBackground() {
		Main activity = (Main) activityRef.get();
		if (activity != null && activity.imageLoader != null) {
			// 960 is the size limit handed to loadPhoto.
			bitmap = activity.imageLoader.loadPhoto(activity.imagePath, activity.imageUri, 960);
		}
	}

	@Override
	public void onPostExecute() {
		Main activity = (Main) activityRef.get();
		if (activity == null) {
			return;
		}
		activity.hideProgress();
		if (bitmap != null) {
			// The masks are loaded before addBorder, which returns the photo unbordered without
			// them.
			activity.loadMaskBitmaps();
			pip.setmImage(activity.imageLoader.addBorder(bitmap));
			// Fits the bordered size inside the screen: a 1080 by 1920 screen and a 972 by 732
			// image give min(1.11, 2.62), about 1.11.
			float scale = Math.min((float) activity.screenWidth / pip.getmWidth(), (float) activity.screenHeight / pip.getmHeight());
			pip.setmScaleFactor(scale);
			// The position centres the unscaled size: (1080 - 972) / 2 = 54.
			pip.setmPosX((activity.screenWidth - pip.getmWidth()) / 2f);
			pip.setmPosY((activity.screenHeight - pip.getmHeight()) / 2f);
			pip.invalidate();
		}
	}
}
