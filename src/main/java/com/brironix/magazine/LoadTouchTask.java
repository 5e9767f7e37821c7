/*
 * Loads the activity's picked photo in the background while a loading message shows, then hands
 * the bitmap to the TouchView, scaled and placed to fit the screen. Each step rereads the activity
 * through activityRef and stops if it is gone.
 */
package com.brironix.magazine;

import android.graphics.Bitmap;

import com.brironix.enjoyphoto.ImageLoader;
import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TouchView;

import app.ui.click.BackgroundTask;

/**
 * Loads the picked photo of the magazine screen into its layer, fitted and centred.
 */
final class LoadTouchTask extends BackgroundTask {
	private final TouchView touchView;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays null when loading fails, and
	 * then the view is left as it was.
	 */
	private Bitmap bitmap;

	LoadTouchTask(Magazine activity, TouchView touchView) {
		super(activity);
		this.touchView = touchView;
	}

	@Override
	public void initialize() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity != null) {
			activity.showProgress(R.string.h_loading);
		}
	}

	@Override
	public void doInBackground() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity != null) {
			bitmap = new ImageLoader(activity).loadPhoto(activity.imagePath, activity.imageUri, 960);
		}
	}

	@Override
	public void onPostExecute() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity == null) {
			return;
		}
		activity.hideProgress();
		if (bitmap != null) {
			touchView.setmImage(bitmap);
			// The smaller ratio makes the whole bitmap fit: a 1080x1920 screen and a 960x720
			// bitmap give min(1.125, 2.67) = 1.125.
			touchView.setmScaleFactor(Math.min((float) activity.screenWidth / bitmap.getWidth(),
					(float) activity.screenHeight / bitmap.getHeight()));
			touchView.setmPosX((activity.screenWidth - bitmap.getWidth()) / 2f);
			touchView.setmPosY((activity.screenHeight - bitmap.getHeight()) / 2f);
			touchView.invalidate();
		}
	}
}
