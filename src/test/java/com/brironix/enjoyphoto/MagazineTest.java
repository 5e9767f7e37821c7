/*
 * Tests the Magazine cover screen with a 400x300 photo in the PHOTO colour, picked in setUp after
 * the static AppState.selectedIndex is reset. Tests start Magazine, tap a cover in faces_gallery
 * and check the result by reading pixels: screen takes a screenshot, and onScreen maps a point in
 * the cover's own 480-wide bitmap to screen coordinates. Views are found by fixed ids (1234 for
 * the cover FrameView, 10215 for the photo TouchView, 11 to 13 for text overlays). The tests also
 * cover editing a text, composing and saving through saved(), and the back and cancel paths.
 */
package com.brironix.enjoyphoto;

import static com.brironix.enjoyphoto.MainScreenTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brironix.magazine.Magazine;
import com.brironix.magazine.TextOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The magazine-cover screen: covers, the photo in them, cover texts, saving and leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazineTest {
    /**
     * Colours the first and second cover show outside the photo window, checked at cover x = 30.
     */
    static final int RED = 0xFFC62828, BLUE = 0xFF1565C0;

    @Before
    public void setUp() throws Exception {
        // The strip selection is static; the last screen's onDestroy leaves it at -1.
        AppState.selectedIndex = -1;
        TestHost.prepare();
        TestHost.pick(TestHost.photo("a.png", 400, 300, PHOTO));
    }

    /**
     * Returns null when no view has this id, so the tests use it to check which texts a cover
     * added.
     */
    static TextOverlayView text(Magazine a, int id) {
        return (TextOverlayView) a.findViewById(id);
    }

    @Test
    public void pickCoverPlacesPhotoAndTexts() throws Exception {
        Magazine a = TestHost.start(Magazine.class);
        tap(a, R.id.faces_gallery, 0);
        FrameView cover = (FrameView) a.findViewById(1234);
        // The cover bitmap is 480 wide; all cover points below are in this bitmap's coordinates.
        assertEquals(480, cover.getmBitmap().getWidth());
        Bitmap shot = screen(a);
        // mag_1's window is 60,140 to 420,540 with the photo's centre at 240,340 (the strip hides the screen below 520).
        for (int[] p : new int[][]{{240, 340}, {240, 190}, {240, 470}, {70, 340}, {410, 340}}) {
            int[] s = onScreen(cover, p[0], p[1]);
            near(PHOTO, shot.getPixel(s[0], s[1]));
        }
        TouchView photo = (TouchView) a.findViewById(10215);
        int[] centre = onScreen(cover, 240, 340);
        // The photo's on-screen centre is its translation plus its position plus half its size. It
        // must fall on cover point (240,340), within 1 px.
        assertEquals(centre[0], photo.getTranslationX() + photo.getmPosX() + photo.getmWidth() / 2f, 1);
        assertEquals(centre[1], photo.getTranslationY() + photo.getmPosY() + photo.getmHeight() / 2f, 1);
        // Cover x = 30 lies left of the photo window, which starts at 60, so this point shows the
        // cover's own colour.
        int[] edge = onScreen(cover, 30, 340);
        near(RED, shot.getPixel(edge[0], edge[1]));
        assertNotNull(text(a, 11));
        assertNotNull(text(a, 12));
        // The first cover brings texts 11 and 12, and there is no 13.
        assertNull(text(a, 13));

        // The second cover brings its own texts in place of the first one's.
        tap(a, R.id.faces_gallery, 1);
        shot = screen(a);
        near(BLUE, shot.getPixel(edge[0], edge[1]));
        near(PHOTO, shot.getPixel(centre[0], centre[1]));
        assertNotNull(text(a, 11));
        assertNull(text(a, 12));
        assertNotNull(text(a, 13));
    }

    @Test
    public void tapTextEditsIt() throws Exception {
        Magazine a = TestHost.start(Magazine.class);
        tap(a, R.id.faces_gallery, 0);
        TextOverlayView t = text(a, 11);
        int width = t.getBitmapWidth();
        // Taps the centre of the text's bitmap; down and up carry the same time, so the pair acts
        // as a tap.
        float x = t.getmPosX() + width / 2f, y = t.getmPosY() + t.getBitmapHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        View editor = a.findViewById(R.id.edittext_Layout);
        assertEquals(View.VISIBLE, editor.getVisibility());
        EditText edit = a.findViewById(R.id.edit_mag);
        // The editor opens holding the text's current content.
        assertEquals("MY MAGAZINE", edit.getText().toString());
        edit.setText("HI");
        a.findViewById(R.id.ok_button).performClick();
        TestHost.run(500);
        assertEquals(View.GONE, editor.getVisibility());
        // OK replaces the overlay with a new view under the same id; "HI" renders narrower than
        // the original text.
        assertNotSame(t, text(a, 11));
        assertTrue(text(a, 11).getBitmapWidth() < width);
    }

    @Test
    public void okComposesAndSavesCover() throws Exception {
        Magazine a = TestHost.start(Magazine.class);
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(500);
        // OK with no cover chosen shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(a, R.id.faces_gallery, 0);
        a.findViewById(R.id.effect_Button).performClick();
        // Entry 3 of the effect list is applied, so the saved centre should match filtered(PHOTO,
        // 3).
        tap(a, R.id.list1, 3);
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(1500);
        Bitmap saved = saved();
        assertEquals(480, saved.getWidth());
        // The saved cover is 480x640, the same coordinates used for the points checked on screen.
        assertEquals(640, saved.getHeight());
        near(filtered(PHOTO, 3), saved.getPixel(240, 340));
        near(RED, saved.getPixel(30, 340));
        near(RED, saved.getPixel(240, 600));
        // The first text, white, from 40,70 on.
        int white = 0;
        // Counts pixels whose red and green are both above 200 in the box x 40 to 199, y 50 to 99.
        // More than 20 shows the white first text was drawn.
        for (int x = 40; x < 200; x++)
            for (int y = 50; y < 100; y++)
                if (Color.red(saved.getPixel(x, y)) > 200 && Color.green(saved.getPixel(x, y)) > 200) white++;
        assertTrue(white > 20);

        ShadowToast.reset();
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(1500);
        // After the toast record is reset, a second OK still saves a cover.
        assertNotNull(saved());
    }

    @Test
    public void backAsksThenGoesHome() throws Exception {
        Magazine a = TestHost.start(Magazine.class);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // With no cover chosen, a back key-down goes home at once with CLEAR_TOP and finishes the
        // screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());

        // Reset as in setUp, so the new instance starts with no cover selected.
        AppState.selectedIndex = -1;
        a = TestHost.start(Magazine.class);
        tap(a, R.id.faces_gallery, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        // Once a cover is chosen, back shows a dialog instead of leaving.
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        // No dismisses the dialog and keeps the screen open.
        assertFalse(a.isFinishing());

        a.findViewById(R.id.cancel_Button).performClick();
        // Cancel shows the same dialog; Yes goes home and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
