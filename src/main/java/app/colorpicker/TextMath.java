/*
 * Static helpers for building strings and for passing a scaled value into a curve.
 */
package app.colorpicker;

public final class TextMath {

    public static String concat(String base, long value) {
        return base + value;
    }

    public static String appendBoth(StringBuilder builder, String s1, String s2) {
        builder.append(s1);
        builder.append(s2);
        // Returns everything in the builder, not just s1 and s2.
        return builder.toString();
    }

    public static void applyScaled(
            float num, float base, float divisor,
            CornerPathBuilder builder,
            float cx, float cy, float factor,
            MaskRenderer os
    ) {
        // Multiplies before dividing, e.g. num 3, base 4, divisor 2 gives 6.
        float value = num * base / divisor;
        os.addShape(builder.createCurve(cx, cy, factor, value));
    }
}
