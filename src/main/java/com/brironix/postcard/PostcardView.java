/*
 * Draws a postcard bitmap scaled and centred in the view, with a second image bitmap drawn over it
 * through its own paint, blended by multiply by default. The image can be offset, scaled, rotated
 * and colour-filtered. The postcard bitmap's size drives layout, and the image bitmap's size
 * drives the fitted scale in setPostcardParams, so both bitmaps must be set before those calls.
 * Both paints come from initPaints; onDraw draws nothing while either paint is null, and release
 * nulls them.
 */
package com.brironix.postcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.ColorMatrixFactory;
import com.brironix.enjoyphoto.ImageInfo;

import app.colorpicker.SmoothPaint;

public class PostcardView extends View {

	/**
	 * Its bitmap shader fills the postcard rectangle; postcardWidth and postcardHeight are that
	 * bitmap's size.
	 */
	private SmoothPaint postcardPaint;
	private int postcardWidth;
	private int postcardHeight;

	/**
	 * Carries the image shader, the blend xfermode and any colour filter chosen by
	 * setPostcardColorFilter.
	 */
	private SmoothPaint imagePaint;
	private int imageWidth;
	private int imageHeight;

	/**
	 * Translation and uniform scale for the whole postcard, set by layout or setmScaleFactor.
	 */
	private float offsetX;
	private float offsetY;
	private float scaleFactor = 1.0f;

	/**
	 * Image scale relative to its bitmap size, fitted by setPostcardParams and stepped by
	 * setImageScaletor.
	 */
	private float imageScale = 1.0f;

	private float imageRotateDegrees = 0.0f;

	/**
	 * Postcard-space point where the image centre lands, taken from ImageInfo.
	 */
	private float imageOffsetX = 0.0f;
	private float imageOffsetY = 0.0f;

	// Side length the image is fitted into
	private int frameSize;

