/*
 * A sticker layer that adds corner handles, a border and a stacking order to StickerBaseView. The
 * constructor loads the three icon bitmaps and attachTo sets up borderPaint. setmSelected toggles
 * dragging, which both shows the border and icons in onDraw and enables the handle tests in
 * onTouchEvent. A press on the bottom-right handle sets rotating, so later moves rescale and turn
 * the sticker instead of moving it, until the finger lifts or the gesture is cancelled. Selection
 * raises the sticker's zIndex past the shared AppState.topZIndex.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.R;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.ServiceLoaderUtil;
import app.colorpicker.SmoothPaint;

/**
 * A sticker layer with a handle at each corner. Top-left deletes, top-right flips, bottom-right
 * scales and rotates, and bottom-left calls onBottomLeftTapped. The handles are hit-tested and drawn
 * only while dragging is true.
 */
public class StickerView extends StickerBaseView {
    // specific properties of this class
    private final static float BORDER_WIDTH = 3f;
    /**
     * This width is used as is in the canvas's scaled space, unlike BORDER_WIDTH, so the frame
     * grows and shrinks with the sticker.
     */
    private final static float THICK_BORDER = 15f;

    public int zIndex = 0;
    public boolean whiteBorder = false;
    /**
     * Set by a press on the resize handle; cleared at each ACTION_DOWN, ACTION_UP and
     * ACTION_CANCEL.
     */
    public boolean rotating = false;
    // icon properties
    public Bitmap deleteIcon;
    public Bitmap resizeIcon;
    public Bitmap flipIcon;
    /**
     * Taken from the delete icon and used as the hit size for all four handles; it stays 0 if
     * loading fails.
     */
    public int iconWidth = 0;
    public Matrix iconMatrix;
    public SmoothPaint iconPaint;
    /**
     * Scratch result, reused in onDraw for each icon's centre.
     */
    public float[] iconCenters;
    // border properties
    public SmoothPaint borderPaint;

    public StickerView(Context context, int viewId) {
        super(context, viewId);
        loadIcons();
    }

