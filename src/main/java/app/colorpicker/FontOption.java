/*
 * Mutable holder for a labeled typeface, bold flag and size index.
 */
package app.colorpicker;

import android.graphics.Typeface;

public final class FontOption {
    public String label;
    public Typeface typeface;
    public boolean bold;
    public int sizeIndex;
}
