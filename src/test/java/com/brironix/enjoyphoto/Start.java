/*
 * Starts the app under Robolectric and saves a picture of one screen as a PNG, run as a one-off
 * command rather than as a test. First TestHost.prepare sets up the app; if a start.image path is
 * given, that file is decoded, registered and written into the Camera folder of TestHost.media,
 * and it becomes the picked photo. Next the activity class is resolved, built with the current
 * photo as intent data, and shown by TestHost.show. Finally MainScreenTest.screen captures it into
 * target/<activity>.png, and the file's absolute path is printed.
 */
package com.brironix.enjoyphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.colorpicker.AppState;

/**
 * The start command (not a test): starts the app under Robolectric as Android starts it, with the
 * real manifest and resources, the launcher activity or the one named in -Dstart.activity, a photo
 * from -Dstart.image handed in as a picked photo, and writes a PNG of the window under target/:
 *   mvn -q test -Dtest=Start [-Dstart.activity=GridActivity] [-Dstart.image=photo.jpg]
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // prepare returns the application object, whose package manager and currentUri are read
        // below.
        TheCSE app = TestHost.prepare();
        String image = System.getProperty("start.image");
        if (image != null) {
            // decodeFile returns null for a file it cannot decode, and the getWidth call below
            // then throws.
            Bitmap photo = android.graphics.BitmapFactory.decodeFile(image);
            // The photo is registered under the file's own name and size, and its real pixels are
            // written over it just after.
            TestHost.pick(TestHost.photo(new File(image).getName(), photo.getWidth(), photo.getHeight(), 0));
            try (FileOutputStream o = new FileOutputStream(new File(TestHost.media, "Camera/" + new File(image).getName()))) {
                // A name ending in "png" is saved as PNG and anything else as JPEG, at quality
                // 100.
                photo.compress(image.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, o);
            }
        }
        String name = System.getProperty("start.activity");
        // With no property, the launcher activity's class is used. A name containing a dot is
        // taken as fully qualified; otherwise the package is prefixed, so GridActivity becomes
        // com.brironix.enjoyphoto.GridActivity.
        String type = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName()
                : name.contains(".") ? name : "com.brironix.enjoyphoto." + name;
        // The photo also goes in the intent's data, as ShareUriHandler hands it to FeatureSelectionActivity,
        // and in the selection, as FeatureSelectionActivity hands it to the grid.
        if (app.currentUri != null) AppState.selectedUris.add(app.currentUri);
        // asSubclass throws ClassCastException when the named class is not an Activity, and
        // Class.forName throws when no class with that name exists.
        Activity activity = TestHost.show(Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class),
                new Intent().setData(app.currentUri)));
        Bitmap shot = MainScreenTest.screen(activity);
        // The file is named after the activity's simple class name, so each screen gets its own
        // PNG and a second run overwrites it.
        File out = new File("target/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        // mkdirs creates target/ when it does not exist yet and does nothing when it does.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The absolute path is printed so the caller can open the picture.
        System.out.println(out);
    }
}
