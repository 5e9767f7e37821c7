/*
 * Loads BeautyActivity's photo through BackgroundTask's three steps. initialize sets the bar
 * height and shows progress, doInBackground decodes the photo into activity.bitmap, and
 * onPostExecute enters stretch mode on photoView. Each step fetches the activity again from
 * activityRef and skips its work once the activity is gone.
 */
package com.brironix.beauty;

import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.ImageLoader;
import com.brironix.enjoyphoto.R;

import app.editor.ThreePartSticker;
import app.ui.click.BackgroundTask;

/**
 * Loads the picked photo of BeautyActivity, then starts the stretch mode on it.
 */
final class LoadImageTask extends BackgroundTask {
	private final ThreePartSticker photoView;

	LoadImageTask(BeautyActivity activity, ThreePartSticker photoView) {
		super(activity);
		this.photoView = photoView;
	}

	@Override
	public void initialize() {
		BeautyActivity activity = (BeautyActivity) activityRef.get();
		if (activity != null) {
			AppState.barHeight = activity.getResources().getDimensionPixelSize(R.dimen.h_bar_height);
			activity.showProgress(R.string.h_loading);
		}
	}

	@Override
	public void doInBackground() {
		BeautyActivity activity = (BeautyActivity) activityRef.get();
		if (activity != null) {
			activity.bitmap = new ImageLoader(activity).loadPhoto(activity.imagePath, activity.imageUri, 960);
		}
	}

	@Override
	public void onPostExecute() {
		BeautyActivity activity = (BeautyActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		if (activity.bitmap != null) {
			activity.enterTallerMode(photoView);
		} else {
			// Without a bitmap, only the progress is hidden and the photo view stays empty.
			activity.hideProgress();
		}
	}
}
