/*
 * Stand-in for the native image filter library ("NativeImageProcessor") that PhotoEffects loads,
 * which cannot load here. Plain Java per-pixel filters with the members the app calls.
 */
package photofilters;

import android.graphics.Bitmap;

public interface BitmapFilter {
    /**
     * Returns the filtered bitmap: the same one when it is mutable, otherwise a filtered copy.
     */
    Bitmap apply(Bitmap bitmap);
}
