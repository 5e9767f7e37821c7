/*
 * Holds one bitmap with an on-screen position and scale, and draws it at that placement. Main uses
 * one instance for the frame and another for the background layer. A bitmap arrives through
 * setmBitmap or allocate. fitToScreen or centerOnScreen then set posX, posY and scaleFactor, which
 * onDraw and Main's composing code read back through the getters. saveFrame and saveBitmap pass
 * work to background tasks, and release recycles the bitmap and drops the paints.
 */
package com.brironix.enjoyphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.brironix.util.SaveBitmapTask;

import app.colorpicker.SmoothPaint;

public class FrameView extends View {

	/**
	 * Pixel size of the current bitmap, refreshed by allocate and fitToScreen; centerOnScreen and
	 * onDraw use these stored values.
	 */
	private int width;
	private int height;
	private float posX;
	private float posY;
	private float scaleFactor = 1.f;
	Bitmap bitmap;
	private SmoothPaint paint;
	Canvas canvas;
	SmoothPaint colorPaint;
	SmoothPaint clearPaint;
	ImageInfo storeParams;
	/** The picture a background layer is redrawn from before its window is cut. */
	public Bitmap source;

	/**
	 * This inflation constructor does not call init, so paint stays null and onDraw draws nothing
	 * until init is called.
	 */
	public FrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public FrameView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		init();
	}

	public void init() {
		ColorMatrixFactory factory = new ColorMatrixFactory();
		clearPaint = new SmoothPaint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint = new SmoothPaint();
		colorPaint = new SmoothPaint();
		colorPaint.setColorFilter(new ColorMatrixColorFilter(factory.contrastMatrix(25f)));
	}

	public void allocate(float newWidth, float newHeight) {
		// The int cast truncates fractional sizes, so 640.9 gives 640; the canvas draws straight
		// into the new bitmap.
		bitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	/**
	 * Needs a bitmap set first, since the size is read from it. Portrait centres and scales to
	 * screen width: screenWidth=1080 and width=540 give scale 2.
	 */
	public void fitToScreen(int screenWidth, int screenHeight, boolean fitToWidth) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		if (!fitToWidth) {
			posX = (screenWidth - width) / 2f;
			posY = (screenHeight - height) / 2f;
			scaleFactor = (float) screenWidth / width;
			return;
		}
		// Landscape fits the height into the shorter screen side less the status bar and 24
		// pixels: a 1920x1080 screen, status bar 48 and height 1008 give scale (1080-48-24)/1008 =
		// 1.
		scaleFactor = (float) (Math.min(screenWidth, screenHeight) - AppState.statusBarHeight - 24) / height;
		posX = (Math.max(screenWidth, screenHeight) - width) / 2f;
		posY = (Math.min(screenWidth, screenHeight) - height) / 2f;
	}

	/**
	 * Uses the stored width and height instead of re-reading the bitmap, so a prior allocate or
	 * fitToScreen must have set them.
	 */
	public void centerOnScreen(int screenWidth, int screenHeight, boolean fitToWidth) {
		if (!fitToWidth) {
			posX = (screenWidth - width) / 2f;
			posY = (screenHeight - height) / 2f;
		} else {
			posX = (Math.max(screenWidth, screenHeight) - width) / 2f;
			posY = (Math.min(screenWidth, screenHeight) - height) / 2f;
		}
	}

	public Bitmap getmBitmap() {
		return bitmap;
	}

	public int getmHeight() {
		return height;
	}

	public float getmPosX() {
		return posX;
	}

	public float getmPosY() {
		return posY;
	}

	public float getmScaleFactor() {
		return scaleFactor;
	}

	public int getmWidth() {
		return width;
	}
	
	public void saveFrame(Activity caller) {
		// Nothing is saved until setStoreParams has supplied the layout info.
		if (this.storeParams != null) {
			SaveFrameTask task = new SaveFrameTask(this, caller, caller);
			task.execute();
		}
	}
	
	/**
	 * The bitmap argument, not this view's own bitmap, gets the effect and is then saved on a
	 * background task.
	 */
	public void saveBitmap(final Activity caller, final Bitmap bitmap, final int effectType) {
		ImageEffects effect = new ImageEffects();
		Bitmap resultBitmap = effect.applyEffect(bitmap, effectType);
		new SaveBitmapTask(caller, resultBitmap).execute();
	}

	@Override
	protected void onDraw(Canvas cv) {
		if (bitmap != null && !bitmap.isRecycled() && paint != null) {
			cv.translate(posX, posY);
			// The scale pivots on the bitmap centre after the move, so the image grows around its
			// middle; the int division drops half a pixel on odd sizes.
			cv.scale(scaleFactor, scaleFactor, width / 2, height / 2);
			cv.drawBitmap(this.bitmap, 0, 0, this.paint);
		}
	}

	public void release() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// With paint null, onDraw skips drawing even if a new bitmap is set later, until init runs
		// again.
		this.paint = null;
		this.colorPaint = null;
		this.clearPaint = null;
		this.canvas = null;
		this.storeParams = null;
		this.source = null;
	}
	
	public void setStoreParams(ImageInfo info) {
		this.storeParams = info;
	}

	public void setmBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setmScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
}
