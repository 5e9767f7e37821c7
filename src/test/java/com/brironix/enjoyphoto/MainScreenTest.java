/*
 * Drives the Main activity under Robolectric with native graphics and checks its output as pixels.
 * Faces and backgrounds are picked by tapping adapter views, and the window is drawn into a bitmap
 * with screen(). onScreen() maps frame-bitmap points to screen points, so colours can be compared
 * with near(). Saves are read back by parsing the URI at the end of the latest toast and decoding
 * it through TestHost. setUp resets the static strip selection and picks a 400x300 photo filled
 * with PHOTO before each test starts the activity.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older picture-in-picture screen (Main): frames, backgrounds, filters, saving and leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * PHOTO is the picked photo's fill and is sought inside each frame's window. RING is sampled
     * on the first face's ring. BAND is sampled on the band around the second face's square
     * window.
     */
    static final int PHOTO = 0xFF4CAF50, RING = 0xFF7E57C2, BAND = 0xFF26968A;

    @Before
    public void setUp() throws Exception {
        // The strip selection is static; the last screen's onDestroy leaves it at -1.
        AppState.selectedIndex = -1;
        TestHost.prepare();
        // The 400x300 photo is filled with PHOTO, so any point of a window that shows the photo
        // must come out near that colour.
        TestHost.pick(TestHost.photo("a.png", 400, 300, PHOTO));
    }

    /** What the window shows. */
    static Bitmap screen(Activity a) {
        // The decor view must already be laid out, because a zero width or height would make
        // createBitmap throw.
        View decor = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        return shot;
    }

    /** Taps the item at the given place of a strip or list. */
    static void tap(Activity a, int list, int position) throws Exception {
        AdapterView<?> l = a.findViewById(list);
        // Children are indexed from the first visible item, so the child index is the adapter
        // position minus getFirstVisiblePosition(). performItemClick returns true only when an
        // item-click listener ran, so the assert also checks that the list has one.
        assertTrue(l.performItemClick(l.getChildAt(position - l.getFirstVisiblePosition()), position, position));
        TestHost.run(1000);
    }

    /** The image the last save named in its message. */
    static Bitmap saved() throws Exception {
        // The save message ends with the image URI, so everything after the last space is parsed
        // and decoded.
        String t = ShadowToast.getTextOfLatestToast().toString();
        return TestHost.decode(Uri.parse(t.substring(t.lastIndexOf(' ') + 1)));
    }

    /** Where a point of the frame bitmap is shown on the screen. */
    static int[] onScreen(FrameView f, float x, float y) {
        // Maps a point through the view's scaling about the frame centre: screen = pos + w/2 + (x
        // - w/2) * s. For example, with width 954, s 0.5 and posX 0, the ring point x 807 lands at
        // 477 + 330 * 0.5 = 642.
        float s = f.getmScaleFactor();
        return new int[]{(int) (f.getmPosX() + f.getmWidth() / 2f + (x - f.getmWidth() / 2f) * s),
                (int) (f.getmPosY() + f.getmHeight() / 2f + (y - f.getmHeight() / 2f) * s)};
    }

    /**
     * Works out the colour a filter should give by drawing one pixel through a
     * ColorMatrixColorFilter built from ImageEffects' matrix for that index. The expectation
     * therefore goes through the same matrix and rounding as the app's render.
     */
    static int filtered(int color, int filter) {
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(color);
        p.setColorFilter(new ColorMatrixColorFilter(new ImageEffects().getMatrix(filter)));
        new Canvas(b).drawPaint(p);
        return b.getPixel(0, 0);
    }

    /**
     * Passes when red, green and blue each differ by less than 8, which absorbs scaling and filter
     * rounding; alpha is ignored. The failure message shows both colours in hex.
     */
    static void near(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void pickFacePlacesPhotoInFrame() throws Exception {
        Main a = TestHost.start(Main.class);
        // Before any face is chosen there is no frame view, and the background button is disabled.
        assertNull(a.getFrameView());
        assertFalse(a.findViewById(R.id.background_Button).isEnabled());
        tap(a, R.id.faces_gallery, 0);
        FrameView frame = a.getFrameView();
        // The first face's bitmap is 954 px wide, and the 477 centre and the offsets below are
        // measured on it.
        assertEquals(954, frame.getmBitmap().getWidth());
        assertNotNull(a.getBackgroundView());
        assertTrue(a.findViewById(R.id.background_Button).isEnabled());
        Bitmap shot = screen(a);
        // The centre and four points 280 px out all show the photo, so the photo fills the round
        // window. The point 330 px out lies on the ring.
        for (int[] p : new int[][]{{477, 477}, {477, 477 - 280}, {477, 477 + 280}, {477 - 280, 477}, {477 + 280, 477}}) {
            int[] s = onScreen(frame, p[0], p[1]);
            near(PHOTO, shot.getPixel(s[0], s[1]));
        }
        int[] ring = onScreen(frame, 477 + 330, 477);
        near(RING, shot.getPixel(ring[0], ring[1]));

        // The second face (a square window) replaces the first, with the photo in it.
        tap(a, R.id.faces_gallery, 1);
        shot = screen(a);
        // x 140 lies left of the window's edge at 177 and inside the band, which reaches 60 px
        // past the window on each side (777 + 60 = 837 on the right). So the band colour shows
        // there.
        int[] band = onScreen(frame, 140, 477);
        near(BAND, shot.getPixel(band[0], band[1]));
        // Points down the window's middle, with 200 and 750 inside its 177..777 edges, show the
        // photo.
        for (int[] p : new int[][]{{477, 477}, {477, 200}, {477, 750}}) {
            int[] s = onScreen(frame, p[0], p[1]);
            near(PHOTO, shot.getPixel(s[0], s[1]));
        }
    }

    @Test
    public void pickBackground() throws Exception {
        Main a = TestHost.start(Main.class);
        tap(a, R.id.faces_gallery, 0);
        // Frame point (40,40) lies outside the window, where the background shows through.
        int[] corner = onScreen(a.getFrameView(), 40, 40);
        int before = screen(a).getPixel(corner[0], corner[1]);
        // The background button hides the face strip and shows the background list in its place.
        a.findViewById(R.id.background_Button).performClick();
        TestHost.run(300);
        assertEquals(View.GONE, a.findViewById(R.id.faces_gallery).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.background_listview).getVisibility());
        tap(a, R.id.background_listview, 1);
        int after = screen(a).getPixel(corner[0], corner[1]);
        // A new background changes the corner colour. A point 5 px away has the same colour, so
        // the whole area is filled, not a single pixel.
        assertNotEquals(before, after);
        assertEquals(after, screen(a).getPixel(corner[0] + 5, corner[1] + 5));
        // The photo still fills the centre: x is the view's middle and y is the screen row of
        // frame point 477.
        near(PHOTO, screen(a).getPixel(a.getFrameView().getWidth() / 2, onScreen(a.getFrameView(), 477, 477)[1]));

        // Back on the frames, the selected frame stays selected and the photo in place.
        a.findViewById(R.id.show_Button).performClick();
        TestHost.run(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.faces_gallery).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.background_listview).getVisibility());
        assertEquals(0, AppState.selectedIndex);
    }

    @Test
    public void okRendersAndSavesComposition() throws Exception {
        Main a = TestHost.start(Main.class);
        // With no frame chosen, OK saves nothing and shows no toast.
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(a, R.id.faces_gallery, 0);
        a.findViewById(R.id.background_Button).performClick();
        TestHost.run(300);
        tap(a, R.id.background_listview, 1);
        // The effect button opens the tool view. Position 3 of list1 is the filter that
        // filtered(PHOTO, 3) computes.
        a.findViewById(R.id.effect_Button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_tools).getVisibility());
        tap(a, R.id.list1, 3);
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(1500);
        Bitmap saved = saved();
        // The saved picture is 960 square, and the asserts below read frame coordinates directly
        // in it.
        assertEquals(960, saved.getWidth());
        assertEquals(960, saved.getHeight());
        // The centre holds the filtered photo, and points 330 px right and up hold the ring.
        // (40,40) matches the background view's own bitmap at that point.
        near(filtered(PHOTO, 3), saved.getPixel(477, 477));
        near(RING, saved.getPixel(477 + 330, 477));
        near(RING, saved.getPixel(477, 477 - 330));
        near(a.getBackgroundView().getmBitmap().getPixel(40, 40), saved.getPixel(40, 40));
        // loading is back to false after the save; the second OK below checks that another save
        // still runs.
        assertFalse(a.loading);

        // A second save goes through too.
        ShadowToast.reset();
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(1500);
        assertNotNull(saved());
    }

    @Test
    public void squareWindowKeepsBackgroundAroundPhoto() throws Exception {
        Main a = TestHost.start(Main.class);
        tap(a, R.id.faces_gallery, 0);
        tap(a, R.id.faces_gallery, 1);
        a.findViewById(R.id.background_Button).performClick();
        TestHost.run(300);
        // Choosing background 0 and then 1 checks that a later choice replaces an earlier one.
        tap(a, R.id.background_listview, 0);
        tap(a, R.id.background_listview, 1);
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(1500);
        Bitmap saved = saved();
        // The info gives the window's edges, 177 to 777; the band around it ends at 837.
        int bg = a.getBackgroundView().getmBitmap().getPixel(40, 40);
        // Points at 900 lie past the band's outer edge at 837, so they show the background sampled
        // from its own bitmap.
        for (int[] p : new int[][]{{900, 477}, {477, 900}, {900, 900}}) {
            near(bg, saved.getPixel(p[0], p[1]));
        }
        // (190,190) and (765,765) sit just inside the window's 177 and 777 edges.
        near(PHOTO, saved.getPixel(190, 190));
        near(PHOTO, saved.getPixel(765, 765));
        near(Color.WHITE, saved.getPixel(957, 477)); // past the 954 px frame, the photo does not show
    }

    @Test
    public void cancelAndBackAskThenGoHome() throws Exception {
        Main a = TestHost.start(Main.class);
        // With no frame on, cancel leaves at once. It starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes Main, with no question asked.
        a.findViewById(R.id.cancel_Button).performClick();
        Intent home = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());

        // The first Main was only finished, not destroyed, so its onDestroy has not reset the
        // static selection. It is reset here by hand before the second start.
        AppState.selectedIndex = -1;
        a = TestHost.start(Main.class);
        tap(a, R.id.faces_gallery, 0);
        // Both the DOWN and the UP of back are dispatched, as a real key press sends them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.run(300);
        // With a frame placed, back asks in a dialog instead of finishing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        // No closes the dialog, keeps the screen and starts nothing.
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());

        // Cancel opens the same question, and Yes goes home.
        a.findViewById(R.id.cancel_Button).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnYes).performClick();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
