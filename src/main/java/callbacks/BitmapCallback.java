/*
 * Hands a batch of decoded photos to the collage in one call.
 */
package callbacks;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * Receives the photos DecodeBitmapsTask decoded, keyed by their ids.
 */
public interface BitmapCallback {
    void addCollageViews(Hashtable<Integer, Bitmap> bitmaps);
}
