/*
 * Moves a view so that it sits exactly topAndBottomOffset below its recorded layout position.
 */
package ui.appbar;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int layoutLeft;

    public int topAndBottomOffset;

    public ViewOffsetHelper(final View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        // Shifts by the difference from where the view is now. With layoutTop 100, an offset of
        // -50 and the view already at 60, it moves by -90 to land at 50. Horizontal position
        // always returns to layoutLeft.
        ViewCompat.offsetTopAndBottom(view, topAndBottomOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, 0 - (view.getLeft() - layoutLeft));
    }
}
