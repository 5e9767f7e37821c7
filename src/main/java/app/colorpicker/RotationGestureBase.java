/*
 * Turns a two-finger twist into rotation of a FilterImageView: a second finger going down stores a
 * start snapshot, and each later move with enough pressure adds the change in angle between the
 * finger-to-finger vectors to rotateDegree. A gesture that begins with a finger inside the system
 * edge-slop band is held back until both fingers leave it. The methods cast this to SelectableItem
 * and its listener to FilterImageView.FilterLayer, so only such a subclass with such a listener
 * works. startEvent and currentEvent are owned copies, recycled before being replaced or when the
 * gesture ends.
 */
package app.colorpicker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.ui.click.FilterImageView;

import com.brironix.baseclasses.BaseActivity;

public abstract class RotationGestureBase {

    /**
     * Width of the screen-edge band in device-scaled pixels, read once from ViewConfiguration.
     */
    public final float edgeSlop;

    /**
     * False while waiting for a second finger or for both fingers to leave the edge band; true
     * once rotation is being applied.
     */
    public boolean tracking;

    /**
     * Copies made with MotionEvent.obtain, since the system may reuse a dispatched event; each
     * copy must be recycled here, not by the caller.
     */
    public MotionEvent startEvent;
    public MotionEvent currentEvent;

    public float currentPressure;
    public float startPressure;

    public float startDx;
    public float startDy;
    public float currentDx;
    public float currentDy;

    public final Context context;

    public RotationGestureBase(BaseActivity base) {
        context = base;
        edgeSlop = ViewConfiguration.get(base).getScaledEdgeSlop();
    }

    /**
     * True when either pointer lies within edgeSlop of any screen edge; e.g. on a 1080-pixel-wide
     * screen with slop 24, maxX is 1056, so a finger at raw x 1070 counts.
     */
    public final boolean isMultiTouchEdge(MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float maxX = metrics.widthPixels - edgeSlop;
        float maxY = metrics.heightPixels - edgeSlop;

        float p1x = event.getRawX();
        float p1y = event.getRawY();
        // Raw coordinates are only given for the first pointer, so pointer 0's raw-minus-local
        // offset is added to pointer 1's local coordinates to place it on screen.
        float coord1xOffset = event.getRawX() - event.getX();

        // With a single pointer the second point is (0, 0), which lies inside the band whenever
        // edgeSlop is above zero, so the method then returns true.
        float p2x = event.getPointerCount() > 1 ? event.getX(1) + coord1xOffset : 0.0f;
        float coord1yOffset = event.getRawY() - event.getY();

        float p2y = event.getPointerCount() > 1 ? event.getY(1) + coord1yOffset : 0.0f;
        boolean p1 = p1x < edgeSlop || p1y < edgeSlop || p1x > maxX || p1y > maxY;
        boolean p2 = p2x < edgeSlop || p2y < edgeSlop || p2x > maxX || p2y > maxY;
        // The three branches reduce to p1 || p2.
        if (p1 && p2) {
            return true;
        } else if (p1) {
            return true;
        } else {
            return p2;
        }
    }

    /**
     * Needs every event of the gesture in order; ACTION_MASK strips the pointer index so
     * POINTER_DOWN and POINTER_UP match for any finger.
     */
    public final void handleTouch(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (!tracking) {
            // Only a second finger going down starts a candidate gesture; a move counts here only
            // when an earlier start was held back at the edge.
            SelectableItem item = (SelectableItem) this;
            if (action != MotionEvent.ACTION_MOVE) {
                if (action != MotionEvent.ACTION_POINTER_DOWN) {
                    return;
                }

                // Copies left from an earlier gesture are released before a new start snapshot
                // replaces them.
                if (item.startEvent != null) {
                    item.startEvent.recycle();
                    item.startEvent = null;
                }
                if (item.currentEvent != null) {
                    item.currentEvent.recycle();
                    item.currentEvent = null;
                }

                item.tracking = false;
                item.selected = false;
                item.startEvent = MotionEvent.obtain(event);
                item.trackPointers(event);
                // If a finger is near an edge the gesture stays pending with selected set, and
                // later moves re-test it.
                item.selected = item.isMultiTouchEdge(event);
                if (item.selected) {
                    return;
                }
            } else {
                if (!item.selected) {
                    return;
                }
                item.selected = item.isMultiTouchEdge(event);
                if (item.selected) {
                    return;
                }
            }

            // getClass() is called only for its side effect of throwing NullPointerException when
            // listener is null.
            item.listener.getClass();
            item.tracking = true;
            return;
        }

        SelectableItem item = (SelectableItem) this;
        switch (action) {
            default:
                return;
            case MotionEvent.ACTION_MOVE:
                item.trackPointers(event);
                // A ratio at or below 0.67, e.g. 0.5 / 0.8 = 0.625, skips the move; a zero start
                // pressure gives NaN or infinity, and NaN fails the test.
                float pressureRatio = item.currentPressure / item.startPressure;

                if (pressureRatio > 0.67f) {
                    double startAngle = Math.atan2(item.startDy, item.startDx);
                    double currentAngle = Math.atan2(item.currentDy, item.currentDx);
                    // e.g. with the start vector at 0 degrees and the current one at 90, the
                    // change is -90, so rotateDegree grows by 90.
                    double change = (startAngle - currentAngle) * 180.0 / Math.PI;
                    FilterImageView.FilterLayer layers = (FilterImageView.FilterLayer) item.listener;
                    layers.filterImageView.rotateDegree -= (float) change;
                    // Replacing the start snapshot with this event makes the next change relative
                    // to this move, so each angle step is applied once.
                    item.startEvent.recycle();
                    item.startEvent = MotionEvent.obtain(event);
                }
                return;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    item.trackPointers(event);
                }

                if (!item.selected) {
                    item.listener.getClass();
                }

                if (item.startEvent != null) {
                    item.startEvent.recycle();
                    item.startEvent = null;
                }
                if (item.currentEvent != null) {
                    item.currentEvent.recycle();
                    item.currentEvent = null;
                }

                // Clearing both flags sends the next event back through the untracked path, where
                // only a new POINTER_DOWN restarts.
                item.tracking = false;
                item.selected = false;
                return;
        }
    }

    /**
     * Requires startEvent to be set and both it and event to hold at least two pointers, since
     * indices 0 and 1 are read from each.
     */
    public final void trackPointers(MotionEvent event) {
        MotionEvent startEvent = this.startEvent;

        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }
        this.currentEvent = MotionEvent.obtain(event);

        event.getEventTime();
        startEvent.getEventTime();

        // Pressure is read at the action's pointer index, which is 0 for a MOVE.
        currentPressure = event.getPressure(event.getActionIndex());
        startPressure = startEvent.getPressure(startEvent.getActionIndex());

        float x1 = startEvent.getX(0);
        float y1 = startEvent.getY(0);
        float x2 = startEvent.getX(1);
        float y2 = startEvent.getY(1);
        // Vectors run from pointer 0 to pointer 1, so the angle depends on finger order.
        startDx = x2 - x1;
        startDy = y2 - y1;

        float c2x1 = event.getX(0);
        float c2y1 = event.getY(0);
        float c2x2 = event.getX(1);
        float c2y2 = event.getY(1);
        currentDx = c2x2 - c2x1;
        currentDy = c2y2 - c2y1;
    }
}
