/*
 * One loader holds a Context, an optional asset cache and the two border masks. loadAsset and
 * loadPhoto decode bitmaps, and addBorder hands the masks to FrameRenderer. release recycles every
 * cached bitmap and drops the context, after which the loader must not be used.
 */
package com.brironix.enjoyphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.Hashtable;

import app.colorpicker.FrameRenderer;
import app.colorpicker.PhotoManager;

/**
 * Loads the photo and the frame assets of the older screens, optionally keeping the assets in
 * memory, and borders the photo with the corner and repeat masks once they are set.
 */
public class ImageLoader {
	private Context context;
	private boolean cacheEnabled = false;
	/**
	 * Hashtable is synchronized, so background tasks and the UI thread can share it; it rejects
	 * null keys and values.
	 */
	private final Hashtable<String, Bitmap> cache = new Hashtable<>();
	private Bitmap cornerMask;
	private Bitmap repeatMask;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public void setCornerMask(Bitmap cornerMask) {
		this.cornerMask = cornerMask;
	}

	public void setRepeatMask(Bitmap repeatMask) {
		this.repeatMask = repeatMask;
	}

	/** Null when the asset is missing or cannot be decoded. */
	public Bitmap loadAsset(String path) {
		// The cache is read even when caching is off, so entries stored earlier keep being served;
		// recycled entries are decoded again.
		Bitmap bitmap = cache.get(path);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		try (InputStream in = context.getAssets().open(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at the asset's own pixel size instead of scaling it for screen density.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A null decode is never stored, which Hashtable would reject anyway.
		if (cacheEnabled && bitmap != null) {
			cache.put(path, bitmap);
		}
		return bitmap;
	}

	/**
	 * The picked photo, at most maxSize on its shorter side: from its file when the path is known,
	 * else straight from its Uri.
	 */
	public Bitmap loadPhoto(String path, Uri uri, int maxSize) {
		if (path != null && !path.isEmpty()) {
			Bitmap bitmap = PhotoManager.loadLimitedBitmap(maxSize, path);
			// The Uri is tried only when the file decode fails and a Uri exists.
			if (bitmap != null || uri == null) {
				return bitmap;
			}
		}
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; the stream is opened again below because
			// this one has been consumed.
			options.inJustDecodeBounds = true;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			int sampleSize = 1;
			// Keeps halving while both sides stay at or above maxSize: 4000 by 3000 with 960 gives
			// 2 (2000 by 1500), since 4 would cut 3000 to 750. A failed bounds read leaves
			// outWidth negative, so the loop does not run.
			while (options.outWidth / (sampleSize * 2) >= maxSize && options.outHeight / (sampleSize * 2) >= maxSize) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A copy 12 px larger each way with the masks drawn round it; the input is recycled. Without
	 * both masks the input comes back as it is.
	 */
	public Bitmap addBorder(Bitmap bitmap) {
		if (cornerMask == null || repeatMask == null) {
			return bitmap;
		}
		FrameRenderer renderer = new FrameRenderer();
		renderer.bitmap = cornerMask;
		renderer.hBitmap = repeatMask;
		return renderer.addBorder(bitmap);
	}

	public void release() {
		for (Bitmap bitmap : cache.values()) {
			// Bitmaps handed out earlier from the cache are recycled too, so callers must not draw
			// them after this.
			bitmap.recycle();
		}
		cache.clear();
		cornerMask = null;
		repeatMask = null;
		context = null;
	}
}
