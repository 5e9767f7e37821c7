/*
 * Holds one bitmap together with its position, scale and colour filter, and paints it in onDraw by
 * moving to posX/posY, scaling about the bitmap's centre and drawing with the SmoothPaint.
 * applyFilter turns a numeric id into a colour filter on that paint, so a paint must exist first:
 * attachTo or setmPaint supplies it, and release drops both the paint and the bitmap. When
 * ScaleListener is registered with a ScaleGestureDetector, it multiplies scaleFactor and
 * invalidates, and the next onDraw shows the new size.
 */
package app.ui.click;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppState;
import app.colorpicker.ImageFilters;
import app.colorpicker.SelectableItem;
import app.colorpicker.SmoothPaint;

/**
 * Draws one bitmap at posX/posY, scaled by scaleFactor around its centre and tinted by the paint's
 * colour filter. Its own onTouchEvent ignores input; subclasses handle touches through the scale
 * detector and the layer that attachTo sets up.
 */
@SuppressLint("ViewConstructor")
public class FilterImageView extends View {
    /**
     * Width and height are copied from the bitmap in setBitmap; centerImage and the scale pivot in
     * onDraw both use them.
     */
    public int bitmapWidth, bitmapHeight, viewId;
    public Bitmap bitmap;
    public SmoothPaint paint;

    public float hScaleX = 1, hScaleY = 1;
    public float getHScaleX() {return this.hScaleX;}
    public void setHScaleX(float hScaleX) {this.hScaleX = hScaleX;}
    public float getHScaleY() {return this.hScaleY;}
    public void setHScaleY(float hScaleY) {this.hScaleY = hScaleY;}
    public SelectableItem layer;
    /**
     * posX/posY are the bitmap's top-left corner in view coordinates before scaling, and they
     * start at 150/300 until centerImage or the setters move them.
     */
    public float posX = 150, posY = 300, lastTouchX, lastTouchY,
            scaleFactor = 1F, rotateDegree = 0F;
    public ScaleGestureDetector scaleDetector;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public boolean dragging = false;
    /**
     * Holds the last id passed to applyFilter, even one that the switch does not recognise.
     */
    public int filterId = 0;

    public FilterImageView(Context context) {
        super(context);
    }


    /**
     * Uses the unscaled size, which still centres a scaled image because onDraw scales about the
     * bitmap's centre.
     */
    public final void centerImage(int viewWidth, int viewHeight) {
        // Calculate the new posX and posY to center the image
        float newPosX = (viewWidth - bitmapWidth) / 2F;
        // Takes AppState.maxSize off the height before centring. For example, a 1080x1920 view, a
        // 500x400 bitmap and maxSize 200 give posX (1080-500)/2 = 290 and posY (1920-200-400)/2 =
        // 660.
        float newPosY = (viewHeight - AppState.maxSize - bitmapHeight) / 2F;

        setmPosX(newPosX);
        setmPosY(newPosY);

        // Invalidate to redraw
        invalidate();
    }

    /**
     * The scale detector and the selectable layer are built on the UI thread (GestureSetupRunnable);
     * the subclasses' onTouchEvent hands touches to them. The paint is assigned at once.
     */
    public void attachTo(BaseActivity activity) {
        // runOnUiThread runs the setup at once on the UI thread and otherwise posts it, so from
        // another thread the detector and layer may not exist yet when attachTo returns.
        activity.runOnUiThread(new GestureSetupRunnable(this, activity));
        paint = new SmoothPaint();
    }

    @SuppressWarnings("unused")
    public float getmPosX()
    {
        return posX;
    }
    public void setmPosX(float posX)
    {
        this.posX = posX;
    }
    @SuppressWarnings("unused")
    public float getmPosY()
    {
        return posY;
    }
    public void setmPosY(float posY)
    {
        this.posY = posY;
    }
    @SuppressWarnings("unused")
    public float getmRotateDegree()
    {
        return rotateDegree;
    }
    public void setmRotationDegrees(float rotateDegree)
    {
        this.rotateDegree = rotateDegree;
    }
    @SuppressWarnings("unused")
    public float getmScaleFactor()
    {
        return scaleFactor;
    }
    public void setmScaleFactor(float scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }

    public void setmPaint(SmoothPaint paint)
    {
        this.paint = paint;
    }
    public SmoothPaint getmPaint()
    {
        return this.paint;
    }
    public void setBitmap(Bitmap bitmap)
    {
        // A null bitmap is ignored, and the previous bitmap and its cached size stay in place.
        if(bitmap != null) {
            this.bitmap = bitmap;
            this.bitmapWidth = this.bitmap.getWidth();
            this.bitmapHeight = this.bitmap.getHeight();
        }
    }
    @SuppressWarnings("unused")
    public Bitmap getmImage()
    {
        return this.bitmap;
    }
    @SuppressWarnings("unused")
    public int getViewId()
    {
        return this.viewId;
    }
    @SuppressWarnings("unused")
    public int getmWidth()
    {
        return this.bitmapWidth;
    }
    @SuppressWarnings("unused")
    public int getmHeight()
    {
        return this.bitmapHeight;
    }

