/*
 * Lets a view in a CoordinatorLayout be dragged and flung vertically by changing its
 * top-and-bottom offset. onInterceptTouchEvent decides whether to take a gesture, starting a drag
 * on ACTION_DOWN inside the child when canDragView allows it. onTouchEvent turns moves into
 * clamped offsets through scrollAndClamp, and on release hands the measured velocity to an
 * OverScroller. FlingRunnable applies the scroller's positions frame by frame. The two touch
 * callbacks share the drag flag, pointer id, last touch y and velocity tracker, which are cleared
 * on up or cancel. Subclasses tune it through canDragView, getMaxDragOffset, getScrollRange and
 * onFlingFinished.
 */
package ui.appbar;

import androidx.core.math.MathUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewCompat;

public abstract class HeaderFlingBehavior<V extends View> extends ViewOffsetBehavior<V>{

    public OverScroller scroller;

    public FlingRunnable flingRunnable;

    public boolean isBeingDragged;
    public int activePointerId = INVALID_POINTER;
    public int lastTouchY;
    /**
     * -1 marks the slop as not yet read; the first intercepted event loads it from
     * ViewConfiguration.
     */
    public int touchSlop = -1;
    private static final int INVALID_POINTER = -1;

    public VelocityTracker velocityTracker;


    public HeaderFlingBehavior() {
        super();
    }

    public HeaderFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        // A move of an active drag that goes further than the touch slop is taken over. The y is
        // stored so the next onTouchEvent computes its delta from here.
        if (
                event.getActionMasked() == MotionEvent.ACTION_MOVE && isBeingDragged) {
            if (activePointerId == INVALID_POINTER) {
                return false;
            }
            final int pointerIndex = event.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                return false;
            }

            final int y = (int) event.getY(pointerIndex);
            final int yDiff = Math.abs(y - lastTouchY);
            if (yDiff > touchSlop) {
                lastTouchY = y;
                return true;
            }
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

            // Each new gesture starts from no pointer, so a stale id from an earlier gesture is
            // never used.
            activePointerId = INVALID_POINTER;
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Both conditions must hold. Since canDragView returns false by default, a subclass
            // must override it for any drag to start.
            isBeingDragged = canDragView(child) && parent.isPointInChildBounds(child, x, y);


            if (isBeingDragged) {
                lastTouchY = y;
                activePointerId = event.getPointerId(0);
                ensureVelocityTracker();
                // Touching down during a running fling stops it and takes the gesture immediately.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }

        // Every event seen while intercepting is recorded, so the release velocity covers the
        // whole gesture.
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        boolean shouldSnap = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                // The pointer can be missing after a cancel reset activePointerId, and then the
                // move is ignored.
                if (activePointerIndex == -1) {
                    return false;
                }

                final int y = (int) event.getY(activePointerIndex);
                // Positive when the finger moves up. For example, last y 400 and y 350 give dy 50,
                // so the new offset is the current offset minus 50.
                int dy = lastTouchY - y;
                lastTouchY = y;


                int maxDragOffset = getMaxDragOffset(child);

                // The range runs from getMaxDragOffset up to 0. With a 300 px view and offset 0,
                // that 50 px move lands at -50, inside -300..0.
                scrollAndClamp(parent, child, getCurrentOffset() - dy, maxDragOffset, 0);

                break;

            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second; a downward finger gives positive
                    // velocity, which moves the offset toward 0.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = velocityTracker.getYVelocity(activePointerId);

                    int minOffset = -getScrollRange(child);

                    // Cancelling an earlier fling first ensures only one runnable writes the
                    // offset at a time.
                    if (flingRunnable != null) {
                        child.removeCallbacks(flingRunnable);
                        flingRunnable = null;
                    }
                    fling(parent, child, yVelocity, minOffset, 0);

                    // The gesture reports as handled even though the drag flag is cleared in the
                    // fall-through below.
                    shouldSnap = true;
                }
                // $FALLTHROUGH
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;

