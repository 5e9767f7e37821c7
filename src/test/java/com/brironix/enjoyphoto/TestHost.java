/*
 * Each test calls prepare first. It points the app at StandInServer and a fresh media folder and
 * registers the providers. Then photo writes files into that folder and gets their media-store
 * ids, pick hands one to the app, and start or next brings up an activity. run is the shared
 * clock: it advances the main looper, then waits until the app's background tasks and HTTP
 * requests have finished, found by sampling every thread's stack.
 */
package com.brironix.enjoyphoto;

import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import mediastore.MediaStoreStandIn;
import server.StandInServer;

/**
 * Sets up what a device gives the app and Robolectric does not: a signed package, the library
 * and media-store providers, disk space for the caches, and the server stand-in on this machine.
 * Used by the tests and by the start command.
 */
public final class TestHost {

    /**
     * The media folder of the latest prepare; null until prepare has run, and a new empty folder
     * on each call.
     */
    static File media;

    /** Prepares the running test's application; call first in each test. */
    public static TheCSE prepare() throws Exception {
        TheCSE app = (TheCSE) RuntimeEnvironment.getApplication();
        // The server is started only when no base URL is set yet, so one server serves every later
        // test in the same JVM.
        if (System.getProperty("enjoyphoto.baseUrl") == null)
            System.setProperty("enjoyphoto.baseUrl", StandInServer.start(new File("stubs/server/Data")));
        media = Files.createTempDirectory("media").toFile();
        System.setProperty("enjoyphoto.media", media.getPath());
        // Replaces the package's signatures with the one read from signature.der, so code that
        // asks the package manager for them finds that certificate.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Files.readAllBytes(Paths.get("src/test/resources/signature.der")))};
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Created under MediaStore.AUTHORITY, so resolver queries on MediaStore URIs, such as the
        // one in photo, reach MediaStoreStandIn.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        for (File dir : new File[]{app.getCacheDir(), app.getExternalCacheDir()})
            if (dir != null) ShadowStatFs.registerStats(dir, 1000000, 500000, 500000);
        return app;
    }

    /** A photo of the given size and colour in the media store's Camera folder, as the picker hands it on. */
    public static Uri photo(String name, int width, int height, int color) throws Exception {
        File dir = new File(media, "Camera");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Names ending in png are written as PNG, all others as JPEG, both at quality 100.
            bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Looks the file up by its path in the DATA column and builds the content Uri from its
        // _ID. MediaStoreStandIn must list the file for this to give a row.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
            c.moveToFirst();
            return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    /** Hands a photo on the way the app does after picking it (ImagePermissionCallback). */
    public static void pick(Uri uri) {
        TheCSE app = (TheCSE) RuntimeEnvironment.getApplication();
        app.currentUri = uri;
        app.selectedUris.add(uri);
    }

    /**
     * Runs the main looper for the given time, then on (without moving the clock) until the app's
     * background tasks and server requests have ended and handed on their results.
     */
    public static void run(long millis) throws InterruptedException {
        // Runs millis / 100 steps, rounded up, of 100 ms of looper time each: 300 gives three
        // steps, and so does 250. The 20 ms real sleep gives background threads wall time between
        // steps.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Then, while busy still finds work, it idles the looper for up to 30 s of real time
        // without moving its clock.
        for (long end = System.currentTimeMillis() + 30000; busy() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever the final task posted after busy turned false.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when any thread's stack holds a frame of BackgroundTaskRunner or AsyncHttpRequest at
     * the moment it is sampled. Work that has not yet reached such a thread is not seen.
     */
    static boolean busy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals("app.ui.click.BackgroundTaskRunner") || e.getClassName().equals("com.loopj.android.http.AsyncHttpRequest"))
                    return true;
        return false;
    }

    /** Starts an activity as Android does, through its controller, and lets its tasks run. */
    public static <T extends Activity> T start(Class<T> type) throws InterruptedException {
        return show(Robolectric.buildActivity(type));
    }

    /**
     * Creates and resumes the activity, then lays its window out before it is shown, so that what
     * its background work has handed on meanwhile runs after the first layout, as a device's first
     * frame comes before a photo is decoded; then lets its tasks run.
     */
    public static <T extends Activity> T show(ActivityController<T> controller) throws InterruptedException {
        controller.create().start().postCreate(null).resume();
        View decor = controller.get().getWindow().getDecorView();
        DisplayMetrics screen = decor.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        controller.visible().topActivityResumed(true);
        run(2000);
        return controller.get();
    }

    /** The activity the given one started last, created and shown. */
    public static Activity next(Activity from) throws Exception {
        android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off Robolectric's list, so each call gives the
        // next one. Passing the intent to buildActivity gives the new activity its extras.
        return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
    }

    /** Decodes an image the app saved (content, file or path). */
    public static Bitmap decode(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
