/*
 * Robolectric shadow of WallpaperManager.setStream: it decodes the stream and keeps the image in
 * the static wallpaper field, where tests read it back.
 */
package com.brironix.enjoyphoto;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The host's wallpaper service, registered for every run in robolectric.properties: keeps the
 * image it is given. (Robolectric's own shadow of it needs a class that the SDK 35 framework jar
 * lacks.)
 */
@Implements(WallpaperManager.class)
public class Wallpapers {
    /**
     * Static, so it keeps the last image across tests; null if the stream did not decode.
     */
    static Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = BitmapFactory.decodeStream(data);
        // The crop hint, the backup flag and which are ignored, and 1 is always returned as the
        // id.
        return 1;
    }
}
