/*
 * Three static helpers: two turn a quotient into curve or point arguments, and one maps an
 * interpolation mode code to its name.
 */
package app.colorpicker;

public final class ServiceLoaderUtil {
    public static void dispatchScaledReverse(
            float num, float divisor,
            CornerPathBuilder builder,
            float cx, float cy, float factor,
            MaskRenderer os
    ) {
        float value = num / divisor;
        // The quotient is createCurve's last argument; a zero divisor yields an infinite or NaN
        // float, not an exception.
        os.addShape(builder.createCurve(cx, cy, factor, value));
    }

    public static float[] interpolateArray(
            float num, float base, float factor,
            float a1, float a2,
            float a3, float a4,
            float fraction
    ) {
        float t = num / base;
        // Scale is factor plus num / base, e.g. 3 / 2 + 1 = 2.5.
        float scale = factor + t;
        return AppUtils.rotatePoint(a1, a2, a3, a4, fraction, scale);
    }

    public static String interpolationName(int mode) {
        if (mode == 1) return "EXPONENTIAL";
        if (mode == 2) return "LINEAR";
        // Other codes give the text "null", not a null reference.
        return "null";
    }
}