    @SuppressWarnings("unused")
    public int getFilterId()
    {
        return this.filterId;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when there is no bitmap, when it has been recycled (drawing a recycled
        // bitmap throws), or when release has cleared the paint.
        if (this.bitmap != null && !this.bitmap.isRecycled() && this.paint != null) {
            canvas.translate(posX, posY);
            // The pivot is the bitmap's centre in translated coordinates. At scale 2, a 500x400
            // bitmap's top-left lands at posX-250, posY-200.
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2F, bitmapHeight / 2F);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    public final class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(@NonNull ScaleGestureDetector detector) {
            // The factor builds up over every scale event with no clamping, so two steps of 1.1
            // from 1.0 give 1.21.
            scaleFactor *= detector.getScaleFactor();
            invalidate();
            return true;
        }
    }

    @SuppressWarnings("unused")
    public final class FilterLayer extends SelectableItem.DefaultListener {
        public final FilterImageView filterImageView = FilterImageView.this;
    }

    /**
     * After release, onDraw draws nothing, and attachTo or setmPaint must supply a new paint
     * before applyFilter is called again.
     */
    public void release(){
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        this.paint = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false means this view does not consume the touch, so Android delivers no later
        // events of that gesture here.
        return false;
    }

    public final void applyFilter(int filterId) {
        // Each call starts from a new identity matrix, and setColorFilter replaces the previous
        // filter, so filters never stack across calls.
        ColorMatrix colorMatrix = new ColorMatrix();  // Combines multiple filters
        this.filterId = filterId;

        switch (filterId) {
            case 0 -> // No filter (Original)
                    paint.setColorFilter(null);
            case 1 ->
                    paint.setColorFilter(new ColorMatrixColorFilter(ImageFilters.warmthMatrix()));
            case 2 ->
            {
                // A saturation above 1 strengthens colours, where 1 leaves them unchanged.
                colorMatrix.setSaturation(1.5f);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            case 3 ->
                    paint.setColorFilter(new PorterDuffColorFilter(
                            Color.parseColor("#c6edee"), PorterDuff.Mode.OVERLAY));

            case 4 ->
                    paint.setColorFilter(new ColorMatrixColorFilter(ImageFilters.sepiaMatrix()));

            case 5 ->
                    paint.setColorFilter(new PorterDuffColorFilter(
                            Color.parseColor("#f6c1e4"), PorterDuff.Mode.OVERLAY));

            case 6 ->
            {
                // postConcat applies its argument after the current matrix. Starting from
                // identity, sepia runs first and the 1.5 saturation boost runs on its output.
                colorMatrix.postConcat(ImageFilters.sepiaMatrix());
                ColorMatrix saturationMatrix = new ColorMatrix();
                saturationMatrix.setSaturation(1.5f);  // Boost saturation
                colorMatrix.postConcat(saturationMatrix);  // Combine the filters
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));  // Apply combined filters
            }
            case 7 ->
                    paint.setColorFilter(new ColorMatrixColorFilter(ImageFilters.saturationMatrix()));

            case 8 ->
            {
                // The order is saturation first and then sepia. Matrix products do not commute, so
                // swapping the two lines changes the result.
                colorMatrix.postConcat(ImageFilters.saturationMatrix());
                colorMatrix.postConcat(ImageFilters.sepiaMatrix());
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));  // Apply combined filters
            }
            case 9 ->
                    paint.setColorFilter(new PorterDuffColorFilter(
                            Color.parseColor("#fa8072"), PorterDuff.Mode.OVERLAY));

            case 10 ->
            {
                // The brighten step runs first and sepia runs on its output.
                colorMatrix.postConcat(ImageFilters.brightenMatrix());
                colorMatrix.postConcat(ImageFilters.sepiaMatrix());
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));  // Apply combined filters
            }
            case 11 ->
                    paint.setColorFilter(new PorterDuffColorFilter(
                            Color.parseColor("#ddccff"), PorterDuff.Mode.OVERLAY));

            case 12 ->
                    paint.setColorFilter(new ColorMatrixColorFilter(ImageFilters.brightenMatrix()));

            case 13 ->
                    paint.setColorFilter(new PorterDuffColorFilter(
                            Color.parseColor("#fd4f7b"), PorterDuff.Mode.OVERLAY));

            // An unknown id leaves the current colour filter unchanged, but filterId is still
            // updated and a redraw is still requested.
            default -> {
            }
        }

        invalidate();  // Trigger redraw to apply the filter
    }

}
