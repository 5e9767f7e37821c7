/*
 * Loads the activity's sourceUri into a bitmap and reports it, along with the request code,
 * through onBitmapLoaded. Codes 1003 and 1009 hand the work to PhotoManager.decodeLimitedUri, with
 * either a fixed 954 or a size looked up for AppState.pickedIndex. Any other code runs a two-pass
 * decode whose sample size depends on the heap limit, then applies the rotation from
 * PhotoManager.readRotationFromUri. Any failure in that last path yields a null bitmap.
 */
package app.folders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.brironix.baseclasses.BaseActivity;

import app.ui.click.BackgroundTask;

import callbacks.EffectDisplay;

import java.io.InputStream;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.PhotoManager;

/**
 * Helper class for loading bitmap into asynchronous task
 */
public final class LoadImageTask extends BackgroundTask {

	public BaseActivity activity;
	public int requestCode;
	public Bitmap bitmap;

	public LoadImageTask(BaseActivity activity, int requestCode) {
		super(activity);
		this.requestCode = requestCode;
	}

	@Override
	public final void doInBackground() {

		BaseActivity activity = (BaseActivity) super.activityRef.get();

		if (activity != null) {

			PhotoManager imageManager = new PhotoManager(activity);
			int maxSize = 0;
			Uri imgUri;
			// These two branches sit outside the try, so an exception from decodeLimitedUri is not
			// caught in this method.
			if (this.requestCode == 1003) {
				imgUri = activity.sourceUri;
				maxSize = 954;
				this.bitmap = imageManager.decodeLimitedUri(maxSize, imgUri);
			} else if (this.requestCode == 1009) {
				this.bitmap = imageManager.decodeLimitedUri(AppUtils.getSizeForIndex(AppState.pickedIndex), activity.sourceUri);
			} else {

				imgUri = activity.sourceUri;
				Bitmap nextBitmap = null;
				int size = 0;

				try {
					System.gc();

					// First decode with inJustDecodeBounds=true to check dimensions
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					InputStream in = imageManager.context.getContentResolver()
							.openInputStream(imgUri);
					BitmapFactory.decodeStream(in, null, options);
					in.close();

					final int height = options.outHeight;
					final int width = options.outWidth;

					// The heap limit in MiB picks the target edge: up to 16 gives 300, up to 32
					// gives 480, up to 48 gives 576, up to 64 gives 720, and anything above gives
					// 840.
					long memMB = Runtime.getRuntime().maxMemory() / 1048576L;

					if (memMB <= 16) {
						size = 300;
					} else if (memMB <= 32) {
						size = 480;
					} else if (memMB <= 48) {
						size = 576;
					} else if (memMB <= 64) {
						size = 720;
					} else {
						size = 840;
					}

					int inSampleSize = 1;
					if (height > size || width > size) {
						// Doubling stops as soon as either sampled side reaches size or less, so
						// only the smaller side is sure to end within size.
						while ((height / inSampleSize) > size && (width / inSampleSize) > size) {
							inSampleSize *= 2;
						}
					}

					// If the larger sampled side is at or below the tier's threshold (350, 640,
					// 768, 960 or 1120), the sample is halved for a larger result. For example,
					// with 128 MiB the size is 840, and a 4000x3000 image stops the loop at 4
					// (3000/4 = 750). newMinSize is then 1000, which is not above 1120, so the
					// sample becomes 2 and the decode is about 2000x1500.
					if (inSampleSize > 1) {
						int divider = inSampleSize;
						float newMinSize = 0;
						newMinSize = (float) Math.max(height / divider, width / divider);
						if (memMB <= 16) {
							if (newMinSize <= 350) {
								inSampleSize /= 2;
							}
						} else if (memMB <= 32) {
							if (newMinSize <= 640) {
								inSampleSize /= 2;
							}
						} else if (memMB <= 48) {
							if (newMinSize <= 768) {
								inSampleSize /= 2;
							}
						} else if (memMB <= 64) {
							if (newMinSize <= 960) {
								inSampleSize /= 2;
							}
						} else {
							if (newMinSize <= 1120) {
								inSampleSize /= 2;
							}
						}

					} else {
						if (width < size && height < size) {
							float newMinSize = 0;
							newMinSize = (float) Math.max(width, height);
						}
					}

					if (inSampleSize < 1) {
						inSampleSize = 1;
					}

					// Decode bitmap with inSampleSize set
					options.inJustDecodeBounds = false;
					options.inSampleSize = inSampleSize;
					System.gc();
					in = imageManager.context.getContentResolver()
							.openInputStream(imgUri);
					try {
						nextBitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}

					int r = PhotoManager.readRotationFromUri(imageManager.context, imgUri, false);

					// A negative value means no rotation. If there is a rotation but the decode
					// failed, the bitmap is loaded instead from the URI's path by
					// loadAdaptiveBitmap, without rotation.
					if (r < 0) {
						this.bitmap = nextBitmap;
					} else {

						Matrix matrix = new Matrix();
						matrix.postRotate(r);

						if (nextBitmap != null) {
							this.bitmap = Bitmap.createBitmap(nextBitmap, 0, 0, nextBitmap.getWidth(), nextBitmap.getHeight(), matrix, true);
						} else {
							this.bitmap = PhotoManager.loadAdaptiveBitmap(imgUri.getPath());
						}
					}

				} catch (OutOfMemoryError e) {
					PhotoManager.collectMemory();
					this.bitmap = null;
				} catch (Exception e) {
					this.bitmap = null;
				}

			}

		}
	}

	@Override
	public final void onPostExecute() {
		EffectDisplay display = this.activity;
		if (display != null) {
			Bitmap bitmap = this.bitmap;
			// This runs even when bitmap is null, so the activity sees a failure as a null
			// together with the request code.
			display.onBitmapLoaded(this.requestCode, bitmap);
		}
	}

	@Override
	public final void initialize() {
		BaseActivity activity = (BaseActivity) activityRef.get();
		if (activity != null) {
			this.activity = activity;
		}
	}


}
