package app.colorpicker;

import android.graphics.Bitmap;

// Layer data
public final class LayerData {
    /**
     * isEditing defaults to false and bitmap to null until set.
     */
    public boolean isEditing;
    public Bitmap bitmap;
    public String text;
    public int textColor;
    public int textStyleIndex;
}
