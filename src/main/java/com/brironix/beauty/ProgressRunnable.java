/*
 * Turns a seek bar position into a stretch ratio and applies it to the photo view on the UI
 * thread, so the runnable itself may be run from any thread.
 */
package com.brironix.beauty;

import app.editor.ThreePartSticker;

/**
 * Stretches BeautyActivity's band by the seek bar: each step adds one hundredth.
 */
final class ProgressRunnable implements Runnable {
	private final BeautyActivity activity;
	private final int progress;

	ProgressRunnable(BeautyActivity activity, int progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public void run() {
		// Computed before posting so the UI thread only applies it; progress 50 gives 1.5, and
		// progress 0 gives 1.0, the unstretched band.
		final float ratio = 1.0f + progress * 0.01f;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ThreePartSticker photoView = activity.getPhotoView();
				// The view may be gone by the time the post runs; then the ratio is dropped.
				if (photoView != null) {
					photoView.setRatio(ratio);
				}
			}
		});
	}
}
