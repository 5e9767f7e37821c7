/*
 * Extends the base sticker with a fourth corner icon and a touch handler that selects, moves,
 * flips, deletes, resizes and rotates the sticker. On each touch the scale detector and layer see
 * the event first. Then ACTION_DOWN hit-tests the press to pick a mode: a press on the
 * bottom-right icon sets rotating, so later ACTION_MOVE events resize and rotate instead of
 * dragging. activePointerId and lastTouchX/Y carry state between events, and ACTION_UP or
 * ACTION_CANCEL clears the rotating flag. The plus corner reports through notifyAction to the
 * listener held in activity.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brironix.enjoyphoto.R;

import app.colorpicker.AppUtils;
import app.colorpicker.ServiceLoaderUtil;
import callbacks.StickerListener;

public class ResizableStickerView extends OpacityViewBase {
    public Bitmap plusIcon;

    public ResizableStickerView(Context context, int invert) {
        super(context, invert);
        // A failed decode is only logged; plusIcon then stays null and onDraw skips it.
        try {
            this.plusIcon = BitmapFactory.decodeResource(getResources(), R.drawable.plus1_circle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base draw runs first, so the plus icon is painted on top of the sticker and the
        // other three icons.
        super.onDraw(canvas);
        if (this.dragging && this.plusIcon != null && !this.plusIcon.isRecycled()) {
            // the plus icon sits on the bottom-left corner
            this.iconCenters = ServiceLoaderUtil.interpolateArray(this.bitmapHeight, 2.0f, this.posY, this.rotateDegree, this.scaleFactor, this.posX, this.posY + this.bitmapHeight, this.posX + (this.bitmapWidth / 2.0f));
            canvas.save();
            canvas.translate(this.iconCenters[0] - (this.plusIcon.getWidth() / 2.0f), this.iconCenters[1] - (this.plusIcon.getHeight() / 2.0f));
            canvas.drawBitmap(this.plusIcon, this.iconMatrix, this.iconPaint);
            canvas.restore();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        // Without a scale detector or layer the event is refused, so Android sends no later events
        // of that gesture to this view.
        if (this.scaleDetector == null) {
            return false;
        }
        if (this.layer == null) {
            return false;
        }
        // Both helpers receive every event, including ones this method then ignores, so a pinch is
        // already tracked when the drag code checks isInProgress.
        this.scaleDetector.onTouchEvent(motionEvent);
        this.layer.handleTouch(motionEvent);
        // The mask strips the pointer index.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.lastTouchX = motionEvent.getX();
                this.lastTouchY = motionEvent.getY();
                this.activePointerId = motionEvent.getPointerId(0);
                // Dividing by scale keeps the touch zone a fixed size on screen: iconWidth 60 at
                // scale 2 gives 30 on screen and 15 in sticker units.
                // half size of a corner icon's touch zone in sticker coordinates
                float zone = this.iconWidth / 2.0f / this.scaleFactor;
                // map the touch point back into the sticker's unrotated, unscaled frame
                float[] point = ServiceLoaderUtil.interpolateArray(this.bitmapHeight, 2.0f, this.posY, -this.rotateDegree, 1.0f / this.scaleFactor, this.lastTouchX, this.lastTouchY, this.posX + (this.bitmapWidth / 2.0f));
                // A press inside the untransformed bounds selects the sticker and is reported as
                // handled. Outside the bounds, the result depends only on the corner tests below.
                if (point[0] >= this.posX && point[0] <= this.posX + this.bitmapWidth
                        && point[1] >= this.posY && point[1] <= this.posY + this.bitmapHeight) {
                    onSelected();
                    handled = true;
                } else {
                    handled = false;
                }
                // Cleared on every press, so a new gesture starts as a drag unless it lands on the
                // resize corner.
                this.rotating = false;
                // Corner zones are tested only while the icons are visible, and they reach zone
                // beyond the bounds, so a touch just outside the sticker can still be consumed.
                if (this.dragging) {
                    // top-left corner: delete
                    if (point[0] >= this.posX - zone && point[0] <= this.posX + zone
                            && point[1] >= this.posY - zone && point[1] <= this.posY + zone) {
                        StickerListener stickerListener = this.activity;
                        if (stickerListener != null) {
                            stickerListener.removeSelectedLayer();
                        }
                        handled = true;
                    }
                    // top-right corner: flip
                    float right = this.bitmapWidth + this.posX;
                    if (point[0] >= right - zone && point[0] <= right + zone
                            && point[1] >= this.posY - zone && point[1] <= this.posY + zone) {
                        flipHorizontal();
                        handled = true;
                    }
                    // bottom-right corner: resize and rotate
                    float bottom = this.bitmapHeight + this.posY;
                    if (point[0] >= right - zone && point[0] <= right + zone
                            && point[1] >= bottom - zone && point[1] <= bottom + zone) {
                        this.rotating = true;
                        handled = true;
                    }
                    // bottom-left corner: plus
                    if (point[0] >= this.posX - zone && point[0] <= this.posX + zone
                            && point[1] >= bottom - zone && point[1] <= bottom + zone) {
                        // Passes viewId so the listener can tell which sticker's plus icon was
                        // pressed.
                        notifyAction(this.viewId);
                        handled = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends any rotation and forgets the tracked pointer.
                setFocusable(false);
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                this.rotating = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Uses the pointer recorded at ACTION_DOWN or handed over on ACTION_POINTER_UP, so
                // only that finger drives the move.
                int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                float x = motionEvent.getX(pointerIndex);
                float y = motionEvent.getY(pointerIndex);
                if (this.rotating) {
                    // Size and angle are both derived from the sticker centre, its unrotated
                    // bottom-right corner and the finger. A ratio of exactly 1 or an angle of 0
                    // leaves the current value untouched.
                    float distanceRatio = AppUtils.distanceRatio(this.posX + (this.bitmapWidth / 2.0f), this.posY + (this.bitmapHeight / 2.0f), this.posX + this.bitmapWidth, this.posY + this.bitmapHeight, x, y);
                    if (distanceRatio != 1.0f) {
                        setmScaleFactor(distanceRatio);
                    }
                    float angle = AppUtils.angleBetween(this.posX + (this.bitmapWidth / 2.0f), this.posY + (this.bitmapHeight / 2.0f), this.posX + this.bitmapWidth, this.posY + this.bitmapHeight, x, y);
                    if (angle != 0.0f) {
                        // isAcuteAngle decides whether the angle is applied as is or negated.
                        setmRotationDegrees(!AppUtils.isAcuteAngle(this.posX, this.posX + (this.bitmapWidth / 2.0f), this.posY + (this.bitmapHeight / 2.0f), this.posX + this.bitmapWidth, this.posY + this.bitmapHeight, x, y)
                                ? -angle : angle);
                    }
                } else {
                    // While a pinch is in progress the sticker is not moved. The last touch is
                    // still updated, so the first drag step after the pinch starts from the
                    // current finger position instead of jumping.
                    if (!this.scaleDetector.isInProgress()) {
                        float dx = x - this.lastTouchX;
                        float dy = y - this.lastTouchY;
                        this.posX += dx;
                        this.posY += dy;
                        invalidate();
                    }
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                this.rotating = false;
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = motionEvent.getActionIndex();
                // When the tracked finger lifts, tracking moves to another finger: index 0 hands
                // over to index 1, and any other index hands over to 0. The last touch is reset to
                // that finger so the next move does not jump.
                if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.lastTouchX = motionEvent.getX(newPointerIndex);
                    this.lastTouchY = motionEvent.getY(newPointerIndex);
                    this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                }
                break;
            }
            default:
                break;
        }
        // Redraws after every event so icon visibility and transforms follow dragging, rotating
        // and position changes.
        invalidate();
        return handled;
    }

    /**
     * Forwards the sticker id to the listener's onAddClicked.
     */
    public void notifyAction(int id) {
        this.activity.onAddClicked(id);
    }
}
