/*
 * Builds on FilterImageView's bitmap, size, position and scale fields. onDraw adds a dashed white
 * outline while border is set. Touches are hit-tested against the scaled bitmap, so a tap that
 * starts and ends on the text opens the Magazine editor for its FontItem. setMagazine must be
 * called before taps can reach the editor, and it also replaces the inherited paint with a
 * SmoothPaint.
 */
package com.brironix.magazine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.brironix.enjoyphoto.FontItem;

import app.colorpicker.SmoothPaint;
import app.ui.click.FilterImageView;

/**
 * One cover text of the magazine screen, drawn as a bitmap; a tap opens its text for editing.
 */
@SuppressLint("ViewConstructor")
public class TextOverlayView extends FilterImageView {
	private Magazine magazine;
	private FontItem textArt;
	private boolean border = false;
	private final Paint borderPaint = new Paint();

	public TextOverlayView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2f);
		borderPaint.setColor(Color.WHITE);
		// Dash pattern of 8 units drawn and 6 left empty, starting at phase 0.
		borderPaint.setPathEffect(new DashPathEffect(new float[] { 8f, 6f }, 0f));
	}

	/** Brings the text views (ids 11 to 13) in front of the other layers. */
	static void raiseAll(RelativeLayout layout) {
		// Covers ids 11, 12 and 13; absent ids are skipped, but any view found under one of them
		// must be a TextOverlayView or the cast fails.
		for (int id = 11; id < 14; id++) {
			TextOverlayView view = (TextOverlayView) layout.findViewById(id);
			if (view != null) {
				view.bringToFront();
			}
		}
	}

	public void setMagazine(Magazine magazine) {
		this.magazine = magazine;
		paint = new SmoothPaint();
	}

	public void setTextBitmap(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public Bitmap getTextBitmap() {
		return bitmap;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void setIsBorder(boolean border) {
		this.border = border;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setTextArt(FontItem textArt) {
		this.textArt = textArt;
	}

	public void dispose() {
		release();
	}

	@Override
	public void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
		if (border && bitmap != null && !bitmap.isRecycled()) {
			canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, borderPaint);
		}
	}

	private boolean isOnText(float x, float y) {
		// Scaling is about the bitmap's centre: posX 100, width 200 and scale 0.5 give left = 100
		// + 200*0.5/2 = 150, so the hit box spans 150 to 250.
		float left = posX + bitmapWidth * (1 - scaleFactor) / 2f;
		float top = posY + bitmapHeight * (1 - scaleFactor) / 2f;
		return x >= left && x <= left + bitmapWidth * scaleFactor && y >= top && y <= top + bitmapHeight * scaleFactor;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Claiming DOWN only on the text lets touches elsewhere pass to the views below;
				// if DOWN is refused, UP is never delivered here.
				return bitmap != null && isOnText(event.getX(), event.getY());
			case MotionEvent.ACTION_UP:
				if (magazine != null && textArt != null && isOnText(event.getX(), event.getY())) {
					magazine.showTextEditor(textArt);
				}
				return true;
			default:
				return true;
		}
	}
}
