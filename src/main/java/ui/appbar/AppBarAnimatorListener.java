package ui.appbar;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class AppBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final AppBarLayout appBar;
    public final MaterialShapeDrawable helper;

    public AppBarAnimatorListener(final AppBarLayout appBar, final MaterialShapeDrawable helper) {
        this.appBar = appBar;
        this.helper = helper;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        final float fraction = (float) animation.getAnimatedValue();
        helper.setElevation(fraction);
        final Drawable d = appBar.getStatusBarForeground();
        if (d instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) d).setElevation(fraction);
        }
    }
}
