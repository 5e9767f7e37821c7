/*
 * Shared interpolator instances and two interpolation helpers for animation code. lerpClamped
 * holds a value fixed outside a fraction window and maps the inside of the window through
 * GeometryUtils.lerp, while lerpInt interpolates integers with rounding. All members are static,
 * so callers reuse the same interpolator objects instead of creating new ones for each animation.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import app.util.GeometryUtils;

public final class AnimationUtils {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final FastOutSlowInInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Returns startValue before the window and endValue after it. Inside, fraction is rescaled to
     * 0..1 across the window; for example, window 0.2..0.6 and fraction 0.4 give 0.5.
     * startFraction must be below endFraction.
     */
    public static float lerpClamped(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return startValue;
        }
        if (fraction > endFraction) {
            return endValue;
        }
        // lerp(end, start, t, start) works out to (end - start) * t + start; for example, values
        // 10 to 30 at a rescaled t of 0.5 give 20 * 0.5 + 10 = 20.
        return GeometryUtils.lerp(endValue, startValue, (fraction - startFraction) / (endFraction - startFraction), startValue);
    }
    /**
     * Fractions outside 0..1 are not clamped and extrapolate. Math.round rounds halves up, so 0.25
     * from 10 to 0 gives round(-2.5) = -2, plus 10 = 8.
     */
    public static int lerpInt(float fraction, int startValue, int endValue) {
        // Example: fraction 0.5 from 10 to 20 gives round(5) + 10 = 15.
        return Math.round(fraction * (endValue - startValue)) + startValue;
    }
}
