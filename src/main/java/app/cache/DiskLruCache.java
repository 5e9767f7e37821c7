/*
 * Stores bitmaps as PNG files named from an encoded key and tracks them in an access-ordered map,
 * so the least recently used files can be deleted once their total length passes maxBytes. write
 * compresses a bitmap to its key's file and then registers it through restore. read looks the key
 * up, falls back to the file on disk, and decodes it. size is the running total of tracked file
 * lengths and is changed only inside restore, while the entries lock is held; path holds the
 * outcome of the latest write.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept as "cache_" files in one directory. entries maps each key to its file in access
 * order; when the files grow past maxBytes the least recently used ones are deleted.
 */
public final class DiskLruCache {

    public static final FilenameFilter filter = new CacheFileFilter();

    public final File directory;
    public final long maxBytes;
    /**
     * Sum of the lengths of the files in entries, measured when each file was registered; files
     * changed on disk afterwards are not measured again.
     */
    public long size = 0;
    /**
     * File written by the last write, or null when it failed.
     */
    public String path;
    /**
     * The constructor argument true makes iteration run from least to most recently accessed, and
     * get counts as an access, so read moves a key to the end. The synchronized wrapper covers
     * single calls; restore still locks the map itself because it iterates.
     */
    public final Map<String, String> entries =
            Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

    public DiskLruCache(File directory, long maxBytes) {
        this.directory = directory;
        this.maxBytes = maxBytes;
    }

    /**
     * The key is URL-encoded so that any character is valid in a file name; a null key becomes the
     * text "null". UTF-8 is a charset every Java runtime must support, so the catch is not reached
     * in practice.
     */
    public static String keyToPath(File directory, String key) {
        try {
            return directory.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(String.valueOf(key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    // Saves the bitmap as a lossless PNG, so transparent pixels stay transparent.
    public void write(Bitmap bitmap, String key) {
        // Cleared first, so a failed compress or an IOException leaves it null.
        path = null;
        String file = keyToPath(directory, key);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Runs after try-with-resources has closed the stream, so the buffered bytes are on disk
        // when restore measures the file length.
        restore(key, file);
        path = file;
    }

    // A key not in entries is still found when its file is on disk, e.g. written by another
    // instance. The bitmap is decoded mutable, so callers can change its pixels.
    public Bitmap read(String key) {
        String file = entries.get(key);
        if (file == null) {
            String existing = keyToPath(directory, key);
            if (!new File(existing).exists()) {
                return null;
            }
            restore(key, existing);
            file = existing;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // BitmapFactory returns null when the file cannot be decoded; the key stays registered in
        // that case.
        return BitmapFactory.decodeFile(file, options);
    }

    // Registers an existing file under key and trims the cache to maxBytes.
    public void restore(String key, String file) {
        synchronized (entries) {
            // Re-registering a key subtracts the length of the file it mapped to before adding the
            // new file's length, so each key is counted once.
            String old = entries.put(key, file);
            if (old != null) {
                size -= new File(old).length();
            }
            size += new File(file).length();
            Iterator<Map.Entry<String, String>> it = entries.entrySet().iterator();
            // Evicts from the least recently used end until the total fits. For example, with
            // maxBytes 100 and size 130 after the add, eldest files of 20 and 15 bytes are
            // deleted, which leaves 95.
            while (size > maxBytes && it.hasNext()) {
                Map.Entry<String, String> eldest = it.next();
                // The key just put is the most recent, so it is reached last and never evicted; if
                // that file alone is larger than maxBytes, the loop ends with size still above the
                // limit.
                if (eldest.getKey().equals(key)) {
                    continue;
                }
                File eldestFile = new File(eldest.getValue());
                size -= eldestFile.length();
                eldestFile.delete();
                // Removing through the iterator keeps the iteration valid, whereas entries.remove
                // inside the loop would throw ConcurrentModificationException.
                it.remove();
            }
        }
    }
}
