/*
 * Robolectric tests of TallerActivity, which cuts a photo into a top part and a middle band and
 * stretches that band. open writes a red, green and blue photo, hands it to the app as picked and
 * starts the screen. The tests then use the ratio slider, the lower handle and Back, and check the
 * cut bitmaps, the image passed to FinalActivity, and when the ad mask and the save dialog appear.
 * rows measures a saved image by counting rows of its middle column by strongest colour.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.RangeBarView;
import app.fragments.AdMaskFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TallerTest {

    /** A 300x300 photo: red rows 0-199, green rows 200-249 (the band the screen starts with), blue below. */
    static TallerActivity open() throws Exception {
        TestHost.prepare();
        // photo registers a solid red t.png in the media store and returns its Uri. The lines
        // below overwrite that same file with the banded picture, so the Uri then reads the bands.
        // photo must come first, because it makes the Camera folder and the media row.
        android.net.Uri uri = TestHost.photo("t.png", 300, 300, Color.RED);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 200, 300, 250, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 250, 300, 300, paint);
        try (FileOutputStream out = new FileOutputStream(new File(TestHost.media, "Camera/t.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestHost.pick(uri);
        return TestHost.start(TallerActivity.class);
    }

    /** Rows of the saved photo's middle column whose strongest channel is the given one (16 red, 8 green, 0 blue). */
    static int rows(Bitmap b, int shift) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            // The modulo keeps the other two shifts on colour bytes: 16 and 0 for green (8), 0 and
            // 8 for red (16), 8 and 16 for blue (0), so alpha is never compared. Both comparisons
            // are strict, so a row where two channels tie counts for neither.
            int c = b.getPixel(b.getWidth() / 2, y), v = c >> shift & 255;
            if (v > (c >> (shift + 8) % 24 & 255) && v > (c >> (shift + 16) % 24 & 255)) n++;
        }
        return n;
    }

    static SeekBar slider(TallerActivity a) {
        return (SeekBar) a.findViewInFragment(R.id.ratio_fragment, R.id.ratio);
    }

    @Test
    public void sliderStretchesTheMiddleBandOfTheSavedPhoto() throws Exception {
        TallerActivity a = open();
        assertEquals(200, a.photoView.getTopBitmap().getHeight());
        assertEquals(50, a.photoView.getMiddleBitmap().getHeight());
        assertEquals(View.VISIBLE, a.findHandleById(1234).getVisibility());
        assertEquals(View.VISIBLE, a.findHandleById(5678).getVisibility());
        // A slider value of 20 gives a ratio of 1.2, so the 50-row band becomes 60 rows.
        ArtWorkTest.slide(slider(a), 20);
        assertEquals(1.2f, a.photoView.getRatio(), 0.001f);
        assertTrue(a.findViewInFragment(R.id.top_nav, R.id.save_button).performClick());
        // Saving ends by starting FinalActivity, so the test waits for that intent to be queued
        // before reading it.
        ArtWorkTest.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap out = TestHost.decode(intent.getParcelableExtra("IMAGE_DATA"));
        assertEquals(300, out.getWidth());
        assertEquals(305, out.getHeight());
        // The 50-row green band is now 60 rows (less a row of overlap); red and blue keep their size.
        assertEquals(60, rows(out, 8), 2);
        assertEquals(197, rows(out, 16), 2);
        assertEquals(49, rows(out, 0), 2);
    }

    @Test
    public void draggingTheLowerHandleMovesTheBandEnd() throws Exception {
        TallerActivity a = open();
        RangeBarView down = (RangeBarView) a.findHandleById(5678);
        // The photo is drawn scaled by this factor, so moving the band end 20 photo rows needs a
        // drag of 20 × scale screen pixels. The drag starts at the handle's centre so the press
        // lands on it; 50 + 20 gives the 70 rows checked below.
        float scale = a.photoView.getmScaleFactor();
        float x = down.getmPosX() + down.getmWidth() / 2f, y = down.getmPosY() + down.getmHeight() / 2f;
        View content = a.findViewById(R.id.content);
        ArtWorkTest.touch(content, MotionEvent.ACTION_DOWN, x, y);
        ArtWorkTest.touch(content, MotionEvent.ACTION_MOVE, x, y + 20 * scale);
        ArtWorkTest.touch(content, MotionEvent.ACTION_UP, x, y + 20 * scale);
        TestHost.run(300);
        // The photo is cut again with a 70-row middle band.
        assertEquals(200, a.photoView.getTopBitmap().getHeight());
        assertEquals(70, a.photoView.getMiddleBitmap().getHeight(), 1);
        assertEquals(View.VISIBLE, down.getVisibility());
    }

    @Test
    public void everyOtherSliderReleaseShowsTheAdMaskWhichComesDownBeforeBackAsksToSave() throws Exception {
        TallerActivity a = open();
        // The first release, at 5, leaves the screen free; the second, at 10, raises the mask and
        // sets busy.
        ArtWorkTest.slide(slider(a), 5);
        assertFalse(a.busy);
        ArtWorkTest.slide(slider(a), 10);
        AdMaskFragment mask = (AdMaskFragment) a.getSupportFragmentManager().findFragmentById(R.id.mask_fragment);
        assertTrue(a.busy);
        assertEquals(View.VISIBLE, mask.getView().getVisibility());
        // Back is ignored while the mask is up; once it has come down, Back asks to save.
        a.onBackPressed();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog_tag"));
        // 6500 ms of looper time is enough for the mask to come down and clear busy.
        TestHost.run(6500);
        assertFalse(a.busy);
        assertEquals(View.INVISIBLE, mask.getView().getVisibility());
        a.onBackPressed();
        TestHost.run(200);
        // No in the save dialog ends the activity.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("dialog_tag").getView().findViewById(R.id.btnNo).performClick());
        assertTrue(a.isFinishing());
    }
}
