/*
 * Shows a color wheel in a dialog and hands the chosen color to the caller's listener. Dragging on
 * the ring sets the centre circle to the color interpolated at the touch angle; pressing and
 * releasing inside the centre confirms it. The wheel reports through a DialogColorForwarder, which
 * calls the dialog's listener and dismisses the dialog. Size fields are static, so all wheels
 * share the last constructed wheel's values.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.brironix.enjoyphoto.R;

public final class ColorPickerDialog extends Dialog {
	public OnColorSelectedListener listener;
	public int initialColor;

	public ColorPickerDialog(Context context, OnColorSelectedListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wheel calls the forwarder, not listener, so confirming also dismisses the dialog.
		DialogColorForwarder forwarder = new DialogColorForwarder(this);
		setContentView(new ColorWheelView(getContext(), forwarder, initialColor));
		setTitle(R.string.pick_color);
	}

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	public static final class ColorWheelView extends View {
		/**
		 * Static and overwritten by each constructor; these defaults hold only until then.
		 */
		public static int centerX = 250, centerY = 250, strokeWidth = 40;
		public final int[] sweepColors;
		public Paint centerPaint, wheelPaint;
		public OnColorSelectedListener listener;
		/**
		 * trackingCenter: the gesture began inside the centre circle; centerSelected: the finger
		 * is now inside it.
		 */
		public boolean trackingCenter, centerSelected;

		public ColorWheelView(Context context, DialogColorForwarder listener, int initialColor) {
			super(context);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float screenWidth;
			if (!context.getResources().getBoolean(R.bool.isTab)) {
				screenWidth = metrics.widthPixels;
			} else {
				screenWidth = metrics.heightPixels;
			}
			int density = AppState.densityDpi;

			// Densities below 160 keep the previous static strokeWidth.
			if (160 <= density && density < 240) {
				strokeWidth = 60;
			} else if (240 <= density && density < 320) {
				strokeWidth = 80;
			} else if (320 <= density && density < 480) {
				strokeWidth = 100;
			} else if (480 <= density && density < 640) {
				strokeWidth = 120;
			} else if (density >= 640) {
				strokeWidth = 140;
			}

			centerX = (int) (screenWidth / 2);
			centerY = (int) (screenWidth / 2);
			this.listener = listener;
			// The same stops drive the drawn gradient and touch interpolation, so the picked color
			// matches the ring.
			sweepColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, 0xFFFFFFFF,
					0x00000000 };
			SweepGradient shader = new SweepGradient(0, 0, sweepColors, null);
			this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.wheelPaint.setShader(shader);
			this.wheelPaint.setStyle(Paint.Style.STROKE);
			this.wheelPaint.setStrokeWidth(strokeWidth);
			this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.centerPaint.setColor(initialColor);
			this.centerPaint.setStrokeWidth(5.0F);
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public final boolean onTouchEvent(MotionEvent event) {
			float dx = event.getX() - centerX;
			float dy = event.getY() - centerY;
			boolean inCenter;
			if (Math.sqrt(dy * dy + dx * dx) <= strokeWidth) {
				inCenter = true;
			} else {
				inCenter = false;
			}
			float sweepPos;
			switch (event.getAction()) {
			default: {
				return true;
			}
			case MotionEvent.ACTION_UP: {
				if (trackingCenter) {
					if (inCenter) {
						listener.onColorSelected(centerPaint.getColor());
					}
					trackingCenter = false;
					invalidate();
					return true;
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				break;
			}
			// A press outside the centre falls through to the color update, like a move.
			case MotionEvent.ACTION_DOWN: {
				trackingCenter = inCenter;
				if (inCenter) {
					centerSelected = true;
					invalidate();
					return true;
				}
			}
			}
			if (trackingCenter) {
				if (centerSelected == inCenter) {
					return true;
				}
				centerSelected = inCenter;
			} else {
				// atan2 over 2π gives -0.5 to 0.5, shifted to 0 to 1; touching straight below the
				// centre gives 0.25, segment 2.0, so sweepColors[2].
				sweepPos = (float) Math.atan2(dy, dx) / 6.283185F;
				if (sweepPos < 0.0F) {
					sweepPos += 1.0F;
				}
				Paint paint = centerPaint;
				int[] sweepColors = this.sweepColors;
				int finalColor;
				if (sweepPos <= 0.0F) {
					finalColor = sweepColors[0];
				} else if (sweepPos >= 1.0F) {
					finalColor = sweepColors[sweepColors.length - 1];
				} else {
					float segment = sweepPos * (sweepColors.length - 1);
					int pos = (int) segment;
					float slice = segment - pos;
					int colorA = sweepColors[pos];
					int colorB = sweepColors[pos + 1];
					int a = Color.alpha(colorA);
					int r = Color.red(colorA);
					int g = Color.green(colorA);
					int b = Color.blue(colorA);
					int a2 = Color.alpha(colorB);
					int r2 = Color.red(colorB);
					int g2 = Color.green(colorB);
					int b2 = Color.blue(colorB);
					finalColor = Color.argb(a + Math.round((a2 - a) * slice), r + Math.round((r2 - r) * slice),
							g + Math.round((g2 - g) * slice), b + Math.round(slice * (b2 - b)));
				}
				paint.setColor(finalColor);
			}
			invalidate();
			return true;
		}

		@Override
		@SuppressLint("DrawAllocation")
		public final void onDraw(Canvas canvas) {
			// The ring's outer edge touches the view's edge.
			float radius = centerX - wheelPaint.getStrokeWidth() * 0.5F;
			canvas.translate(centerX, centerX);

			canvas.drawOval(new RectF(-radius, -radius, radius, radius), wheelPaint);

			canvas.drawCircle(0.0F, 0.0F, strokeWidth, centerPaint);

			if (trackingCenter) {
				int color = centerPaint.getColor();
				centerPaint.setStyle(Paint.Style.STROKE);
				Paint paint;
				int alpha;
				if (centerSelected) {
					paint = centerPaint;
					alpha = 255;
				} else {
					paint = centerPaint;
					alpha = 128;
				}
				// setColor below restores the alpha this changes.
				paint.setAlpha(alpha);
				canvas.drawCircle(0.0F, 0.0F, strokeWidth + centerPaint.getStrokeWidth(), centerPaint);
				centerPaint.setStyle(Paint.Style.FILL);
				centerPaint.setColor(color);
			}
		}

		@Override
		public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(centerX * 2, centerY * 2);
		}
	}
}
