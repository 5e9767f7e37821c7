/*
 * Keeps bitmaps in a DiskLruCache inside a per-type subdirectory, with a byte limit chosen from
 * cacheType in the constructor. The constructor picks a storage root, creates the subdirectory,
 * and builds the DiskLruCache only when that directory is writable and has more free space than
 * the limit. Otherwise lruCache stays null: put returns false, get returns null and remove returns
 * at once. put and get run under lock, while remove does not take it. put checks for the written
 * file to report success, and get retries failed reads.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import app.colorpicker.TextMath;

public final class BitmapDiskCache {

    /**
     * Null when the directory is unusable or free space does not exceed maxSize.
     */
    public DiskLruCache lruCache;
    public final Object lock = new Object();
    /**
     * The constructor clears this as its last step; get waits on lock for as long as it is true.
     */
    public boolean initializing = true;
    public int maxSize;
    public String dirName;

    /**
     * Returns true only when lruCache exists and, after the write, a file is present at
     * lruCache.path.
     */
    public boolean put(Bitmap bitmap, String key) {
        synchronized (lock) {
            if (lruCache != null) {
                lruCache.write(bitmap, key);
                if (lruCache.path != null) {
                    return new File(lruCache.path).exists();
                }
            }
            return false;
        }
    }

    public Bitmap get(String key) {
        synchronized (lock) {
            while (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            Bitmap bitmap = null;
            if (lruCache != null) {
                // Makes at most five reads: retry reaches 5 after the fifth read and the loop
                // stops, leaving null if every read failed.
                int retry = 0;
                while (bitmap == null) {
                    bitmap = lruCache.read(key);
                    if (++retry == 5) {
                        break;
                    }
                }
            }
            return bitmap;
        }
    }

    public void remove(String key) {
        if (lruCache == null) {
            return;
        }
        boolean exists = false;
        // A key missing from entries whose file is still on disk gets restore called first, so in
        // both cases the key is then removed from entries.
        if (!lruCache.entries.containsKey(key)) {
            String path = DiskLruCache.keyToPath(lruCache.directory, key);
            File file = new File(path);
            if (file.exists()) {
                lruCache.restore(key, path);
                exists = true;
            }
        } else {
            exists = true;
        }
        if (exists) {
            lruCache.entries.remove(key);
        }
        // all cache files in the directory are deleted, whether or not the key was found
        File[] files = lruCache.directory.listFiles(DiskLruCache.filter);
        int i = 0;
        while (i < files.length) {
            files[i].delete();
            ++i;
        }
    }

    public BitmapDiskCache(Context context, int cacheType) {
        // Any other cacheType leaves dirName null and maxSize 0.
        switch (cacheType) {
            case 8:
                dirName = "cse_pe";
                maxSize = 15 * 1024 * 1024;
                break;
            case 1:
                dirName = "cse_pip";
                maxSize = 15 * 1024 * 1024;
                break;
            case 62:
                dirName = "cse_bg";
                maxSize = 100 * 1024 * 1024;
                break;
            case 16:
                dirName = "cse_ff";
                maxSize = 50 * 1024 * 1024;
                break;
            case 40:
                dirName = "cse_sf";
                maxSize = 25 * 1024 * 1024;
                break;
            case 3000:
                dirName = "cse_art";
                maxSize = 20 * 1024 * 1024;
                break;
            case 90:
                dirName = "cse_blender";
                maxSize = 200 * 1024 * 1024;
                break;
        }
        String outerPath;
        String state = Environment.getExternalStorageState();
        // With external storage mounted, the root is the app's external Pictures files directory
        // on API 29+ and the external cache directory below that. Without it, the root is the
        // internal cache directory.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                outerPath = file.getPath();
            } else {
                File file = context.getExternalCacheDir();
                outerPath = file.getPath();
            }
        } else {
            File file = context.getCacheDir();
            outerPath = file.getPath();
        }
        DiskLruCache cache = null;
        File innerFile = new File(TextMath.appendBoth(new StringBuilder(outerPath), File.separator, dirName));
        long size = maxSize;
        if (!innerFile.exists()) {
            innerFile.mkdir();
        }
        if (innerFile.isDirectory() && innerFile.canWrite()) {
            StatFs stats = new StatFs(innerFile.getPath());
            // The cast to long happens before the multiply so the product cannot overflow int; for
            // example, 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, which is
            // above the int maximum.
            long availableBytes = (long) stats.getBlockSize() * stats.getAvailableBlocks();
            // Free space must strictly exceed the limit; for type 62 that means more than
            // 104,857,600 bytes.
            if (availableBytes > size) {
                cache = new DiskLruCache(innerFile, size);
            }
        }
        this.lruCache = cache;
        initializing = false;
    }
}