	@SuppressLint("NewApi")
	public PostcardView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		initPaints();
	}

	/**
	 * Paints are not created here, so initPaints must run before the bitmap setters, which use
	 * them.
	 */
	public PostcardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initPaints() {
		postcardPaint = new SmoothPaint();
		imagePaint = new SmoothPaint();
		// use multiply by default
		Xfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
		// Multiply darkens the postcard by the image colours where they overlap.
		imagePaint.setXfermode(multiplyMode);
	}

	/**
	 * Set postcard view layout, adapt to canvas
	 * 
	 * @param width Canvas width
	 * @param height Canvas height
	 * @param isLandscape If Canvas is in landscape
	 */
	public void layout(int width, int height, boolean isLandscape) {
		// Portrait fills the width: width 1080 and postcard 540 give scaleFactor 2 and offsetX
		// 270.
		if (!isLandscape) {
			offsetX = (width - this.postcardWidth) / 2.0f;
			offsetY = (height - this.postcardHeight) / 2.0f;
			scaleFactor = (float) width / this.postcardWidth;
		} else {
			// Landscape fits the shorter side, less the status bar and a 24 px margin, to the
			// postcard height: 1080 short side, status bar 60 and height 498 give 996/498 = 2.
			int adaptStatus = AppState.statusBarHeight;
			scaleFactor = (float) (Math.min(width, height) - adaptStatus - 24) / this.postcardHeight;
			offsetX = (Math.max(width, height) - this.postcardWidth) / 2.0f;
			offsetY = (Math.min(width, height) - this.postcardHeight) / 2.0f;
		}
	}

	/**
	 * Draw postcard
	 * 
	 * @param canvas The canvas to draw postcard
	 */
	public void drawPostcard(Canvas canvas) {
		canvas.translate(offsetX, offsetY);
		// Scaling about the postcard centre keeps the card centred at the offsets computed by
		// layout.
		canvas.scale(scaleFactor, scaleFactor, postcardWidth / 2.0f, postcardHeight / 2.0f);

		canvas.drawRect(0.0f, 0.0f, postcardWidth, postcardHeight, postcardPaint);
		canvas.save();

		// This reduces to imageOffset minus half the image size, so the image centre lands on
		// (imageOffsetX, imageOffsetY) at any scale: width 400 and offset 270 give offX 70.
		float offX = 0.0f - (1.0f - imageScale) * imageWidth / 2.0f + imageOffsetX - imageScale * imageWidth / 2.0f;
		float offY = 0.0f - (1.0f - imageScale) * imageHeight / 2.0f + imageOffsetY - imageScale * imageHeight / 2.0f;

		canvas.translate(offX, offY);
		// Scale and rotation both pivot on the image centre, so that centre stays where the
		// translate put it.
		canvas.scale(imageScale, imageScale, imageWidth / 2.0f, imageHeight / 2.0f);
		canvas.rotate(imageRotateDegrees, imageWidth / 2.0f, imageHeight / 2.0f);
		canvas.drawRect(0.0f, 0.0f, imageWidth, imageHeight, imagePaint);

		// restore canvas
		canvas.restore();
	}

	/**
	 * Toggle the multiply mode
	 */
	public void toggleMultiply() {
		// A null xfermode draws the image normally over the postcard.
		if (imagePaint.getXfermode() != null) {
			imagePaint.setXfermode(null);
		} else {
			Xfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
			imagePaint.setXfermode(multiplyMode);
		}
		this.invalidate();
	}

	/** Release the paints held by this view
	 * 
	 */
	public void release() {
		// Clearing the shader drops the paint's reference to the bitmap; the null paints make
		// onDraw skip drawing.
		if (postcardPaint != null) {
			postcardPaint.setShader(null);
			postcardPaint = null;
		}
		if (imagePaint != null) {
			imagePaint.setShader(null);
			imagePaint = null;
		}
	}

	public int getPostcardHeight() {
		return postcardHeight;
	}

	public int getPostcardWidth() {
		return postcardWidth;
	}

	public float getmPosX() {
		return offsetX;
	}

	public float getmPosY() {
		return offsetY;
	}

	public float getmScaleFactor() {
		return scaleFactor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (postcardPaint != null && imagePaint != null) {
			drawPostcard(canvas);
		}
	}

	public void setImageRotateDegrees(float rotateDegrees) {
		// Adds to the current angle: the -90 from setmImageBmp plus 90 gives 0.
		imageRotateDegrees += rotateDegrees;
		this.invalidate();
	}

	/**
	 * Set image scale factor
	 * 
	 * @param value The step length to change scale
	 */
	public void setImageScaletor(float value) {
		// Rejects any step that would make the scale negative; a result of exactly zero is
		// accepted.
		if (imageScale + value >= 0.0f) {
			imageScale += value;
			this.invalidate();
		}
	}

	/**
	 * Set postcard color filter
	 * 
	 * @param colorMode No.0 clears the filter
	 */
	public void setPostcardColorFilter(int colorMode) {
		System.gc();
		ColorMatrixFactory cmf = new ColorMatrixFactory();
		// Each mode replaces the previous filter instead of stacking on it; an unknown mode leaves
		// the filter as it was but still redraws.
		switch (colorMode) {
			case 0:
				imagePaint.setColorFilter(null);
				break;
			case 1:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.autumnMatrix()));
				break;
			case 2:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.contrastMatrix()));
				break;
			case 3:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.desertMatrix()));
				break;
			case 4:
				ColorMatrix mcm4 = new ColorMatrix();
				// postConcat applies contrast first, then autumn.
				mcm4.postConcat(cmf.contrastMatrix());
				mcm4.postConcat(cmf.autumnMatrix());
				imagePaint.setColorFilter(new ColorMatrixColorFilter(mcm4));
				break;
			case 5:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.gbMatrix()));
				break;
			case 6:
				ColorMatrix mcm6 = new ColorMatrix();
				// Autumn is applied first, then saturation.
				mcm6.postConcat(cmf.autumnMatrix());
				mcm6.postConcat(cmf.saturationMatrix());
				imagePaint.setColorFilter(new ColorMatrixColorFilter(mcm6));
				break;
			case 7:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.rbMatrix()));
				break;
			case 8:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.rgMatrix()));
				break;
			case 9:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.saturationMatrix()));
				break;
			case 10:
				imagePaint.setColorFilter(new ColorMatrixColorFilter(cmf.thePastMatrix()));
				break;
			default:
				System.gc();
				break;
		}
		this.invalidate();
	}

	/**
	 * Set the postcard param
	 */
	public void setPostcardParams(ImageInfo imgInfo) {
		this.imageOffsetX = imgInfo.offsetX;
		this.imageOffsetY = imgInfo.offsetY;
		this.frameSize = imgInfo.frameSize;
		// Fits the larger image side into frameSize: frame 300 and image 600x400 give min(0.5,
		// 0.75) = 0.5. It needs setmImageBmp first and does not redraw.
		this.imageScale = Math.min((float) this.frameSize / this.imageWidth, (float) this.frameSize / this.imageHeight);
	}

	/**
	 * Set the image bitmap displayed on postcard
	 * 
	 * @param imageBmp The image bitmap
	 */
	public void setmImageBmp(Bitmap imageBmp) {
		this.imageWidth = imageBmp.getWidth();
		this.imageHeight = imageBmp.getHeight();
		// Turns images wider than 1.25 times their height: 1400x1000 exceeds 1350 and is rotated.
		// Otherwise the angle is left as it was.
		if (imageWidth > (imageHeight + (imageWidth / 4.0f))) {
			imageRotateDegrees = -90.0f;
		}
		imagePaint.setShader(new BitmapShader(imageBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	/**
	 * Set the postcard bitmap to be displayed
	 * 
	 * @param postcardBmp The postcard bitmap
	 */
	public void setmPostcardBmp(Bitmap postcardBmp) {
		// Must run before layout, which divides by these dimensions.
		this.postcardWidth = postcardBmp.getWidth();
		this.postcardHeight = postcardBmp.getHeight();
		postcardPaint.setShader(new BitmapShader(postcardBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	/**
	 * Replaces the scale from layout and leaves the offsets unchanged.
	 */
	public void setmScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
}
