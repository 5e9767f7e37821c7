/*
 * Draggable handle that clamps its vertical offset and reports the start and end of each gesture
 * to BeautyActivity: a press resets the ratio, and a release refreshes the photo. setActivity must
 * be called before the first touch, because a press calls the activity.
 */
package com.brironix.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.colorpicker.SmoothPaint;
import app.ui.click.FilterImageView;

/**
 * One of the two handles that mark the stretched band of BeautyActivity's photo. It slides only
 * up and down, between minY and maxY; letting go crops the band anew.
 */
@SuppressLint("ViewConstructor")
public class HandleView extends FilterImageView {
	public float minY;
	public float maxY;
	private BeautyActivity activity;

	public HandleView(Context context) {
		super(context);
	}

	public void setActivity(BeautyActivity activity) {
		this.activity = activity;
		paint = new SmoothPaint();
	}

	public void setmMinPosY(float minY) {
		this.minY = minY;
	}

	public void setmMaxPosY(float maxY) {
		this.maxY = maxY;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Presses outside the drawn bitmap return false, so this view receives none of the
				// later events of that gesture.
				if (event.getX() < posX || event.getX() > posX + bitmapWidth
						|| event.getY() < posY || event.getY() > posY + bitmapHeight) {
					return false;
				}
				lastTouchY = event.getY();
				activity.resetRatio();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moves by the finger's change since the last event, then clamps. For example,
				// with minY 100, maxY 400 and posY 390, a 30 px drag down gives 400.
				posY = Math.max(minY, Math.min(maxY, posY + event.getY() - lastTouchY));
				lastTouchY = event.getY();
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				activity.refreshPhoto();
				return true;
			default:
				// Other actions, such as ACTION_CANCEL, are consumed without any change.
				return true;
		}
	}
}
