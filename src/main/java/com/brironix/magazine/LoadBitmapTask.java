/*
 * Checks that the saved cover can be read back from its uri, without decoding the pixels. It then
 * restacks the text overlays, clears busy and toasts the location when the read worked.
 */
package com.brironix.magazine;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.brironix.enjoyphoto.R;

import java.io.InputStream;

import app.ui.click.BackgroundTask;

/**
 * Reads back the saved cover, says where it is, and frees the screen for the next compose.
 */
final class LoadBitmapTask extends BackgroundTask {
	private final String path;
	private boolean readable = false;

	LoadBitmapTask(Magazine activity, String path) {
		super(activity);
		this.path = path;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void doInBackground() {
		Magazine activity = (Magazine) activityRef.get();
		// An empty path is how ComposeTask reports a failed save, so nothing is read.
		if (activity == null || path == null || path.isEmpty()) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the image header and allocates no pixels. outWidth stays
		// at or below zero when the stream is not a decodable image.
		options.inJustDecodeBounds = true;
		try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path))) {
			BitmapFactory.decodeStream(in, null, options);
			readable = options.outWidth > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPostExecute() {
		Magazine activity = (Magazine) activityRef.get();
		if (activity == null) {
			return;
		}
		TextOverlayView.raiseAll(activity.frameLayout);
		// busy is cleared whether or not the read worked, so the screen can compose again.
		activity.busy = false;
		if (readable) {
			Toast.makeText(activity, activity.getString(R.string.photo_saved) + " " + path, Toast.LENGTH_SHORT).show();
		}
	}
}
