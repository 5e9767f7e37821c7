/*
 * Delivers one decoded asset bitmap for a list position.
 */
package callbacks;

import android.graphics.Bitmap;

/**
 * Receives the asset bitmap LoadAssetTask decoded, with its position and asset path.
 */
public interface BitmapDisplay {
    void addStickerView(int position, Bitmap bitmap, String assetPath);
}
