/*
 * Keeps the app bar's background and status-bar foreground at the same elevation while a
 * ValueAnimator runs. Each animation frame reads the animated float and pushes it to both
 * drawables.
 */
package ui.appbar;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class AppBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final AppBarLayout appBar;
    public final MaterialShapeDrawable background;

    public AppBarAnimatorListener(final AppBarLayout appBar, final MaterialShapeDrawable background) {
        this.appBar = appBar;
        this.background = background;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must be built with float values, or this cast fails.
        final float elevation = (float) animation.getAnimatedValue();
        background.setElevation(elevation);
        final Drawable foreground = appBar.getStatusBarForeground();
        // The foreground may be null or another drawable type; in that case only the background
        // changes.
        if (foreground instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) foreground).setElevation(elevation);
        }
    }
}
