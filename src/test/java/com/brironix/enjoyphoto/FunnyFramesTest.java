/*
 * Tests the funny-frames screen under Robolectric with native graphics. setUp gives it a photo
 * that is red on top and blue below, starts the activity, and waits until the frames panel is
 * filled. The tests then pick frames or stickers from the list and check three things: the saved
 * bitmap, the redirect to the VIP upgrade screen, and how sticker layers are added, resized and
 * deleted. The helpers poll the activity's own fields (frameView, busy, selectedLayerId, layers)
 * through until, so each step waits for the screen's background work rather than a fixed delay.
 */
package com.brironix.enjoyphoto;

import static com.brironix.enjoyphoto.BlenderTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.cache.BitmapDiskCache;
import app.editor.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunnyFramesTest {

    /**
     * Colour expected in the frame's border pixels of the saved image. It is always compared with
     * near, so small colour shifts from loading and saving still pass.
     */
    static final int FRAME = 0xffd8d241;

    FunnyFramesActivity a;

    /** A photo whose top half is red and bottom half blue, so its centre shows in the saved image. */
    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        // The photo is registered as plain blue. Before the activity starts, the two-tone bitmap
        // below is written to the same Camera/p.png file under TestHost.media, so the screen
        // decodes the red-over-blue image.
        TestHost.pick(TestHost.photo("p.png", 400, 300, Color.BLUE));
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // Rows 0 to 149 of 300 turn red, so the colour change lies exactly on the photo's
        // horizontal centre line.
        new Canvas(b).drawRect(0, 0, 400, 150, p);
        try (FileOutputStream o = new FileOutputStream(new File(TestHost.media, "Camera/p.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Tag "76" on second_level marks the frames panel; later asserts depend on both lists
        // being loaded first.
        a = TestHost.start(FunnyFramesActivity.class);
        // The fetch handler has filled both lists and opened the frames panel.
        until(() -> "76".equals(a.findViewById(R.id.second_level).getTag().toString()));
    }

    /**
     * Taps a frame and waits until a frame view exists and the activity is no longer busy, meaning
     * the frame has been loaded and applied.
     */
    void pickFrame(int pos) throws Exception {
        tapItem(a, pos);
        until(() -> a.frameView != null && !a.busy);
    }

    /**
     * Records the selected layer id before the tap and waits for a new id that is also a key in
     * layers. This still works when the same sticker is picked twice, because each pick makes a
     * new layer with a new id.
     */
    StickerView pickSticker(int pos) throws Exception {
        int before = a.selectedLayerId;
        tapItem(a, pos);
        until(() -> a.selectedLayerId != before && a.layers.containsKey(a.selectedLayerId) && !a.busy);
        return (StickerView) a.layers.get(a.selectedLayerId);
    }

    /**
     * Sends the event straight to the sticker view, not through the window, so x and y are in the
     * view's own coordinates. Down time, event time and meta state are all 0.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void freeFrameIsSavedAroundThePhotoCentredAsItsNameSays() throws Exception {
        // Output size equals the frame's 120x160. Pixels (5,5) and (60,150) lie outside the photo
        // window, so they must be frame colour.
        pickFrame(0); // f_0_60x70_2: free, window centred at 60x70 of a 120x160 frame
        Bitmap out = TestHost.decode(saved(a).getParcelableExtra("IMAGE_DATA"));
        assertEquals(120, out.getWidth());
        assertEquals(160, out.getHeight());
        assertTrue(near(FRAME, out.getPixel(5, 5)));
        assertTrue(near(FRAME, out.getPixel(60, 150)));
        // The photo covers the whole window, with its centre line at y = 70.
        assertTrue(near(Color.RED, out.getPixel(20, 18)));
        // The photo's red/blue boundary maps to y = 70, so 4 px above it (66) is red and 4 px
        // below it (74) is blue.
        assertTrue(near(Color.RED, out.getPixel(60, 66)));
        assertTrue(near(Color.BLUE, out.getPixel(60, 74)));
        assertTrue(near(Color.BLUE, out.getPixel(100, 121)));
    }

    @Test
    public void vipFrameWithoutVipOpensUpgradeInsteadOfSaving() throws Exception {
        pickFrame(2); // f_1_60x80_3
        // saved(a) here yields the launched upgrade intent rather than a saved image, and the
        // frames screen stays open.
        assertEquals(VIPUpgradeActivity.class.getName(), saved(a).getComponent().getClassName());
        assertFalse(a.isFinishing());
    }

    @Test
    public void funnyStickersAreAddedSelectedAndDeleted() throws Exception {
        click(a, R.id.bottom_nav, R.id.ffs_button);
        // Tag "86" on second_level shows the stickers panel replaced the frames panel.
        assertEquals("86", a.findViewById(R.id.second_level).getTag().toString());
        StickerView first = pickSticker(0);
        // No repeat check: a second pick adds another one, read from the disk cache (type 16).
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Placing a red 10x10 bitmap under ffs_1.png in cache type 16 before the second pick means
        // an exact red pixel at (5,5) proves the sticker came from the disk cache.
        assertTrue(new BitmapDiskCache(a, 16).put(red, "ffs_1.png"));
        StickerView second = pickSticker(0);
        assertEquals(2, a.layers.size());
        assertEquals(Color.RED, second.bitmap.getPixel(5, 5));
        // Press the first one's resize corner (which selects it) and drag it out to three times the size.
        float x = first.posX + 48, y = first.posY + 48;
        touch(first, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(first.getViewId(), a.selectedLayerId);
        touch(first, MotionEvent.ACTION_MOVE, x + 48, y + 50);
        touch(first, MotionEvent.ACTION_UP, x + 48, y + 50);
        assertEquals(3, first.scaleFactor, 0.1);
        // Then tap the delete icon at its top-left corner.
        float s = first.scaleFactor;
        // The delete icon's hit point moves with scale: with s = 3 it is posX + 24 - 72 = posX -
        // 48, and likewise in y.
        touch(first, MotionEvent.ACTION_DOWN, first.posX + 24 - 24 * s, first.posY + 24 - 24 * s);
        assertEquals(1, a.layers.size());
        assertSame(second, a.layers.values().iterator().next());
        // After deletion the first sticker is detached from its parent, and the second one is the
        // only entry left in layers.
        assertNull(first.getParent());
        // Filters (24) colour the photo.
        click(a, R.id.bottom_nav, R.id.effect_button);
        tapItem(a, 4);
        assertNotNull(a.photoView.getmPaint().getColorFilter());
        // Applying a filter must not hide stickers that are already placed.
        assertEquals(View.VISIBLE, second.getVisibility());
    }
}
