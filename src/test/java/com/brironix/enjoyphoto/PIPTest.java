/*
 * Runs PIPActivity on a 360x640dp xxhdpi screen with a 400x300 red photo picked in setUp. It
 * checks the composition through bitmaps: the background view's bitmap, whose alpha is 0 where a
 * frame's shape is cut out; the photo view's bitmap; and the image decoded from the URI that
 * FinalActivity is started with. Each list pick raises an ad mask that sets busy. choose() closes
 * the mask through its close icon, while one test instead lets it count down. GridTest and
 * TestHost supply picking, clicking, pixel sampling and decoding.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.cache.CacheWriteTask;
import app.colorpicker.FrameRenderer;
import app.editor.MaskView;

/** PIPActivity as the app runs it: the photo inside a frame's shape over a blurred or chosen background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PIPTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        TestHost.pick(TestHost.photo("red.png", 400, 300, Color.RED));
    }

    /** Starts PIP with the picked photo, which shows (and the frame list opens). */
    static PIPActivity pip() throws Exception {
        PIPActivity a = TestHost.start(PIPActivity.class);
        // The photo view already holds a bitmap once the start returns.
        assertNotNull(a.pipImageView.bitmap);
        return a;
    }

    /** Picks a list item; the ad mask each pick brings blocks the screen until it is closed. */
    static void choose(PIPActivity a, int pos) throws Exception {
        // busy is true while the mask is up and false once its close icon is clicked. performClick
        // returning true shows that the icon has a click listener.
        GridTest.pick(a, pos);
        assertTrue(a.busy);
        assertTrue(a.findViewById(R.id.mask_fragment).findViewById(R.id.close_icon).performClick());
        assertFalse(a.busy);
    }

    /**
     * Reads alpha from the background view's bitmap: 0 where the frame's shape is cut out, 255
     * where the background stays.
     */
    static int alpha(PIPActivity a, int x, int y) {
        return Color.alpha(a.backgroundView.bitmap.getPixel(x, y));
    }

    @Test
    public void pipFrameBackgroundAndFilterSaveThePhotoInTheShapeOverTheBackground() throws Exception {
        PIPActivity a = pip();
        // a cache write handed no bitmap finishes without one to recycle
        new CacheWriteTask(a, null, 1).execute();
        TestHost.run(500);
        View secondLevel = a.findViewById(R.id.second_level);
        assertEquals(25, secondLevel.getTag());
        assertEquals(View.VISIBLE, secondLevel.getVisibility());
        // The background button stays disabled until a frame is loaded.
        assertFalse(a.findViewInFragment(R.id.bottom_nav, R.id.background_button).isEnabled());
        // nothing to save before a frame is on
        assertTrue(a.findViewInFragment(R.id.top_nav, R.id.save_button).performClick());
        TestHost.run(500);
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());

        GridTest.pick(a, 0);
        assertTrue(a.busy);
        // the ad mask counts down and comes down by itself
        TestHost.run(6500);
        assertFalse(a.busy);
        assertTrue(a.frameLoaded);
        assertTrue(a.findViewInFragment(R.id.bottom_nav, R.id.background_button).isEnabled());
        // Before any background is chosen, the background still reads red, taken from the picked
        // photo.
        assertTrue(Color.red(a.backgroundView.bitmap.getPixel(20, 20)) > 150);
        GridTest.click(a, R.id.bottom_nav, R.id.background_button);
        choose(a, 0);
        int background = a.backgroundView.bitmap.getPixel(20, 20);
        // Background 0 has more green than red, which tells it apart from the red photo.
        assertTrue(Color.green(background) > Color.red(background));
        GridTest.click(a, R.id.bottom_nav, R.id.effect_button);
        // The photo view's centre must change under filter 4. The filtered colour is then expected
        // inside the saved shape.
        int before = GridTest.centre(a.pipImageView);
        choose(a, 4);
        int filtered = GridTest.centre(a.pipImageView);
        assertFalse(GridTest.near(filtered, before));

        GridTest.click(a, R.id.top_nav, R.id.save_button);
        TestHost.run(1000);
        Intent started = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), started.getComponent().getClassName());
        // Saving finishes PIP and starts FinalActivity with the image URI in IMAGE_DATA.
        assertTrue(a.isFinishing());
        Bitmap saved = TestHost.decode((Uri) started.getParcelableExtra("IMAGE_DATA"));
        assertEquals(960, saved.getWidth());
        assertEquals(960, saved.getHeight());
        // pip/pip_1.png: a circle of radius 300 round (477, 477), 6 px in, with a 24 px amber ring
        assertTrue(GridTest.near(saved.getPixel(483, 483), filtered));
        // Samples along the row through the shifted centre 483. At 280 out the point is inside the
        // radius, at 312 it falls on the 300..324 ring, and at 340 it is past the ring on the
        // background.
        assertTrue(GridTest.near(saved.getPixel(483 + 280, 483), filtered));
        assertTrue(GridTest.near(saved.getPixel(483 + 312, 483), 0xffffc107));
        assertTrue(GridTest.near(saved.getPixel(483 + 340, 483), background));
        assertTrue(GridTest.near(saved.getPixel(30, 30), background));
    }

    @Test
    public void framesCutACircleARectangleAndAPolygonFromTheBackground() throws Exception {
        PIPActivity a = pip();
        // circle: radius 300 round (477, 477)
        choose(a, 0);
        // Points 290 and 310 below the centre sit just inside and just outside radius 300: one is
        // cut out, the other kept. (190,190) is about 406 px from the centre, so it is kept.
        assertEquals(0, alpha(a, 477, 477 + 290));
        assertEquals(255, alpha(a, 477, 477 + 310));
        assertEquals(255, alpha(a, 190, 190));
        // The frame view's bitmap is 12 px wider than 954, which matches the 6 px shift of the
        // saved centre from 477 to 483.
        assertEquals(954 + 12, a.frameView.bitmapWidth);
        // rectangle: 177..777 both ways
        choose(a, 1);
        // (190,190) and (767,767) lie inside 177..777 and are cut out. Points 167 and 787 lie 10
        // px outside and are kept.
        assertEquals(0, alpha(a, 190, 190));
        assertEquals(0, alpha(a, 767, 767));
        assertEquals(255, alpha(a, 167, 477));
        assertEquals(255, alpha(a, 787, 477));
        // polygon: a diamond through (477, 157), (797, 477), (477, 797), (157, 477)
        choose(a, 2);
        // Points 10 px inside the top and right tips are cut out. A point 10 px above the top tip
        // is kept, as is (190,190), whose distances from the centre sum to 574, more than the 320
        // of the tips.
        assertEquals(0, alpha(a, 477, 167));
        assertEquals(0, alpha(a, 787, 477));
        assertEquals(255, alpha(a, 477, 147));
        assertEquals(255, alpha(a, 190, 190));
        // the photo sits centred on the shape's point
        float factor = a.backgroundView.getmScaleFactor();
        assertEquals(477 * factor, a.pipImageView.posX + a.pipImageView.getmWidth() / 2f, 1);
        assertEquals(477 * factor, a.pipImageView.posY + a.pipImageView.getmHeight() / 2f, 1);

        // a redraw whose bitmap arrives after the mask was released draws nothing
        MaskView.WeakRedrawTask redraw = new MaskView.WeakRedrawTask(a, a.backgroundView);
        redraw.bitmap = Bitmap.createBitmap(954, 954, Bitmap.Config.ARGB_8888);
        // release runs first, so onPostExecute finds the view released, and bitmap stays null
        // instead of taking the 954x954 bitmap.
        a.backgroundView.release();
        redraw.onPostExecute();
        assertNull(a.backgroundView.bitmap);
    }

    @Test
    public void aStripLongerThanItIsThickBordersAllFourSides() throws Exception {
        PIPActivity a = pip();
        FrameRenderer frame = new FrameRenderer();
        // The border strip is blue, 40 long and 6 thick.
        frame.hBitmap = Bitmap.createBitmap(40, 6, Bitmap.Config.ARGB_8888);
        frame.hBitmap.eraseColor(Color.BLUE);
        Bitmap framed = frame.addBorder(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        // The sampled points sit 3 px into a band on each side of the 100x80 image: top (y 3),
        // bottom (y 88), left (x 3) and right (x 108).
        for (int[] p : new int[][]{{50, 3}, {50, 88}, {3, 46}, {108, 46}})
            assertEquals(Color.BLUE, framed.getPixel(p[0], p[1]));
    }

    @Test
    public void backLeavesAtOnceWithoutAFrameAndAsksToSaveWithOne() throws Exception {
        PIPActivity a = pip();
        a.onBackPressed();
        // Without a frame, back finishes at once.
        assertTrue(a.isFinishing());

        PIPActivity b = pip();
        choose(b, 0);
        b.onBackPressed();
        TestHost.run(300);
        assertFalse(b.isFinishing());
        // With a frame, back shows a DialogFragment tagged dialog_tag whose type argument names
        // the saving confirmation. Yes then saves and moves on to FinalActivity.
        DialogFragment dialog = (DialogFragment) b.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        assertEquals("dialog_saving_confirmation", dialog.getArguments().getString("type"));
        assertTrue(dialog.requireView().findViewById(R.id.btnYes).performClick());
        TestHost.run(1000);
        assertEquals(FinalActivity.class.getName(), Shadows.shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
