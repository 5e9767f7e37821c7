/*
 * Accepts only file names that begin with cache_, whatever directory is passed in.
 */
package app.cache;

import java.io.File;
import java.io.FilenameFilter;

public final class CacheFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File directory, String fileName) {
        return fileName.startsWith("cache_");
    }
}
