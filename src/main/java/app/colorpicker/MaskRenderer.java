/*
 * Collects shape bounds and punches transparent holes for them into a canvas. Shapes are added in
 * order through addShape, and drawMask erases each one's rounded-rect path.
 */
package app.colorpicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

public final class MaskRenderer {
    public ArrayList<ShapeBounds> shapes = new ArrayList<>();

    public final void addShape(ShapeBounds shape) {
        shapes.add(shape);
    }

    public final void drawMask(Canvas canvas, boolean ignoreCorners) {
        for (ShapeBounds shape : shapes) {
            Paint clearPaint = new SmoothPaint();
            clearPaint.setStyle(Paint.Style.FILL);
            // CLEAR sets the covered pixels to fully transparent instead of painting a colour,
            // which is what turns each path into a hole.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // ignoreCorners forces a zero radius, so every hole becomes a plain rectangle.
            Path mask = shape.toRoundRectPath(ignoreCorners);
            canvas.drawPath(mask, clearPaint);
        }
    }
}
