/*
 * The constructor, run on the calling thread, shows the saving message. run renders the postcard,
 * saves it through SaveBitmapTask.save and posts the result with runOnUiThread. There the message
 * is dismissed and saving is cleared; only a saved Uri records savedPath, clears modified and
 * exits.
 */
package com.brironix.postcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TouchView;
import com.brironix.util.SaveBitmapTask;

import java.util.ArrayList;

/**
 * Renders the postcard at its own size with its text layers, saves it to the gallery and closes
 * the screen, which then says where it went. If saving fails the screen stays and may try again.
 */
final class SaveImageRunnable implements Runnable {
	private final PostcardActivity activity;

	SaveImageRunnable(PostcardActivity activity) {
		this.activity = activity;
		activity.showProgress(R.string.h_saving);
	}

	@Override
	public void run() {
		PostcardView postcardView = activity.getPostcardView();
		Uri savedUri = null;
		// A missing view or zero postcard width skips rendering, since createBitmap rejects a zero
		// size; savedUri stays null and the screen stays open.
		if (postcardView != null && postcardView.getPostcardWidth() > 0) {
			savedUri = SaveBitmapTask.save(activity, render(postcardView));
		}
		final Uri result = savedUri;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress();
				// Cleared on every outcome, so another save can start after a failure.
				activity.saving = false;
				if (result != null) {
					activity.savedPath = result.toString();
					activity.modified = false;
					activity.exitActivity();
				}
			}
		});
	}

	private Bitmap render(PostcardView postcardView) {
		int width = postcardView.getPostcardWidth();
		int height = postcardView.getPostcardHeight();
		float scale = postcardView.getmScaleFactor();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// Undoes the view's fit to the screen, so drawing happens in postcard pixels.
		canvas.scale(1f / scale, 1f / scale, width / 2f, height / 2f);
		// Moves the view's on-screen offset back out, so the postcard lands at the bitmap's
		// corner.
		canvas.translate(-postcardView.getmPosX(), -postcardView.getmPosY());
		canvas.save();
		postcardView.drawPostcard(canvas);
		canvas.restore();
		// Iterates a copy of the layer map's values, so changes to touchViews meanwhile don't
		// disturb the loop; empty or recycled layers are skipped.
		for (Object layer : new ArrayList<Object>(activity.touchViews.values())) {
			TouchView textView = (TouchView) layer;
			if (textView.getmImage() == null || textView.getmImage().isRecycled()) {
				continue;
			}
			Matrix matrix = new Matrix();
			// The order matters: scale and rotate about the layer's own centre, then translate to
			// its position. Translating first would turn the layer about the wrong point.
			matrix.postScale(textView.getmScaleFactor(), textView.getmScaleFactor(), textView.getmWidth() / 2f, textView.getmHeight() / 2f);
			matrix.postRotate(textView.getmRotateDegree(), textView.getmWidth() / 2f, textView.getmHeight() / 2f);
			matrix.postTranslate(textView.getmPosX(), textView.getmPosY());
			canvas.drawBitmap(textView.getmImage(), matrix, textView.getPaint());
		}
		return bitmap;
	}
}