    @Override
    public final void attachTo(BaseActivity editor) {
        super.attachTo(editor);
        // border properties
        borderPaint = new SmoothPaint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Selection also brings the sticker forward. With topZIndex 5 and zIndex 2, topZIndex becomes
     * 6 and so does zIndex; a sticker already at or above the top keeps its value.
     */
    @Override
    public final void onSelected() {
        if (activity != null)
            activity.selectLayer(viewId);
        // bring this sticker to the front
        if (zIndex < AppState.topZIndex) {
            AppState.topZIndex++;
            zIndex = AppState.topZIndex;
        }
    }

    /**
     * Draws the bitmap with the full transform but without the matrix. When output is true it adds
     * a thick white frame and clears any path effect. save and restore leave the caller's canvas
     * transform unchanged.
     */
    public final void drawOutline(Canvas cv, boolean output) {
        cv.save();
        cv.translate(posX, posY);
        cv.rotate(rotateDegree, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(hScaleX, hScaleY, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.drawBitmap(bitmap, 0, 0, paint);
        if (output) {
            borderPaint.setColor(Color.WHITE);
            borderPaint.setPathEffect(null);
            borderPaint.setStrokeWidth(THICK_BORDER);
            cv.drawRect(0, 0, bitmapWidth, bitmapHeight, borderPaint);
        }
        cv.restore();
    }

    /**
     * Any failure is printed and swallowed, leaving the fields after the failing step unset.
     * onDraw skips null icons, and iconWidth stays 0.
     */
    public void loadIcons() {
        try {
            deleteIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.delete_sticker);
            flipIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.flip_circle);
            resizeIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.rezie_circle);
            iconMatrix = new Matrix();
            iconPaint = new SmoothPaint();
            iconWidth = deleteIcon.getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty here, so the bottom-left handle does nothing unless a subclass overrides this method.
     */
    public void onBottomLeftTapped() {

    }

    /**
     * Acts on the activity's selected layer, which need not be this one, and casts it to
     * StickerView. hScaleX changes sign on each call, while hScaleY is reset to 1.
     */
    public void flipHorizontal() {
        if (activity != null && activity.layers != null
                && activity.layers.size() > 0
                && activity.layers.containsKey(activity.selectedLayerId)) {
            StickerView sticker = (StickerView) activity.layers
                    .get(activity.selectedLayerId);
            if (sticker != null) {
                sticker.hScaleX *= -1;
                sticker.hScaleY = 1;
                sticker.invalidate();
            }
        }
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setWhiteBorder(boolean value) {
        whiteBorder = value;
    }

    public void setzIndex(int value) {
        zIndex = value;
    }

    /**
     * The angle is replaced, not added, and no redraw is requested here; the invalidate at the end
     * of onTouchEvent covers it.
     */
    @Override
    public void setmRotationDegrees(float mRotationDegrees) {
        this.rotateDegree = mRotationDegrees;
    }

    public void setmSelected(boolean mSelected) {
        this.dragging = mSelected;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean clickHandled = false;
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
                float deleteTolerance = iconWidth / 2f / scaleFactor;
                float angle = -rotateDegree;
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
                // The body test above runs first and can select the sticker. The four handle tests
                // then run independently, so on a small sticker, overlapping zones can trigger
                // more than one handle.
                rotating = false;
                if (dragging) {
                    // Each zone is a square of side 2 * deleteTolerance centred on a corner:
                    // top-left here, then top-right, bottom-right and bottom-left.
                    if (rotatedPoint[0] >= posX - deleteTolerance
                            && rotatedPoint[0] <= posX + deleteTolerance
                            && rotatedPoint[1] >= posY - deleteTolerance
                            && rotatedPoint[1] <= posY + deleteTolerance) {
                        clickHandled = true;
                        // Delete is tapped
                        if (activity != null)
                            activity.removeSelectedLayer();
                    }
                    if (rotatedPoint[0] >= posX + bitmapWidth - deleteTolerance
                            && rotatedPoint[0] <= posX + bitmapWidth + deleteTolerance
                            && rotatedPoint[1] >= posY - deleteTolerance
                            && rotatedPoint[1] <= posY + deleteTolerance) {
                        clickHandled = true;
                        // Flip is tapped
                        flipHorizontal();
                    }
                    if (rotatedPoint[0] >= posX + bitmapWidth - deleteTolerance
                            && rotatedPoint[0] <= posX + bitmapWidth + deleteTolerance
                            && rotatedPoint[1] >= posY + bitmapHeight - deleteTolerance
                            && rotatedPoint[1] <= posY + bitmapHeight + deleteTolerance) {
                        // Resize is tapped
                        rotating = true;
                        clickHandled = true;
                    }
                    if (rotatedPoint[0] >= posX - deleteTolerance
                            && rotatedPoint[0] <= posX + deleteTolerance
                            && rotatedPoint[1] >= posY + bitmapHeight - deleteTolerance
                            && rotatedPoint[1] <= posY + bitmapHeight + deleteTolerance) {
                        clickHandled = true;
                        onBottomLeftTapped();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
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
                // Both helpers receive the sticker centre, its bottom-right corner and the finger
                // position. A scale of exactly 1 or an angle of exactly 0 is skipped.
                if (rotating) {
                    // scale rotate image
                    float scale = AppUtils.distanceRatio(posX + (bitmapWidth / 2f), posY + (bitmapHeight / 2f),
                            posX + bitmapWidth,
                            posY + bitmapHeight,
                            x, y);
                    if (scale != 1f)
                        setmScaleFactor(scale);

                    float rotate = AppUtils.angleBetween(posX + (bitmapWidth / 2f), posY + (bitmapHeight / 2f),
                            posX + bitmapWidth,
                            posY + bitmapHeight,
                            x, y);
                    // The sign of the angle is chosen by AppUtils.isAcuteAngle, using the same
                    // points plus posX.
                    if (rotate != 0f) {
                        if (AppUtils.isAcuteAngle(posX, posX + (bitmapWidth / 2f),
                                posY + (bitmapHeight / 2f), posX + bitmapWidth,
                                posY + bitmapHeight, x, y)) {
                            setmRotationDegrees(rotate);
                        } else {
                            setmRotationDegrees(-rotate);
                        }
                    }
                } else {
                    // While a pinch is in progress the sticker stays put, but the last touch still
                    // advances, so the sticker does not jump afterwards.
                    if (!scaleDetector.isInProgress()) {
                        final float dx = x - lastTouchX;
                        final float dy = y - lastTouchY;
                        posX += dx;
                        posY += dy;
                        invalidate();
                    }
                    // This update runs only in the move branch; while rotating, lastTouchX/Y keep
                    // the values from the press.
                    lastTouchX = x;
                    lastTouchY = y;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                setFocusable(false);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Clearing rotating ends resize mode, so the next drag moves the sticker again.
                rotating = false;
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                rotating = false;
            }
            break;
        }
        invalidate();
        return clickHandled;
    }

    @Override
    public void onDraw(Canvas cv) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        cv.save();
        cv.translate(posX, posY);
        cv.rotate(rotateDegree, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(hScaleX, hScaleY, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.drawBitmap(bitmap, matrix, paint);
        // border
        if (dragging) {
            borderPaint.setColor(Color.WHITE);
            // Dividing by scaleFactor cancels the canvas zoom, so the selection border stays about
            // 3 px wide on screen at any size.
            borderPaint.setStrokeWidth(BORDER_WIDTH / scaleFactor);
        } else {
            if (!whiteBorder)
                borderPaint.setColor(Color.TRANSPARENT);
            else {
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStrokeWidth(THICK_BORDER);
            }
        }
        // The border is drawn inside the transformed canvas, so it follows rotation, zoom and
        // flip.
        cv.drawRect(0, 0, bitmapWidth, bitmapHeight, borderPaint);
        // Restoring before the icons keeps them upright and at their own size; only their centres
        // follow the sticker.
        cv.restore();
        // delete icon
        if (dragging) {
            if (deleteIcon != null && !deleteIcon.isRecycled()) {
                // The call receives the positive rotation, scaleFactor and the top-left corner.
                // The result is used as the icon centre, so half the icon size is subtracted
                // before drawing.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2f, posY, rotateDegree, scaleFactor,
                        posX, posY, posX + (bitmapWidth / 2f));
                cv.save();
                cv.translate(iconCenters[0] - deleteIcon.getWidth() / 2f,
                        iconCenters[1] - deleteIcon.getHeight() / 2f);
                cv.drawBitmap(deleteIcon, iconMatrix, iconPaint);
                cv.restore();
            }
            // flip icon
            if (flipIcon != null && !flipIcon.isRecycled()) {
                // The same placement is used at the top-right corner for the flip icon.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2f, posY, rotateDegree, scaleFactor,
                        posX + bitmapWidth, posY, posX + (bitmapWidth / 2f));
                cv.save();
                cv.translate(iconCenters[0] - flipIcon.getWidth() / 2f,
                        iconCenters[1] - flipIcon.getHeight() / 2f);
                cv.drawBitmap(flipIcon, iconMatrix, iconPaint);
                cv.restore();
            }
            // resize icon
            if (resizeIcon != null && !resizeIcon.isRecycled()) {
                // The same placement is used at the bottom-right corner for the resize icon; no
                // icon is drawn for the bottom-left handle.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2f, posY, rotateDegree, scaleFactor,
                        posX + bitmapWidth, posY + bitmapHeight, posX + (bitmapWidth / 2f));
                cv.save();
                cv.translate(iconCenters[0] - resizeIcon.getWidth() / 2f,
                        iconCenters[1] - resizeIcon.getHeight() / 2f);
                cv.drawBitmap(resizeIcon, iconMatrix, iconPaint);
                cv.restore();
            }
        }
    }
}
