/*
 * Writes one bitmap into a BitmapDiskCache on a background task, then recycles the bitmap. Each
 * attempt builds a fresh cache instance. Before every attempt after the first, it calls remove on
 * the previous instance, which also deletes that directory's cache files.
 */
package app.cache;

import android.graphics.Bitmap;

import com.brironix.baseclasses.BaseActivity;

import app.ui.click.BackgroundTask;

import app.colorpicker.AppState2;

/**
 * Writes one bitmap into the disk cache chosen by cacheType, under AppState2.cacheKey, making at most
 * five attempts.
 */
public class CacheWriteTask extends BackgroundTask {
    /**
     * Stays false if the activity is gone, the bitmap is null, every attempt fails or an exception
     * is thrown.
     */
    public boolean stored = false;
    public Bitmap bitmap;
    public BitmapDiskCache diskCache;
    public int cacheType;

    public CacheWriteTask(BaseActivity activity, Bitmap bitmap, int cacheType) {
        super(activity);
        this.bitmap = bitmap;
        this.cacheType = cacheType;
    }

    @Override
    public final void initialize() {

    }

    @Override
    public final void doInBackground() {
        try {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity == null || bitmap == null) {
                return;
            }
            int retry = 0;
            while (!stored) {
                if (diskCache != null) {
                    diskCache.remove(AppState2.cacheKey);
                }
                diskCache = new BitmapDiskCache(activity, cacheType);
                stored = diskCache.put(bitmap, AppState2.cacheKey);
                if (++retry == 5) {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPostExecute() {
        // Recycling releases the bitmap's pixels, so callers must not draw it after the task
        // finishes.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
