package app.cache;

import android.graphics.Bitmap;

import com.brironix.baseclasses.BaseActivity;

import app.ui.click.BackgroundTask;

import app.colorpicker.AppState2;

/**
 * Loads the bitmap for AppState2.cacheKey from the disk cache chosen by cacheType, which selects
 * the directory and the limit.
 */
public abstract class BitmapLoadTask extends BackgroundTask {
    public Bitmap bitmap;
    public int cacheType;

    public BitmapLoadTask(BaseActivity activity, int cacheType) {
        super(activity);
        this.cacheType = cacheType;
    }

    @Override
    public final void initialize() {}

    @Override
    public final void doInBackground() {
        BaseActivity activity = (BaseActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        BitmapDiskCache diskCache = new BitmapDiskCache(activity, cacheType);
        // Stays null if the activity is gone or the read fails.
        bitmap = diskCache.get(AppState2.cacheKey);
    }
}
