/*
 * Divides num by divisor and passes that quotient as createCurve's third argument, with factor
 * fourth, before adding the shape.
 */
package app.colorpicker;

public final class ValueDispatch {

    public static void dispatchScaled(
            float num, float divisor,
            CornerPathBuilder builder,
            float cx, float cy, float factor,
            MaskRenderer os
    ) {
        float start = num / divisor;
        os.addShape(builder.createCurve(cx, cy, start, factor));
    }
}
