/*
 * Delivers a decoded bitmap tagged with the code that requested it.
 */
package callbacks;

import android.graphics.Bitmap;

/**
 * Receives the bitmap LoadImageTask decoded for a request code.
 */
public interface EffectDisplay {
    void onBitmapLoaded(int requestCode, Bitmap bitmap);
}
