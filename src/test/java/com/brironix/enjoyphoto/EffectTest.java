/*
 * Robolectric tests of EffectActivity. start writes a chosen bitmap as the picked photo, builds
 * the activity and lets it load. effect taps a list entry and, for shader entries, polls
 * shaderActive. save presses save and decodes the result through PhotoCollageTest.saved. The tests
 * cover the twin mirror geometry and swipe, the engrave shader output, a colour filter combined
 * with a text layer, the mapping of all 40 list indexes, and the ad mask that blocks input while
 * it is up.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.colorpicker.EffectType;
import app.editor.TextSticker;
import app.fragments.AdMaskFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectTest {
    /**
     * PHOTO is (51,102,204), the channel values used in the worked numbers below.
     */
    static final int RED = 0xffd02020, BLUE = 0xff2040d0, PHOTO = 0xff3366cc;
    /**
     * The controller is kept so a test can pause and resume the activity.
     */
    ActivityController<EffectActivity> controller;
    EffectActivity a;

    /** The effect screen on the given photo, loaded. */
    void start(Bitmap photo) throws Exception {
        TestHost.prepare();
        // The photo is registered with colour 0. The given bitmap is then written as lossless PNG
        // to Camera/e.png under TestHost.media, and the pixel assertions depend on those pixels.
        TestHost.pick(TestHost.photo("e.png", photo.getWidth(), photo.getHeight(), 0));
        try (FileOutputStream out = new FileOutputStream(new File(TestHost.media, "Camera/e.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() runs the activity through create, start and resume; 1500 ms of looper time lets
        // the photo load before the test reads the activity.
        controller = Robolectric.buildActivity(EffectActivity.class).setup();
        TestHost.run(1500);
        a = controller.get();
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Taps entry pos of the list in the second level (scrolled to it first). */
    static void tap(Activity a, int pos) throws Exception {
        RecyclerView list = a.findViewById(R.id.second_level).findViewById(R.id.list);
        // Only laid-out positions have view holders, so the list scrolls to pos and runs the
        // looper before the holder is looked up.
        list.scrollToPosition(pos);
        TestHost.run(100);
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.img).performClick();
    }

    /** Taps effect pos and, for a shader effect, waits up to 3 s for its task to deliver. */
    void effect(int pos, boolean shader) throws Exception {
        tap(a, pos);
        // For a shader effect this polls up to 30 times at 100 ms, that is 3 s. For other effects
        // the loop ends at once, and only the extra 100 ms below runs.
        for (int t = 0; shader && !a.photoView.shaderActive && t < 30; t++) TestHost.run(100);
        TestHost.run(100);
    }

    Bitmap save() throws Exception {
        a.findViewById(R.id.save_button).performClick();
        TestHost.run(600);
        return PhotoCollageTest.saved(a);
    }

    @Test
    public void twinMirrorsThePhotoAndItsLineFollowsTheSwipe() throws Exception {
        // The whole image is blue first; the red rect then covers x 0 to 199.
        Bitmap photo = solid(400, 300, BLUE);       // red left half, blue right half
        Paint red = new Paint();
        red.setColor(RED);
        new Canvas(photo).drawRect(0, 0, 200, 300, red);
        start(photo);
        // The toast count is read before the tap so the new hint toast can be counted.
        int toasts = ShadowToast.shownToastCount();
        effect(2, false);
        assertEquals(EffectType.EFFECT_MIRROR, a.photoView.getPeViewType());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());       // the swipe hint
        // The mirror line starts at the middle (offset 200 clamped to half the shown width, 160):
        // the right half shows, and its mirror image replaces the left half.
        assertEquals(160, a.photoView.mirrorOffsetX, 0.01);
        // A swipe 80 px to the left moves the line to 80 (100 in the photo).
        int[] at = new int[2];
        // The view's window position is added to each point because the events go to the
        // activity's window.
        a.photoView.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Down at x 200, then a move and an up at x 120, give a swipe of 80 px to the left.
        float[][] p = {{200, 150}, {120, 150}, {120, 150}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) a.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], p[i][0] + at[0], p[i][1] + at[1], 0));
        // 160 - 80 = 80 shown px. At the 400/320 = 1.25 scale this is 100 photo px.
        assertEquals(80, a.photoView.mirrorOffsetX, 0.01);
        // Saved x < 200 shows the flipped photo at photo x 300 - x; x >= 200 the photo at x - 100.
        Bitmap out = save();
        assertEquals(400, out.getWidth());
        // Worked points: saved x 5 shows photo x 295, blue; x 150 shows 150, red; x 210 shows 110,
        // red; x 390 shows 290, blue.
        assertTrue(PhotoCollageTest.near(out.getPixel(5, 150), BLUE));
        assertTrue(PhotoCollageTest.near(out.getPixel(150, 150), RED));
        assertTrue(PhotoCollageTest.near(out.getPixel(210, 150), RED));
        assertTrue(PhotoCollageTest.near(out.getPixel(390, 150), BLUE));
    }

    @Test
    public void engraveShaderAddsFiftyToEachChannel() throws Exception {
        start(solid(400, 300, PHOTO));
        // Entry 4 is a shader effect, so the helper waits for shaderActive.
        effect(4, true);
        // Kernel weights sum to 1, so a flat area keeps its colour plus the offset 50: (51,102,204) -> (101,152,254).
        Bitmap out = save();
        // 0xff6598fe is (101,152,254).
        assertTrue(PhotoCollageTest.near(out.getPixel(200, 150), 0xff6598fe));
        assertTrue(PhotoCollageTest.near(out.getPixel(0, 0), PHOTO));      // the one-pixel edge is left as it was
    }

    @Test
    public void colourFilterAndTextAreSaved() throws Exception {
        start(solid(400, 300, PHOTO));
        // 178 is 0xb2, the grey checked in the saved image.
        effect(34, false);       // each channel becomes (R + G + B) / 2: (51 + 102 + 204) / 2 = 178
        // editState is 2 once a filter is applied; clearing the filter below sets it back to 1.
        assertEquals(2, a.editState);
        a.collageTextView.findViewById(R.id.add_text_button).performClick();
        // Adding text starts TextActivity, which TestHost.next returns as an instance.
        TextActivity text = (TextActivity) TestHost.next(a);
        ((EditText) text.findViewById(R.id.text_edit_id)).setText("Hello");
        text.findViewById(R.id.apply_button).performClick();
        assertTrue(text.isFinishing());
        // The editor is paused and resumed and the looper run before the text layer is read as the
        // current layer.
        controller.pause().resume();
        TestHost.run(300);
        TextSticker layer = (TextSticker) a.getCurrentLayer();
        assertNotNull(layer);
        Bitmap out = save();
        // A corner far from the text shows the filtered grey.
        assertTrue(PhotoCollageTest.near(out.getPixel(2, 2), 0xffb2b2b2));
        // The text layer sits at the middle of the screen: its pixels differ from the filtered photo.
        int other = 0;
        for (int y = 0; y < out.getHeight(); y++)
            for (int x = 0; x < out.getWidth(); x++) if (!PhotoCollageTest.near(out.getPixel(x, y), 0xffb2b2b2)) other++;
        // More than 100 pixels are not near the filtered grey, showing the text was drawn into the
        // saved image.
        assertTrue(other > 100);
    }

    @Test
    public void eachEffectIndexReachesTheTaskThatHandlesIt() throws Exception {
        Bitmap photo = solid(80, 60, 0);
        // An 8x8 checkerboard whose red is 40 or 200, with green = 3x and blue = 4y, gives texture
        // and gradients that each filter visibly alters.
        for (int y = 0; y < 60; y++) for (int x = 0; x < 80; x++) photo.setPixel(x, y, Color.rgb((x / 8 + y / 8) % 2 * 160 + 40, x * 3, y * 4));
        start(photo);
        // The list has 40 entries; index 0 is the original.
        assertEquals(40, ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount());
        for (int i = 1; i < 40; i++) {
            // Shader entries are 1, 4 and 7 to 27. All others are mirror, reflection or
            // colour-filter entries.
            boolean shader = i == 1 || i == 4 || (i >= 7 && i <= 27);
            effect(i, shader);
            EffectType type = i == 2 || i == 3 ? EffectType.EFFECT_MIRROR : i == 5 || i == 6 ? EffectType.EFFECT_REFLECTION : EffectType.OTHER;
            assertEquals("effect " + i, type, a.photoView.getPeViewType());
            assertEquals("effect " + i, shader, a.photoView.shaderActive);
            // Index 3 flips X and index 5 flips Y; every other index keeps both scales at 1.
            assertEquals("effect " + i, i == 3 ? -1 : 1, a.photoView.mirrorScaleX, 0f);    // twin 2 flips X,
            assertEquals("effect " + i, i == 5 ? -1 : 1, a.photoView.mirrorScaleY, 0f);    // the first reflection Y
            // Only indexes 28 and up set a colour filter on the photo view's paint.
            assertEquals("effect " + i, i >= 28, a.photoView.paint.getColorFilter() != null);
            // The shader tasks (ImageFilters for 1, 4, 7-9; PhotoProcessing for 10-16 and PhotoEffects for
            // 17-27) and the colour filters each give an image unlike the photo.
            Bitmap shown = solid(80, 60, 0);
            // The shown image is rebuilt by drawing the photo with the view's paint, then the
            // shader paint over it when a shader is active. Mirror geometry is not applied here.
            Canvas c = new Canvas(shown);
            c.drawBitmap(photo, 0, 0, a.photoView.paint);
            if (shader) c.drawRect(0, 0, 80, 60, a.photoView.shaderPaint);
            int changed = 0;
            for (int y = 0; y < 60; y++) for (int x = 0; x < 80; x++) {
                int u = shown.getPixel(x, y), v = photo.getPixel(x, y);
                if (Math.abs(Color.red(u) - Color.red(v)) + Math.abs(Color.green(u) - Color.green(v)) + Math.abs(Color.blue(u) - Color.blue(v)) > 6) changed++;
            }
            // A pixel counts as changed when its summed RGB difference exceeds 6. More than
            // 80*60/50 = 96 changed pixels, that is 2 %, is expected for OTHER types only.
            assertEquals("effect " + i, type == EffectType.OTHER, changed > 80 * 60 / 50);
        }
        // Entry 39 was the last applied, so tapping it again must leave pendingCount unchanged.
        int pending = a.pendingCount;
        effect(39, false);           // the same effect again is ignored
        assertEquals(pending, a.pendingCount);
        effect(0, false);            // the original clears the filter
        assertNull(a.photoView.paint.getColorFilter());
        assertEquals(1, a.editState);
    }

    @Test
    public void adMaskComesDownAndClearsBusy() throws Exception {
        start(solid(400, 300, PHOTO));
        // Three colour effects in a row do not raise the mask.
        effect(28, false);
        effect(29, false);
        effect(30, false);
        assertFalse(a.busy);
        int toasts = ShadowToast.shownToastCount();
        effect(2, false);            // every fourth effect brings the mask; the twin's swipe hint waits for it
        AdMaskFragment mask = (AdMaskFragment) a.getSupportFragmentManager().findFragmentById(R.id.mask_fragment);
        assertEquals(View.VISIBLE, mask.getView().getVisibility());
        assertTrue(a.busy);
        // No toast yet, because the swipe hint waits for the mask.
        assertEquals(toasts, ShadowToast.shownToastCount());
        a.findViewById(R.id.save_button).performClick();
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());       // taps are ignored while it is up
        mask.getView().findViewById(R.id.close_icon).performClick();
        assertFalse(a.busy);
        assertEquals(View.INVISIBLE, mask.getView().getVisibility());
        // Closing the mask clears busy, hides it and then shows the held hint toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Four more effects bring the mask up again.
        for (int i = 31; i < 35; i++) effect(i, false);
        assertTrue(a.busy);
        assertEquals(View.VISIBLE, mask.getView().getVisibility());
        TestHost.run(6100);          // the 6 s countdown ends
        assertFalse(a.busy);
        assertEquals(View.INVISIBLE, mask.getView().getVisibility());
        // Once the countdown has cleared busy, save starts the next screen.
        a.findViewById(R.id.save_button).performClick();
        TestHost.run(600);
        assertNotNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}
