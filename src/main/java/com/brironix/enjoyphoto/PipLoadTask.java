/*
 * Background step that fills Main's frame layer with the frame picked on the strip. doInBackground
 * reads the item at AppState.selectedIndex from Main's thumbs, decodes its image asset and parses
 * the placement from its thumbnail path. onPostExecute, on the UI thread, sets the bitmap, lines
 * up the photo layer with the frame and passes the placement to applyPip.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;

import app.ui.click.BackgroundTask;

/**
 * Loads the frame picked on Main's strip into the frame layer, then places the photo in it.
 */
final class PipLoadTask extends BackgroundTask {
	private final FrameView frame;
	/**
	 * Written on the background thread and read in onPostExecute; stays null when the activity,
	 * loader or item was missing.
	 */
	private Bitmap bitmap;
	private ImageInfo info;

	/** For the first frame, whose layer was just made. */
	PipLoadTask(Main activity, FrameView frame) {
		super(activity);
		this.frame = frame;
	}

	/** For later frames, which reuse the layer found by id. */
	PipLoadTask(Main activity) {
		this(activity, null);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Main activity = (Main) activityRef.get();
		if (activity != null && activity.imageLoader != null) {
			PostcardItem item = (PostcardItem) activity.thumbs.get(AppState.selectedIndex);
			if (item != null) {
				bitmap = activity.imageLoader.loadAsset(item.imagePath);
				info = activity.parseInfo(item.thumbPath);
			}
		}
	}

	@Override
	public void onPostExecute() {
		Main activity = (Main) activityRef.get();
		if (activity == null) {
			return;
		}
		FrameView fv = frame != null ? frame : activity.getFrameView();
		TouchView pip = activity.getPipView();
		// Nothing can be placed without a frame bitmap and a layer, so loading is cleared here and
		// the next pick can run.
		if (bitmap == null || fv == null) {
			activity.loading = false;
			return;
		}
		activity.setFrameBitmap(fv, bitmap);
		fv.invalidate();
		if (pip != null) {
			// placePip and composeBitmap place the photo from the frame's top left on screen.
			pip.setTranslationX(fv.getmPosX() + fv.getmWidth() * (1 - fv.getmScaleFactor()) / 2f);
			pip.setTranslationY(fv.getmPosY() + fv.getmHeight() * (1 - fv.getmScaleFactor()) / 2f);
		}
		if (info != null && pip != null) {
			activity.applyPip(pip, fv.getmScaleFactor(), info);
		} else {
			activity.loading = false;
		}
	}
}
