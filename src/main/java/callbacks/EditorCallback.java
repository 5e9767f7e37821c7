/*
 * Passes a cached bitmap and its labels on for display.
 */
package callbacks;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that NotifyTask read from the cache, with its title and file name.
 */
public interface EditorCallback {
    void showNotification(Bitmap bitmap, String title, String fileName);
}
