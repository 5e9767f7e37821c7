/*
 * Cuts the activity's bitmap into three pieces on the calling thread, then hands pieces, sizes and
 * band bounds to the ThreePartSticker in one UI-thread post. Only after that post are the progress
 * indicator hidden and the handles shown.
 */
package com.brironix.beauty;

import android.graphics.Bitmap;

import app.editor.ThreePartSticker;

/**
 * Cuts BeautyActivity's photo into the part above the band, the band and the part below, and
 * hands them to the photo view on the UI thread.
 */
final class ResizeRunnable implements Runnable {
	private final BeautyActivity activity;
	private final int bandStart;
	private final int bandHeight;
	private final ThreePartSticker photoView;

	ResizeRunnable(BeautyActivity activity, int bandStart, int bandHeight, ThreePartSticker photoView) {
		this.activity = activity;
		this.bandStart = bandStart;
		this.bandHeight = bandHeight;
		this.photoView = photoView;
	}

	@Override
	public void run() {
		// Read once so the crops and the sizes set later all come from the same bitmap, even if
		// the field changes meanwhile.
		final Bitmap source = activity.bitmap;
		// A missing or recycled photo ends the run without touching the view.
		if (source == null || source.isRecycled()) {
			return;
		}
		final Bitmap top, middle, bottom;
		try {
			top = activity.cropTop(source, bandStart);
			middle = activity.cropMiddle(source, bandStart, bandHeight);
			bottom = activity.cropBottom(source, bandStart, bandHeight);
		} catch (IllegalArgumentException e) {
			// A band outside the photo leaves the parts as they are.
			e.printStackTrace();
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The whole photo's size is set before the pieces, and invalidate comes last, so a
				// single redraw sees the complete set.
				photoView.bitmapWidth = source.getWidth();
				photoView.bitmapHeight = source.getHeight();
				photoView.setTopBitmap(top);
				photoView.setMiddleBitmap(middle);
				photoView.setBottomBitmap(bottom);
				photoView.setMidStart(bandStart);
				photoView.setMidHeight(bandHeight);
				photoView.invalidate();
				activity.hideProgress();
				activity.setHandlesVisible(true);
			}
		});
	}
}
