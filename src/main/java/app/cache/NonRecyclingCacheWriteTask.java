/*
 * Does the same write as CacheWriteTask but never recycles the bitmap, so the caller can keep
 * using it. The two-argument constructor uses cache type 8.
 */
package app.cache;

import android.graphics.Bitmap;

import com.brironix.baseclasses.BaseActivity;

public final class NonRecyclingCacheWriteTask extends CacheWriteTask {
    public NonRecyclingCacheWriteTask(BaseActivity activity, Bitmap bitmap) {
        this(activity, bitmap, 8);
    }

    public NonRecyclingCacheWriteTask(BaseActivity activity, Bitmap bitmap, int cacheType) {
        super(activity, bitmap, cacheType);
    }

    @Override
    public final void onPostExecute() {}
}
