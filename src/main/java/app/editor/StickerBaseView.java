/*
 * A movable, rotatable and scalable bitmap layer on which the sticker views build. onDraw and
 * renderToBitmap use the same transform chain: translate to posX/posY, rotate and scale about the
 * bitmap centre, then apply hScaleX/hScaleY. The touch hit test undoes that rotation and zoom.
 * attachTo must run before drawing, because it creates the matrix passed to drawBitmap, and
 * release clears the detector and layer so that later touches are refused.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.PhotoItem2;
import app.colorpicker.ServiceLoaderUtil;
import app.colorpicker.ShapeBounds;
import app.ui.click.FilterImageView;

public class StickerBaseView extends FilterImageView {
    /**
     * Only its width and height are read here, to size the bitmap built by renderToBitmap.
     */
    public ShapeBounds rect;
    public Matrix matrix;
    public BaseActivity activity;

    public StickerBaseView(Context context, int viewId) {
        super(context);
        this.viewId = viewId;
    }

    public StickerBaseView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void attachTo(BaseActivity editor) {
        super.attachTo(editor);
        matrix = new Matrix();
        activity = editor;
    }

    @Override
    public final void release() {
        super.release();
        rect = null;
        matrix = null;
        scaleDetector = null;
        layer = null;
    }

    /**
     * Called on a touch that lands inside the sticker; subclasses override it to add behaviour.
     */
    public void onSelected() {
        activity.selectLayer(viewId);
    }

    public ShapeBounds getRect() {
        return this.rect;
    }

    /**
     * Fields are packed into PhotoItem2 slots by position, not by meaning: hScaleX goes into
     * scale, hScaleY into angle and rotateDegree into alpha. setParams reads them back the same
     * way.
     */
    public PhotoItem2 getParams() {
        PhotoItem2 params = new PhotoItem2();
        params.thumbnail = this.bitmap;
        params.filter = this.paint;
        params.scale = this.hScaleX;
        params.angle = this.hScaleY;
        params.alpha = this.rotateDegree;
        return params;
    }

    public void setMyRect(ShapeBounds rect) {
        this.rect = rect;
    }

    public void setParams(PhotoItem2 item) {
        this.bitmap = item.thumbnail;
        this.paint = item.filter;
        this.hScaleX = item.scale;
        this.hScaleY = item.angle;
        this.rotateDegree = item.alpha;
        // Width and height are refreshed from the new bitmap so that transforms and hit tests
        // match it; a null thumbnail throws here.
        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
    }

    @Override
    public void setmRotationDegrees(float mRotationDegrees) {
        // The value is added to the current angle, so 30 followed by 15 gives 45; StickerView
        // replaces this with an absolute set.
        this.rotateDegree += mRotationDegrees;
        invalidate();
    }

    public void setZoomValue(float scaleValue) {
        // A change that would make scaleFactor zero or negative is ignored, e.g. 0.5 with -0.7 or
        // with -0.5.
        boolean isZooming = (scaleFactor + scaleValue > 0);
        if (isZooming) {
            scaleFactor += scaleValue;
            invalidate();
        }
    }

    /**
     * The output size is (rect size + border) * multiplier, so width 200, border 10 and multiplier
     * 1.5 give 315. The sticker itself is drawn at posX/posY, and the multiplier does not scale
     * it.
     */
    public Bitmap renderToBitmap(int border, float multiplier) {
        // render the sticker on a bitmap, sized to it
        Bitmap result = Bitmap.createBitmap((int) ((rect
                .width() + border) * multiplier), (int) ((rect
                .height() + border) * multiplier), Config.ARGB_8888);
        Canvas cv = new Canvas(result);
        // The white fill is drawn before any transform, so it covers the whole output.
        cv.drawColor(Color.WHITE);
        cv.translate(posX, posY);
        cv.rotate(rotateDegree, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f);
        // Canvas calls compose so that the last one acts first: the bitmap is flipped by
        // hScaleX/hScaleY, then zoomed, rotated and moved.
        cv.scale(hScaleX, hScaleY, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.drawBitmap(bitmap, matrix, paint);
        System.gc();
        return result;
    }

    @Override
    public void onDraw(Canvas cv) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        cv.translate(posX, posY);
        cv.rotate(rotateDegree, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(hScaleX, hScaleY, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.drawBitmap(bitmap, matrix, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean clickHandled = false;
        // After release both are null, so touches are refused and false is returned.
        if (scaleDetector == null || layer == null)
            return false;
        scaleDetector.onTouchEvent(event);
        layer.handleTouch(event);
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);
                // retrieve touch point
                float angle = -rotateDegree;
                // The hit test passes the negated rotation and 1 / scaleFactor, then checks the
                // returned point against the untransformed box that starts at posX, posY.
                float[] rotatedPoint = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2f, posY, angle,
                        1f / scaleFactor, lastTouchX, lastTouchY, posX + (bitmapWidth / 2f));
                // handle event
                if (rotatedPoint[0] >= posX
                        && rotatedPoint[0] <= posX + bitmapWidth
                        && rotatedPoint[1] >= posY
                        && rotatedPoint[1] <= posY + bitmapHeight) {
                    clickHandled = true;
                    onSelected();
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking passes to the other pointer: index 0
                    // hands over to 1, and any other index hands over to 0.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                // While a pinch is in progress the sticker is not moved, but the last touch is
                // still updated below, so the sticker does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    posX += dx;
                    posY += dy;
                    invalidate();
                }
                lastTouchX = x;
                lastTouchY = y;
            }
            break;
            case MotionEvent.ACTION_UP: {
                setFocusable(false);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
            }
            break;
        }
        invalidate();
        return clickHandled;
    }
}