                if (velocityTracker != null) {
                    // The tracker goes back to the pool and is obtained again on the next drag.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = event.getActionIndex();
                // Tracking switches to the other of the first two pointers, and the y is rounded
                // to the nearest pixel to avoid a jump.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = event.getPointerId(newPointerIndex);
                lastTouchY = (int) (event.getY(newPointerIndex) + 0.5f);
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        // True while dragging or on the release that started a fling.
        return (isBeingDragged || shouldSnap);

    }

    public int scrollAndClamp(CoordinatorLayout coordinatorLayout, V appBarLayout, int newOffset,
                       int minOffset, int maxOffset) {
        // Offsets change only when minOffset is non-zero and the current offset already lies in
        // range. A zero-height view gives minOffset 0 and never moves.
        final int curOffset = getTopAndBottomOffset();
        int consumed = 0;

        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {

            // For example, range -300..0, current -50 and requested -400 move the view to -300.
            newOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {

                // Apply the offset now, or keep it until the next layout
                final ViewOffsetHelper helper = offsetHelper;
                if (helper != null) {
                    if (helper.topAndBottomOffset != newOffset) {
                        helper.topAndBottomOffset = newOffset;
                        helper.applyOffsets();
                    }
                } else {
                    // Before the first layout there is no helper, so the value waits in
                    // pendingOffset for onLayoutChild.
                    pendingOffset = newOffset;
                }

                // Update how much dy we have consumed
                consumed = curOffset - newOffset;
            }
        }

        return consumed;
    }

    private void fling(CoordinatorLayout coordinatorLayout, V layout, float velocityY,
                       int minOffset, int maxOffset) {

        // The scroller is created lazily on the first fling and reused afterwards.
        OverScroller scroller = this.scroller;
        if (scroller == null) {
            this.scroller = scroller = new OverScroller(layout.getContext());
        }
        scroller.fling(
                0,
                getTopAndBottomOffset(), // curr
                0,
                Math.round(velocityY), // velocity.
                0, 0, // x
                minOffset, maxOffset); // y

        // A fling that is already finished calls onFlingFinished right away instead of posting.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(coordinatorLayout, layout);
            ViewCompat.postOnAnimation(layout, flingRunnable);
        } else {
            onFlingFinished(layout,coordinatorLayout);
        }

    }

    public final class FlingRunnable implements Runnable {
        public final CoordinatorLayout parent;
        public final V view;

        public FlingRunnable(CoordinatorLayout parent, V view) {
            this.parent = parent;
            this.view = view;
        }

        @Override
        public final void run() {
            // Each frame applies the scroller's current y and posts itself again until the
            // scroller stops, then calls onFlingFinished once.
            if (view != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    applyTopOffset(parent, view, scroller.getCurrY());

                    // Post ourselves so that we run on the next animation
                    ViewCompat.postOnAnimation(view, this);
                } else {
                    onFlingFinished(view,parent);
                }
            }
        }
    }

    /**
     * Hook run when a fling ends; the default does nothing.
     */
    public void onFlingFinished(View layout,CoordinatorLayout parent) {
        // no-op

    }

    public final void applyTopOffset(CoordinatorLayout layout, View view, int offset) {
        // Integer.MIN_VALUE and MAX_VALUE make the range unbounded, so fling positions pass
        // through unclamped. The scroller's own bounds limit them.
        this.scrollAndClamp(layout, (V) view, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public boolean canDragView(V view) {
        return false;
    }

    /**
     * Lowest offset a drag can reach; by default the full height above the resting position.
     */
    public int getMaxDragOffset(V view) {
        return -view.getHeight();
    }

    /**
     * Distance a fling may travel upward; onTouchEvent negates it for the lower bound.
     */
    public int getScrollRange(V view) {
        return view.getHeight();
    }

    /**
     * Offset that drags start from; the default reads the live helper offset.
     */
    public int getCurrentOffset() {
        return getTopAndBottomOffset();
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

}
