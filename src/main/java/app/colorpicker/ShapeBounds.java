/*
 * Axis-aligned bounds with padding and a corner radius, turned into a rounded-rect path for
 * masking.
 */
package app.colorpicker;

import android.graphics.Path;
import android.graphics.RectF;

public final class ShapeBounds {
    public float left, top, right, bottom;
    public int padding;
    public int cornerRadius;

    public ShapeBounds(float left, float top, float right, float bottom, int padding) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.padding = padding;
        // A zero AppState2.cornerSize keeps corners square. Otherwise the padding is added, e.g.
        // cornerSize 8 and padding 4 give radius 12.
        cornerRadius = AppState2.cornerSize == 0 ? 0 : AppState2.cornerSize + padding;
    }

    public final Path toRoundRectPath(boolean ignoreCorners) {
        Path path = new Path();
        int radius = ignoreCorners ? 0 : cornerRadius;

        // Padding is added to all four edges, so the rect is shifted down and right, not inset.
        // For example, left 10, right 50 and padding 4 give 14 to 54, with the width unchanged.
        RectF rect = new RectF(
                left + padding,
                top + padding,
                right + padding,
                bottom + padding
        );

        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        return path;
    }

    public final int width() {
        // The cast truncates toward zero, so a width of 40.9 reports 40.
        return (int)(right - left);
    }

    public final int height() {
        return (int)(bottom - top);
    }
}
