/*
 * Background step that rebuilds a FrameView's bitmap from its source image and its stored
 * placement. The layer is cleared and the source is drawn over the whole target, cropping the
 * overflow. Then the placement's shape is erased with clearPaint. The drawing goes to the view's
 * own canvas off the UI thread, and invalidate in onPostExecute shows it.
 */
package com.brironix.enjoyphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

import app.ui.click.BackgroundTask;

/**
 * Redraws a background layer from its source, filling it, and cuts the window its placement
 * gives (type 0 a circle, type 1 a rectangle) so the photo below shows through.
 */
final class SaveFrameTask extends BackgroundTask {
	private final FrameView view;

	SaveFrameTask(FrameView view, Activity context, Activity caller) {
		super(caller);
		this.view = view;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Bitmap source = view.source;
		Bitmap target = view.getmBitmap();
		Canvas canvas = view.canvas;
		ImageInfo params = view.storeParams;
		// If any input is missing or the source is recycled, the layer is left as it was;
		// onPostExecute still invalidates it.
		if (source == null || source.isRecycled() || target == null || canvas == null || params == null) {
			return;
		}
		// Clearing first keeps pixels of an earlier window from staying behind the new one.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// The larger ratio fills both sides and crops the other. For example, a 1000x500 target
		// and a 500x500 source give ratios 2 and 1, so scale is 2. The source becomes 1000x1000
		// and is shifted up by 250, which crops 250 px top and bottom.
		float scale = Math.max((float) target.getWidth() / source.getWidth(), (float) target.getHeight() / source.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((target.getWidth() - source.getWidth() * scale) / 2f, (target.getHeight() - source.getHeight() * scale) / 2f);
		canvas.drawBitmap(source, matrix, view.colorPaint);
		switch (params.type) {
			case 0:
				// Centre and size are in the target bitmap's pixels, and size is used as the
				// radius.
				canvas.drawCircle(params.centerX, params.centerY, params.size, view.clearPaint);
				break;
			case 1:
				canvas.drawRect(params.frameX, params.frameY, params.frameX + params.frameWidth,
						params.frameY + params.frameHeight, view.clearPaint);
				break;
			default:
				// Type 2 has no window of its own; the layer stays whole.
				break;
		}
	}

	@Override
	public void onPostExecute() {
		view.invalidate();
	}
}
