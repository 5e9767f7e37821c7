/*
 * Decodes each image in a table of content URIs into a downscaled bitmap with its rotation
 * applied, and hands the results to the activity under the same integer keys as the input.
 * initialize keeps the activity, doInBackground fills bitmaps through decodeScaled, and
 * onPostExecute passes that table to addCollageViews. A URI that fails to decode is left out
 * rather than stored as null.
 */
package app.folders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.brironix.baseclasses.BaseActivity;

import app.ui.click.BackgroundTask;

import callbacks.BitmapCallback;

import java.io.InputStream;
import java.util.Hashtable;

import app.colorpicker.PhotoManager;

/**
 * Decodes the given image URIs into scaled bitmaps in the background
 */
public final class DecodeBitmapsTask extends BackgroundTask {

	public Hashtable<Integer, Uri> uris;
	public Hashtable<Integer, Bitmap> bitmaps;
	public BaseActivity activity;
	public int maxSize = 300;

	public DecodeBitmapsTask(BaseActivity activity,
							 Hashtable<Integer, Uri>
									 urisTable) {
		super(activity);
		this.uris = urisTable;
	}

	@Override
	public final void doInBackground() {

		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {
			// The table is created only while the activity is still alive; otherwise bitmaps stays
			// null, and onPostExecute passes on that null.
			bitmaps = new Hashtable<Integer, Bitmap>(1);
			try {
				Uri currUri;
				Bitmap currBitmap;
				// decodeScaled catches its own failures, so an exception here ends the loop but
				// keeps the bitmaps decoded so far.
				for (Integer i : this.uris.keySet()) {
					currUri = this.uris.get(i);
					currBitmap = decodeScaled(activity, currUri);
					if (currBitmap != null) {
						this.bitmaps.put(i, currBitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onPostExecute() {
		BitmapCallback callback = this.activity;
		if (callback != null) {
			callback.addCollageViews(this.bitmaps);
		}
	}

	@Override
	public final void initialize() {
		BaseActivity activity = (BaseActivity) activityRef.get();
		if (activity != null) {
			this.activity = activity;
		}
	}

	public final Bitmap decodeScaled(BaseActivity activity, Uri contentUri) {
		try {
			int maxSize = this.maxSize;
			Bitmap b = null;
			InputStream in = null;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			in = activity.getContentResolver().openInputStream(contentUri);
			BitmapFactory.decodeStream(in, null, o);
			in.close();


			int scale = 1;
			// Doubles the sample size until half the sampled width and half the sampled height are
			// both below maxSize. For a 4000x3000 image with maxSize 300, the size passes 2 and 4
			// and stops at 8 (4000/8/2 = 250), which decodes to about 500x375.
			while ((o.outWidth / scale / 2 >= maxSize) || (o.outHeight / scale / 2 >= maxSize)) {
				scale *= 2;
			}


			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			o2.inScaled = false;
			in = activity.getContentResolver().openInputStream(contentUri);
			try {
				b = BitmapFactory.decodeStream(in, null, o2);
			} finally {
				in.close();
			}

			// A negative rotation returns the bitmap as decoded; otherwise the bitmap is copied
			// through a rotating matrix with filtering.
			int r = PhotoManager.readRotationFromUri(activity, contentUri, true);

			if (r < 0) {
				return b;
			}

			Matrix matrix = new Matrix();
			matrix.postRotate(r);

			if (b != null) {
				return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
			}

			return b;
		} catch (Exception e) {
			// Any failure in opening, decoding or rotating returns null, which doInBackground then
			// drops.
			return null;
		}
	}


}
