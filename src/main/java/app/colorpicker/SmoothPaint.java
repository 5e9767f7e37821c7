/*
 * Paint preset with antialiasing and bitmap filtering on and dithering off.
 */
package app.colorpicker;

import android.graphics.Paint;

public final class SmoothPaint extends Paint {
    public SmoothPaint() {
        super();
        setAntiAlias(true);
        setDither(false);
        setFilterBitmap(true);
    }
}
