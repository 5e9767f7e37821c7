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

/**
 * Sticker that also draws a plus icon on its bottom-left corner and turns touches on the four
 * corner icons into delete, flip, resize/rotate and add actions.
 */
public class ResizableStickerView extends OpacityViewBase {
    public Bitmap plusIcon;

    public ResizableStickerView(Context context, int invert) {
        super(context, invert);
        // If decoding throws, plusIcon stays null and onDraw simply skips the plus icon.
        try {
            this.plusIcon = BitmapFactory.decodeResource(getResources(), R.drawable.plus1_circle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The base class draws the sticker and its other icons first, so the plus icon lands on
        // top, and only while the sticker is selected for dragging.
        if (this.dragging && this.plusIcon != null && !this.plusIcon.isRecycled()) {
            // the plus icon sits on the bottom-left corner
            this.iconCenters = ServiceLoaderUtil.interpolateArray(this.bitmapHeight, 2.0f, this.posY, this.rotateDegree, this.scaleFactor, this.posX, this.posY + ((float) this.bitmapHeight), this.posX + (((float) this.bitmapWidth) / 2.0f));
            canvas.save();
            // Shift by half the icon size so the icon is centred on the corner point, not hung
            // from it.
            canvas.translate(this.iconCenters[0] - (((float) this.plusIcon.getWidth()) / 2.0f), this.iconCenters[1] - (((float) this.plusIcon.getHeight()) / 2.0f));
            canvas.drawBitmap(this.plusIcon, this.iconMatrix, this.iconPaint);
            canvas.restore();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z = false;
        // Without a scale detector or layer, the event is not consumed.
        if (this.scaleDetector == null) {
            return false;
        }
        if (this.layer == null) {
            return false;
        }
        // Both detectors see every event before the switch, so isInProgress() below reflects the
        // current pinch.
        this.scaleDetector.onTouchEvent(motionEvent);
        this.layer.handleTouch(motionEvent);
        // The mask strips the pointer index: 0 down, 1 up, 2 move, 3 cancel, 6 a secondary pointer
        // up.
        int action = motionEvent.getAction() & 255;
        switch (action) {
            case 0: {
                this.lastTouchX = motionEvent.getX();
                this.lastTouchY = motionEvent.getY();
                this.activePointerId = motionEvent.getPointerId(0);
                // Dividing by scale keeps the touch zone a fixed size on screen: iconWidth 60 at
                // scale 2 gives 30 on screen and 15 in sticker units.
                float f = (this.iconWidth / 2.0f) * 1.0f;
                float f2 = this.scaleFactor;
                // half size of a corner icon's touch zone in sticker coordinates
                float f3 = f / f2;
                float f4 = -this.rotateDegree;
                // map the touch point back into the sticker's unrotated, unscaled frame
                float[] interpolateArray = ServiceLoaderUtil.interpolateArray(this.bitmapHeight, 2.0f, this.posY, f4, 1.0f / f2, this.lastTouchX, this.lastTouchY, this.posX + (((float) this.bitmapWidth) / 2.0f));
                // A touch inside the unrotated bounds selects the sticker and consumes the event.
                if (interpolateArray[0] >= this.posX && interpolateArray[0] <= this.posX + ((float) this.bitmapWidth)
                        && interpolateArray[1] >= this.posY && interpolateArray[1] <= this.posY + ((float) this.bitmapHeight)) {
                    onSelected();
                    z = true;
                } else {
                    z = false;
                }
                // Cleared on every down, so only a fresh press on the bottom-right corner starts a
                // resize.
                this.rotating = false;
                // Corner zones are tested only while the icons are visible, and they reach f3
                // beyond the bounds, so a touch just outside the sticker can still be consumed.
                if (this.dragging) {
                    // top-left corner: delete
                    if (interpolateArray[0] >= this.posX - f3 && interpolateArray[0] <= this.posX + f3
                            && interpolateArray[1] >= this.posY - f3 && interpolateArray[1] <= this.posY + f3) {
                        StickerListener stickerListener = this.activity;
                        if (stickerListener != null) {
                            stickerListener.removeSelectedLayer();
                        }
                        z = true;
                    }
                    // top-right corner: flip
                    float f6 = ((float) this.bitmapWidth) + this.posX;
                    if (interpolateArray[0] >= f6 - f3 && interpolateArray[0] <= f6 + f3
                            && interpolateArray[1] >= this.posY - f3 && interpolateArray[1] <= this.posY + f3) {
                        flipHorizontal();
                        z = true;
                    }
                    // bottom-right corner: resize and rotate
                    float f7 = ((float) this.bitmapWidth) + this.posX;
                    float f8 = ((float) this.bitmapHeight) + this.posY;
                    if (interpolateArray[0] >= f7 - f3 && interpolateArray[0] <= f7 + f3
                            && interpolateArray[1] >= f8 - f3 && interpolateArray[1] <= f8 + f3) {
                        this.rotating = true;
                        z = true;
                    }
                    // bottom-left corner: plus
                    float f9 = ((float) this.bitmapHeight) + this.posY;
                    if (interpolateArray[0] >= this.posX - f3 && interpolateArray[0] <= this.posX + f3
                            && interpolateArray[1] >= f9 - f3 && interpolateArray[1] <= f9 + f3) {
                        notifyAction(this.viewId);
                        z = true;
                    }
                }
                break;
            }
            // Lift ends the drag pointer and any resize, so the next move cannot rescale.
            case 1:
                setFocusable(false);
                this.activePointerId = -1;
                this.rotating = false;
                break;
            case 2: {
                int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                float x = motionEvent.getX(findPointerIndex);
                float y = motionEvent.getY(findPointerIndex);
                // Scale and angle are taken from the centre, the bottom-right corner and the
                // finger; a ratio of 1 or an angle of 0 leaves the sticker unchanged.
                if (this.rotating) {
                    float distanceRatio = AppUtils.distanceRatio(this.posX + (((float) this.bitmapWidth) / 2.0f), this.posY + (((float) this.bitmapHeight) / 2.0f), this.posX + ((float) this.bitmapWidth), this.posY + ((float) this.bitmapHeight), x, y);
                    if (distanceRatio != 1.0f) {
                        setmScaleFactor(distanceRatio);
                    }
                    float angle = AppUtils.angleBetween(this.posX + (((float) this.bitmapWidth) / 2.0f), this.posY + (((float) this.bitmapHeight) / 2.0f), this.posX + ((float) this.bitmapWidth), this.posY + ((float) this.bitmapHeight), x, y);
                    if (angle != 0.0f) {
                        setmRotationDegrees(!AppUtils.isAcuteAngle(this.posX, this.posX + (((float) this.bitmapWidth) / 2.0f), this.posY + (((float) this.bitmapHeight) / 2.0f), this.posX + ((float) this.bitmapWidth), this.posY + ((float) this.bitmapHeight), x, y)
                                ? -angle : angle);
                    }
                } else {
                    // During a pinch the sticker is not moved, but the last point is still updated
                    // so the drag resumes without a jump.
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
            case 3:
                this.rotating = false;
                this.activePointerId = -1;
                break;
            // When the tracked pointer lifts, tracking hands over to the other of the first two
            // pointers and restarts from its position, avoiding a jump.
            case 6: {
                int pointerIndex = motionEvent.getActionIndex();
                if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                    int i = pointerIndex == 0 ? 1 : 0;
                    this.lastTouchX = motionEvent.getX(i);
                    this.lastTouchY = motionEvent.getY(i);
                    this.activePointerId = motionEvent.getPointerId(i);
                }
                break;
            }
            default:
                break;
        }
        // Redraw after every event, including ignored actions.
        invalidate();
        return z;
    }

    public void notifyAction(int i) {
        this.activity.onAddClicked(i);
    }
}
