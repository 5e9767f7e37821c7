/*
 * Base CoordinatorLayout behavior that keeps a vertical offset on a child across layouts.
 * onLayoutChild lets layoutChildView position the child and records that position in a
 * ViewOffsetHelper. It then reapplies the stored offset, so the child stays shifted after every
 * relayout. An offset requested before the first layout waits in pendingOffset and is applied once
 * the helper exists.
 */
package ui.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

// View offset behavior
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {


    public ViewOffsetHelper offsetHelper;

    //    Top offset to apply once the ViewOffsetHelper is set up; it is reset back to zero after that
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
        super();
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // We next layout the view
        layoutChildView(parent, child, layoutDirection);

        // The helper is created on the first layout and kept for the child from then on.
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }

//        Record the laid-out position before applying the offsets
        offsetHelper.layoutTop = offsetHelper.view.getTop();
        // These recorded values are the baseline that applyOffsets measures its shifts from.
        offsetHelper.layoutLeft = offsetHelper.view.getLeft();

        // Layout puts the view back at its plain position, so the stored offset is reapplied each
        // time.
        offsetHelper.applyOffsets();

//        If we have a pending, apply it now
        if (pendingOffset != 0) {
            // A pending offset replaces any stored one and is then cleared, so it applies only
            // once.
            if (offsetHelper.topAndBottomOffset != pendingOffset) {
                offsetHelper.topAndBottomOffset = pendingOffset;
                offsetHelper.applyOffsets();
            }
            pendingOffset = 0;
        }

        return true;
    }

    /**
     * Default placement; subclasses override it to position the child themselves.
     */
    public void layoutChildView(CoordinatorLayout layout, V child, int layoutDirection) {
        layout.onLayoutChild(child, layoutDirection);
    }

    @SuppressWarnings("WeakerAccess")
    public final int getTopAndBottomOffset() {
        // 0 before the first layout, even when pendingOffset is set.
        return offsetHelper != null ? offsetHelper.topAndBottomOffset : 0;
    }
}
