/*
 * View for one layer that is drawn and hit-tested through a single matrix built from scaleFactor,
 * rotateDegree, posX and posY. onDraw and isOnBitmap both use layerMatrix, so what you see and
 * what you touch always agree. Touch updates those fields: one pointer adds its move to the
 * position, and two pointers multiply the scale by the change in finger span and add the change in
 * finger angle. On the postcard screen, a touch that lands on the bitmap also selects the layer in
 * PostcardActivity.
 */
package com.brironix.enjoyphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.brironix.postcard.PostcardActivity;

import app.colorpicker.SmoothPaint;
import app.ui.click.FilterImageView;

/**
 * A movable layer of the older screens: the photo of Main and Magazine, or a postcard text.
 * One finger drags it, two fingers scale and turn it; touches outside its bitmap pass on to the
 * views below.
 */
@SuppressLint("ViewConstructor")
public class TouchView extends FilterImageView {
	/** Screen code that init is given by the postcard editor. */
	public static final int SCREEN_POSTCARD = 6;

	private Activity activity;
	private int screen;
	private String text = "";
	private int textColor;
	private int textStyleIndex;
	private boolean selected = false;
	private boolean masked = false;
	private final Paint framePaint = new Paint();
	private final Paint maskPaint = new Paint();
	private boolean pinching = false;
	private float lastSpan, lastAngle;

	public TouchView(Context context) {
		super(context);
		paint = new SmoothPaint();
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3f);
		framePaint.setColor(Color.YELLOW);
		// Alpha 0x80 on black, about half opacity, is the dim that setMask switches on.
		maskPaint.setColor(0x80000000);
	}

	public TouchView(Context context, Bitmap bitmap, int id, float scale) {
		this(context);
		setBitmap(bitmap);
		viewId = id;
		scaleFactor = scale;
	}

	/** Taps on a layer of the postcard screen (SCREEN_POSTCARD) select it there. */
	public void init(Activity activity, int screen) {
		this.activity = activity;
		this.screen = screen;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setmImage(Bitmap bitmap) {
		setBitmap(bitmap);
		invalidate();
	}

	public void setmSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	/** Dims the layer while it is being rendered. */
	public void setMask(boolean masked) {
		this.masked = masked;
		postInvalidate();
	}

	public void setScaletor(float step) {
		// Scale stays above 0.1: at 0.15 a step of -0.1 would give 0.05, so it is ignored.
		if (scaleFactor + step > 0.1f) {
			scaleFactor += step;
			invalidate();
		}
	}

	public void setRotateDegrees(float step) {
		rotateDegree += step;
		invalidate();
	}

	public void moveHorizontally(float step) {
		posX += step;
		invalidate();
	}

	public void moveVertically(float step) {
		posY += step;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextStyleIndex() {
		return textStyleIndex;
	}

	public void setTextStyleIndex(int textStyleIndex) {
		this.textStyleIndex = textStyleIndex;
	}

	public void recycle() {
		release();
	}

	private Matrix layerMatrix() {
		Matrix matrix = new Matrix();
		// The order is scale about the bitmap centre, then rotate about the same centre, then
		// move. For a 200x100 bitmap at scale 2, the corner (0,0) goes to (-100,-50); with posX 10
		// and no rotation it ends at (-90,-50).
		matrix.postScale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f);
		matrix.postRotate(rotateDegree, bitmapWidth / 2f, bitmapHeight / 2f);
		matrix.postTranslate(posX, posY);
		return matrix;
	}

	private boolean isOnBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		// Inverting maps the touch back into bitmap pixels. A zero scale cannot be inverted and
		// counts as a miss.
		if (bitmap == null || !layerMatrix().invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] <= bitmapWidth && point[1] >= 0 && point[1] <= bitmapHeight;
	}

	@Override
	public void onDraw(@NonNull Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled() && paint != null) {
			// Frame and mask are drawn inside the same transform, so they follow the bitmap's
			// scale and turn. restore leaves the canvas unchanged for later drawing.
			canvas.save();
			canvas.concat(layerMatrix());
			canvas.drawBitmap(bitmap, 0, 0, paint);
			if (selected) {
				canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, framePaint);
			}
			if (masked) {
				canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, maskPaint);
			}
			canvas.restore();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!isOnBitmap(event.getX(), event.getY())) {
					// Returning false on DOWN hands the whole gesture to the views below, and this
					// view gets none of its later events.
					return false;
				}
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				pinching = false;
				if (screen == SCREEN_POSTCARD && activity instanceof PostcardActivity) {
					((PostcardActivity) activity).selectTouchView(viewId);
					((PostcardActivity) activity).refreshSelection();
				}
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					lastSpan = span(event);
					lastAngle = angle(event);
					pinching = true;
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pinching && event.getPointerCount() >= 2) {
					float newSpan = span(event);
					float newAngle = angle(event);
					// The ratio changes scale: a span of 100 becoming 150 multiplies scaleFactor
					// by 1.5. The guard avoids dividing by a zero span when the two fingers start
					// on the same point.
					if (lastSpan > 0) {
						scaleFactor *= newSpan / lastSpan;
					}
					rotateDegree += newAngle - lastAngle;
					lastSpan = newSpan;
					lastAngle = newAngle;
				} else if (!pinching) {
					// Drag deltas come from the first pointer's coordinates since the last event.
					posX += event.getX() - lastTouchX;
					posY += event.getY() - lastTouchY;
					lastTouchX = event.getX();
					lastTouchY = event.getY();
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_POINTER_UP: {
				// The finger left on the screen goes on dragging from where it is.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastTouchX = event.getX(remaining);
				lastTouchY = event.getY(remaining);
				pinching = false;
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pinching = false;
				return true;
			default:
				return false;
		}
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
