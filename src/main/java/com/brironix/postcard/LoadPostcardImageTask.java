/*
 * Resets the filter and shows a loading message. In the background it decodes the photo (passing
 * 800 to loadPhoto) and the first listed postcard asset. On the main thread it dismisses the
 * message and, only if both bitmaps loaded, sets the photo before showPostcard, which needs it.
 */
package com.brironix.postcard;

import android.graphics.Bitmap;

import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.ImageLoader;
import com.brironix.enjoyphoto.R;

import java.util.ArrayList;

import app.ui.click.BackgroundTask;

/**
 * Loads the picked photo and the first postcard into the postcard view.
 */
final class LoadPostcardImageTask extends BackgroundTask {
	private final PostcardView postcardView;
	private Bitmap photo;
	private Bitmap postcard;
	private String postcardPath;

	LoadPostcardImageTask(PostcardActivity activity, PostcardView postcardView) {
		super(activity);
		this.postcardView = postcardView;
	}

	@Override
	public void initialize() {
		// Done first, even if the activity is gone, so a filter index left from an earlier screen
		// does not carry over.
		AppState.filterIndex = 0;
		PostcardActivity activity = (PostcardActivity) activityRef.get();
		if (activity != null) {
			activity.showProgress(R.string.h_loading);
		}
	}

	@Override
	public void doInBackground() {
		PostcardActivity activity = (PostcardActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		ImageLoader loader = new ImageLoader(activity);
		photo = loader.loadPhoto(activity.imagePath, activity.imageUri, 800);
		ArrayList<String> postcards = new AppState().listFiles(activity, "postcards");
		if (postcards != null && !postcards.isEmpty()) {
			// The asset list gives bare names, so the folder is prefixed; showPostcard later reads
			// the name after the last '/'.
			postcardPath = "postcards/" + postcards.get(0);
			postcard = loader.loadAsset(postcardPath);
		}
	}

	@Override
	public void onPostExecute() {
		PostcardActivity activity = (PostcardActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		activity.dismissProgress();
		if (photo != null && postcard != null) {
			postcardView.setmImageBmp(photo);
			PostcardItemClickListener.showPostcard(activity, postcardView, postcard, postcardPath);
		}
	}
}
