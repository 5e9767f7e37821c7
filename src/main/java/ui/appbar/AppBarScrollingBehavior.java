/*
 * Places a scrolling child below an app bar inside a CoordinatorLayout. Subclasses pick the app
 * bar out of the child's dependencies through findAppbar. onMeasureChild then sizes the child for
 * the space below that bar, and layoutChildView positions it by gravity under the bar's bottom
 * edge. It can pull the child up by overlapPx scaled by getOverlapRatio. childOffset records the
 * gap left between the bar and the child. The child falls back to normal CoordinatorLayout
 * handling when no app bar is found.
 */
package ui.appbar;

import androidx.core.math.MathUtils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class AppBarScrollingBehavior extends ViewOffsetBehavior<View> {


    public final Rect childRect = new Rect();
    public final Rect outRect = new Rect();

    public int overlapPx;
    public int childOffset = 0;

    public AppBarScrollingBehavior() {
    }

    public AppBarScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* Lays the child out below the app bar found among its dependencies,
     * or lets the CoordinatorLayout lay it out when there is none.
     */
    @Override
    public final void layoutChildView(CoordinatorLayout layout, View child, int layoutDirection) {
        // A null result means no app bar dependency, which selects the fallback branch below.
        final AppBarLayout header = findAppbar(layout.getDependencies(child));

        if (header != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect available = childRect;
            // The area starts at the bar's bottom edge. Its bottom is the layout height plus the
            // bar's bottom. For example, height 1000, bar bottom 200 and zero padding and margins
            // give top 200 and bottom 1200, which keeps the full 1000 px for the child.
            available.set(
                    layout.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    layout.getWidth() - layout.getPaddingRight() - lp.rightMargin,
                    layout.getHeight() + header.getBottom()
                            - layout.getPaddingBottom() - lp.bottomMargin);

            WindowInsetsCompat lastInsets = layout.getLastWindowInsets();
            if (lastInsets != null) {
                // If we're set to handle insets but this child isn't, then it has been measured as if there are no insets
                // We need to lay it out to match horizontally.
                if (ViewCompat.getFitsSystemWindows(layout) && !ViewCompat.getFitsSystemWindows(child)) {
                    // This only narrows the area horizontally; vertical insets are left to
                    // measurement.
                    available.left += lastInsets.getSystemWindowInsetLeft();
                    available.right -= lastInsets.getSystemWindowInsetRight();
                }
            }

            Rect out = outRect;

            // Children without gravity are placed at start and top, as resolveAnchoredChildGravity
            // supplies. The result is written into the reused outRect.
            GravityCompat.apply(resolveAnchoredChildGravity(lp.gravity),child.getMeasuredWidth(), child.getMeasuredHeight(), available, out, layoutDirection);

            // With overlapPx 40 and a ratio of 0.5 the child is raised 20 px over the bar. The
            // clamp keeps the shift between 0 and overlapPx even if a subclass returns a ratio
            // outside 0..1.
            final float overlapRatioForOffset = (this.overlapPx == 0) ? 0.f : getOverlapRatio(header);
            final int overlapPxForOffset = MathUtils.clamp((int) (overlapRatioForOffset * overlapPx), 0, overlapPx);

            // Finally, lay that out as normal
            child.layout(out.left, out.top - overlapPxForOffset, out.right, out.bottom - overlapPxForOffset);

            // Measured before the overlap shift, so it reflects only margins and gravity, e.g. top
            // margin 16 gives 16.
            childOffset = out.top - header.getBottom();


        } else {
            // Without an app bar the child is laid out normally and no offset is recorded.
            layout.onLayoutChild(child, layoutDirection);
            childOffset = 0;
        }
    }

    @Override
    public final boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Match-parent and wrap-content children are measured to fill the space below the app bar

        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Children with a fixed height keep default measuring, because this branch is skipped and
        // false is returned.
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {

            final AppBarLayout header = findAppbar(parent.getDependencies(child));
            if (header != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A positive size from the parent is used as given; with top and bottom insets of
                // 50 and 100 it grows by 150 when the bar fits system windows.
                if (availableHeight > 0) {
                    if (ViewCompat.getFitsSystemWindows(header)) {
                        WindowInsetsCompat insets = parent.getLastWindowInsets();
                        if (insets != null) {
                            availableHeight += insets.getSystemWindowInsetTop() + insets.getSystemWindowInsetBottom();
                        }
                    }
                } else {
                    // If we have no height limit, grab the entire parent's height.
                    availableHeight = parent.getHeight();
                }

                // By default getHeaderHeight equals the measured header height, so the two cancel.
                // Available 1000 with a 200 px header gives a 1000 px spec. A subclass returning a
                // larger header height gives the child that much extra room.
                final int height = getHeaderHeight(header) + availableHeight;
                final int headerHeight = header.getMeasuredHeight();
                // Clearing any leftover translation keeps the new measurement from stacking on a
                // previous shift.
                child.setTranslationY(0.0f);
                // MATCH_PARENT asks for exactly that height, while WRAP_CONTENT uses it as an
                // upper limit.
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                        View.MeasureSpec.makeMeasureSpec(height - headerHeight,
                                lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                                        ? View.MeasureSpec.EXACTLY
                                        : View.MeasureSpec.AT_MOST), heightUsed);
                // True tells CoordinatorLayout the child was measured here; false below lets it
                // measure the child itself.
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the app bar this child follows, or null when none of the dependencies qualifies.
     */
    public abstract AppBarLayout findAppbar(final List<View> dependencies);

    public int getHeaderHeight(View child) {
        return child.getMeasuredHeight();
    }

    /**
     * Fraction of overlapPx to apply. The default of 1 always applies the full overlap.
     */
    public float getOverlapRatio(View child) {
        return 1.0f;
    }

    /**
     * Gravity.NO_GRAVITY is 0, so an unset layout_gravity resolves to start and top.
     */
    private static int resolveAnchoredChildGravity(int gravity) {
        if (gravity == Gravity.NO_GRAVITY) {
            return Gravity.START | Gravity.TOP;
        }
        return gravity;
    }
}
