package app.colorpicker;

import android.graphics.Bitmap;

// Layer data
public final class LayerData {
    /**
     * visible defaults to false and bitmap to null until set.
     */
    public boolean visible;
    public Bitmap bitmap;
    public String name;
    public int x;
    public int y;
}
