/*
 * Background thread for ArtWorkActivity that removes the entries keyed "0" to "29" from a
 * BitmapDiskCache, storing each key in AppState2.cacheKey as it goes. It then sets that key to a
 * fixed string and sleeps for 50 ms.
 */
package app.handlers;

import app.cache.BitmapDiskCache;
import app.colorpicker.AppState2;
import com.brironix.enjoyphoto.ArtWorkActivity;

public final class PreloadThread extends Thread {

    public final ArtWorkActivity activity;

    public PreloadThread(ArtWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            BitmapDiskCache bitmapDiskCache = new BitmapDiskCache(activity, 3000);
            for (int i = 0; i < 30; i++) {
                AppState2.cacheKey = String.valueOf(i);
                bitmapDiskCache.remove(AppState2.cacheKey);
            }
            AppState2.cacheKey = "com.brironix.enjoyphoto";
            Thread.sleep(50);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
