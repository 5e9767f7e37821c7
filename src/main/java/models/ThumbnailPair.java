/*
 * lastIndex is fixed at construction, while the four image fields are public and filled in later,
 * so any of them may still be null.
 */
package models;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The two most recent gallery images shown on the start screen: their thumbnails and Uris.
 */
public final class ThumbnailPair {

    public final int lastIndex;
    public Bitmap firstBitmap;
    public Uri firstUri;
    public Bitmap secondBitmap;
    public Uri secondUri;

    public ThumbnailPair(int lastIndex) {
        this.lastIndex = lastIndex;
    }
}
