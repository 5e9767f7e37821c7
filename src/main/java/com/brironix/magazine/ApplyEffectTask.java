/*
 * Background step that sizes the magazine overlay layer to the cover and gives it the photo as its
 * source. The UI-thread half then centres and scales the overlay, keeps the cover and its texts in
 * front, and calls applyStoreParams to place the photo.
 */
package com.brironix.magazine;

import com.brironix.enjoyphoto.FrameView;
import com.brironix.enjoyphoto.ImageInfo;
import com.brironix.enjoyphoto.TouchView;

import app.ui.click.BackgroundTask;

/**
 * Makes the magazine screen's overlay layer the size of the cover, from the photo, then places
 * the photo.
 */
final class ApplyEffectTask extends BackgroundTask {
	private final TouchView touchView;
	private final FrameView overlay;
	private final float scale;
	private final ImageInfo info;

	ApplyEffectTask(Magazine activity, TouchView touchView, FrameView overlay, float scale, ImageInfo info) {
		super(activity);
		this.touchView = touchView;
		this.overlay = overlay;
		this.scale = scale;
		this.info = info;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Magazine activity = (Magazine) activityRef.get();
		FrameView frame = activity != null ? activity.getFrameView() : null;
		if (frame != null && frame.getmBitmap() != null) {
			// The overlay takes the cover's width and height; without a cover bitmap it is left
			// unallocated.
			overlay.allocate(frame.getmWidth(), frame.getmHeight());
			overlay.source = touchView.getmImage();
		}
	}

	@Override
	public void onPostExecute() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity == null) {
			return;
		}
		// An unallocated overlay means there was no cover, so busy is cleared here and the screen
		// can accept the next action.
		if (overlay.getmBitmap() == null) {
			activity.busy = false;
			return;
		}
		overlay.centerOnScreen(activity.screenWidth, activity.screenHeight, activity.landscape);
		overlay.setmScaleFactor(scale);
		// The cover and then its texts stay in front of the overlay.
		FrameView frame = activity.getFrameView();
		if (frame != null) {
			frame.bringToFront();
		}
		TextOverlayView.raiseAll(activity.frameLayout);
		activity.applyStoreParams(touchView, info);
	}
}
