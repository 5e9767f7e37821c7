/*
 * Robolectric tests for BeautyActivity's stretch tool. The photo has a red, a green and a blue
 * band, and the screen splits it into the top, middle and bottom parts of a ThreePartSticker found
 * by id 12345, with two HandleView edges found by ids 1234 and 5678. The slider stretches the
 * middle part, a handle drag re-cuts the parts, and saving finishes the screen with a toast that
 * carries the saved URI, which the tests decode. Each test's controller is kept in screen, and the
 * @After method destroys it.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brironix.beauty.BeautyActivity;
import com.brironix.beauty.HandleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.ThreePartSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyTest {

    /**
     * Set by start; close uses it after every test, so each test must call start, directly or
     * through open.
     */
    ActivityController<BeautyActivity> screen;

    /** A 300x300 photo: red rows 0-99, green rows 100-199 (the band the screen starts with), blue below. */
    BeautyActivity open() throws Exception {
        TestHost.prepare();
        // The registered media entry is then overwritten on disk with the three-band photo.
        Uri uri = TestHost.photo("b.png", 300, 300, Color.RED);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 100, 300, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 200, 300, 300, paint);
        try (FileOutputStream out = new FileOutputStream(new File(TestHost.media, "Camera/b.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestHost.pick(uri);
        return start();
    }

    BeautyActivity start() throws Exception {
        screen = Robolectric.buildActivity(BeautyActivity.class).setup();
        TestHost.run(500);
        return screen.get();
    }

    @After
    public void close() {
        // Some tests destroy the screen themselves, so it is destroyed here only if it is still
        // alive.
        if (!screen.get().isDestroyed()) screen.destroy();
    }

    static int rows(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            // Samples only the middle column. A row counts when the sum of channel differences
            // from the given colour is under 60, which lets blended seam rows fall on either side.
            int p = b.getPixel(b.getWidth() / 2, y);
            if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 60) n++;
        }
        return n;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags the slider to the given step; the finger leaves it a moment later. */
    static void slide(SeekBar bar, int progress) throws Exception {
        // Maps a step to an x on the track: left + span·progress/max. For example, width 500 with
        // 25 px padding on each side and max 100 puts progress 20 at 25 + 450·0.2 = 115.
        int left = bar.getPaddingLeft(), span = bar.getWidth() - left - bar.getPaddingRight();
        float y = bar.getHeight() / 2f, x = left + span * progress / (float) bar.getMax();
        // The press starts at the track's left end, and the 100 ms pause before release follows
        // the move.
        touch(bar, MotionEvent.ACTION_DOWN, left, y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        TestHost.run(100);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        assertEquals(progress, bar.getProgress());
        TestHost.run(200);
    }

    /** Each handle's middle lies on an edge of the band as the screen shows it. */
    static void handlesOnTheBand(BeautyActivity a, ThreePartSticker p) {
        // Draws the sticker at its view size and finds the first and last exactly green rows in
        // the middle column.
        Bitmap b = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
        p.draw(new Canvas(b));
        int first = -1, last = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            if (b.getPixel(b.getWidth() / 2, y) == Color.GREEN) {
                if (first < 0) first = y;
                last = y;
            }
        }
        HandleView up = a.findViewById(1234), down = a.findViewById(5678);
        // Each handle's vertical centre must lie within 4 px of the band edge it belongs to.
        assertEquals(first, up.getmPosY() + up.getBitmapHeight() / 2f, 4);
        assertEquals(last, down.getmPosY() + down.getBitmapHeight() / 2f, 4);
    }

    static Bitmap saved(BeautyActivity a) throws Exception {
        assertTrue(a.findViewById(R.id.ok_Button).performClick());
        TestHost.run(500);
        assertTrue(a.isFinishing());
        String said = ShadowToast.getTextOfLatestToast();
        assertTrue(said, said.startsWith(a.getString(R.string.photo_saved) + " content://"));
        return TestHost.decode(Uri.parse(said.substring(said.indexOf("content://"))));
    }

    @Test
    public void sliderStretchesTheBandOfTheSavedPhoto() throws Exception {
        BeautyActivity a = open();
        ThreePartSticker p = a.findViewById(12345);
        // At first the top and middle parts are 100 rows each, matching the red and green bands,
        // and both handles are visible.
        assertEquals(100, p.getTopBitmap().getHeight());
        assertEquals(100, p.getMiddleBitmap().getHeight());
        assertEquals(View.VISIBLE, a.findViewById(1234).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(5678).getVisibility());
        handlesOnTheBand(a, p);
        slide(a.findViewById(R.id.ratio), 20);
        // Step 20 gives a stretch ratio of 1.2, and the handles follow the stretched band.
        assertEquals(1.2f, p.getRatio(), 0.001f);
        handlesOnTheBand(a, p);
        Bitmap out = saved(a);
        // 300 rows and 20 more, less the overlap of the three parts
        assertEquals(300, out.getWidth());
        assertEquals(315, out.getHeight());
        // The green band grows to about 118 rows while red and blue each keep about 97, within a
        // tolerance of 4.
        assertEquals(118, rows(out, Color.GREEN), 4);
        assertEquals(97, rows(out, Color.RED), 4);
        assertEquals(97, rows(out, Color.BLUE), 4);
    }

    @Test
    public void movingAHandleCutsTheBandAgainAndResetsTheStretch() throws Exception {
        BeautyActivity a = open();
        ThreePartSticker p = a.findViewById(12345);
        SeekBar ratio = a.findViewById(R.id.ratio);
        slide(ratio, 10);
        HandleView down = a.findViewById(5678);
        float x = down.getmPosX() + down.getBitmapWidth() / 2f, y = down.getmPosY() + down.getBitmapHeight() / 2f;
        // Converts 20 photo rows into view pixels at the sticker's scale.
        float step = 20 * p.getmScaleFactor();
        View frame = a.findViewById(R.id.frame_layout);
        // The gesture goes to the frame layout at the lower handle's centre rather than to the
        // handle itself.
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, x, y + step);
        touch(frame, MotionEvent.ACTION_UP, x, y + step);
        TestHost.run(300);
        // Moving a handle resets both the slider and the ratio.
        assertEquals(0, ratio.getProgress());
        assertEquals(1f, p.getRatio(), 0f);
        // the band is cut where the handles stood around the band stretched by 10%
        assertEquals(95, p.getTopBitmap().getHeight(), 1);
        assertEquals(130, p.getMiddleBitmap().getHeight(), 1);
        assertEquals(View.VISIBLE, down.getVisibility());
        // unstretched, the photo is saved as it is
        Bitmap out = saved(a);
        assertEquals(300, out.getWidth());
        assertEquals(300, out.getHeight());
        // With the ratio at 1 the saved photo keeps 300×300 and its 100 green rows.
        assertEquals(100, rows(out, Color.GREEN), 2);
    }

    @Test
    public void leavingAfterThePhotoFailedToLoad() throws Exception {
        // A picked photo that is gone by the time the screen opens.
        TestHost.prepare().currentUri = Uri.parse("content://media/external/images/media/999");
        BeautyActivity a = start();
        // No handles exist when the photo failed to load, yet destroying the screen still
        // succeeds.
        assertNull(a.findViewById(1234));
        screen.destroy();
        assertTrue(a.isDestroyed());
    }

    @Test
    public void backAsksFirstOnlyOnceThePhotoWasStretched() throws Exception {
        BeautyActivity a = open();
        // This key-down event is reused for the second screen below.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        slide(a.findViewById(R.id.ratio), 10);
        a.dispatchKeyEvent(back);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // No closes the dialog and keeps the stretched screen open; Cancel followed by Yes
        // finishes it.
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.cancel_Button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(a.isFinishing());

        screen.destroy();
        BeautyActivity b = start();
        // On a fresh, unstretched screen a single back key-down finishes it without a dialog.
        b.dispatchKeyEvent(back);
        assertTrue(b.isFinishing());
    }
}
