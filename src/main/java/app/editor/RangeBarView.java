/*
 * A draggable bar that moves only vertically, between minPosY and maxPosY. Two instances, looked
 * up by id from the TallerActivity, mark the start and end of a band. When either bar is released,
 * the band between them is converted to photo coordinates, stored on the activity's photoView and
 * handed to a TallerCropTask on a new thread. attachTo must receive a TallerActivity, because it
 * is cast without a check.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.TallerActivity;

import app.colorpicker.ServiceLoaderUtil;
import app.handlers.TallerCropTask;
import app.ui.click.FilterImageView;

public final class RangeBarView extends FilterImageView {
    public float minPosY;
    public float maxPosY;
    public TallerActivity tallerActivity;

    public RangeBarView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void attachTo(BaseActivity a) {
        super.attachTo(a);
        tallerActivity = (TallerActivity) a;
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    public float getmMinPosY() {
        return minPosY;
    }

    public void setmMinPosY(float minPosY) {
        this.minPosY = minPosY;
    }

    public float getmMaxPosY() {
        return maxPosY;
    }

    public void setmMaxPosY(float maxPosY) {
        this.maxPosY = maxPosY;
    }

    @Override
    public final void onDraw(Canvas cv) {
        // Only the translation is applied, so the bar is never rotated or scaled on screen.
        if (bitmap == null || bitmap.isRecycled())
            return;
        cv.translate(posX, posY);
        cv.drawBitmap(bitmap, 0, 0, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean clickHandled = false;
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);
                // retrieve touch point
                float angle = 0;
                // The hit test passes a zero angle and a scale of 1, then checks the returned
                // point against the bar's box; a touch outside the box leaves clickHandled false.
                float[] rotatedPoint = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2f, posY, angle,
                        1f, lastTouchX, lastTouchY, posX + (bitmapWidth / 2f));
                // handle event
                if (rotatedPoint[0] >= posX
                        && rotatedPoint[0] <= posX + bitmapWidth
                        && rotatedPoint[1] >= posY
                        && rotatedPoint[1] <= posY + bitmapHeight) {
                    clickHandled = true;
                    tallerActivity.resetRatioBar();
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to the other pointer: index 0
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
                // Horizontal motion is ignored; only dy moves the bar, and posY is then clamped.
                // For example, posY 590 with maxPosY 600 and dy 20 gives 610, which is clamped to
                // 600.
                float dy = y - lastTouchY;
                posY += dy;
                if (posY < minPosY)
                    posY = minPosY;
                else if (posY > maxPosY)
                    posY = maxPosY;
                invalidate();
                // The last touch is stored after clamping, so after dragging past a limit the bar
                // moves back as soon as the finger reverses.
                lastTouchX = x;
                lastTouchY = y;
            }
            break;
            case MotionEvent.ACTION_UP: {
                setFocusable(false);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (tallerActivity.photoView != null) {
                    int[] ints = new int[2];
                    float scale = tallerActivity.photoView.getmScaleFactor();
                    // ids of the start and end range bars
                    RangeBarView rangeBarStart = (RangeBarView) tallerActivity
                            .findHandleById(1234);
                    RangeBarView rangeBarEnd = (RangeBarView) tallerActivity
                            .findHandleById(5678);
                    if (rangeBarStart != null && rangeBarEnd != null) {
                        // The band limits come from the start bar's minPosY and maxPosY only. The
                        // band begins at whichever bar is higher, measured from that minimum.
                        float boundaryHeight = rangeBarStart.getmMaxPosY()
                                - rangeBarStart.getmMinPosY();
                        float updatedStart = Math.min(rangeBarStart.getmPosY(),
                                rangeBarEnd.getmPosY())
                                - rangeBarStart.getmMinPosY();
                        // The start is kept between 2 and boundaryHeight - 4, and the height
                        // between 4 and the room left below the start minus 2. For example, min
                        // 100, max 600 and bars at 150 and 350 give start 50 and height 200,
                        // within the limit of 448.
                        if (updatedStart < 2)
                            updatedStart = 2;
                        if (updatedStart > boundaryHeight - 4)
                            updatedStart = boundaryHeight - 4;
                        float updatedHeight = Math.abs(rangeBarStart.getmPosY()
                                - rangeBarEnd.getmPosY());
                        if (updatedHeight < 4)
                            updatedHeight = 4;
                        if (updatedHeight > boundaryHeight - updatedStart - 2)
                            updatedHeight = boundaryHeight - updatedStart - 2;
                        // Dividing by the photo's scale factor converts the band into photo
                        // pixels; the start is rounded and the height truncated, so scale 2 gives
                        // 25 and 100.
                        ints[0] = (int) (updatedStart / scale + 0.5);
                        ints[1] = (int) (updatedHeight / scale);
                    }
                    // If either bar is missing, ints stays {0, 0} and those values are still
                    // applied.
                    tallerActivity.photoView.setMidStart(ints[0]);
                    tallerActivity.photoView.setMidHeight(ints[1]);
                    tallerActivity.resetRatioBar();
                    ThreePartSticker photoView = tallerActivity.photoView;
                    int midStart = photoView.getMidStart();
                    int midHeight = tallerActivity.photoView.getMidHeight();
                    // The crop runs on its own thread with the values just stored, while photoView
                    // is invalidated straight away.
                    new Thread(new TallerCropTask(tallerActivity, midStart,
                            midHeight, photoView)).start();
                    tallerActivity.photoView.invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
            }
            break;
        }
        // Every event ends with a redraw, whichever case ran.
        invalidate();
        return clickHandled;
    }
}
