/*
 * Tests PhotoCollageActivity, where photos and stickers are layered over a grey 400x300 base photo
 * and saved in the order they are stacked. start() builds the activity through an
 * ActivityController, so tests can pause and resume it. addPhotos() imitates the photo picker
 * returning by filling AppState.selectedUris and resuming, and addSticker() taps the sticker list.
 * drag() sends touches in the layers' coordinates, which the activity turns into handle actions
 * (flip, scale and turn, delete) or layer moves. Saves are read from the URI passed to
 * FinalActivity.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.colorpicker.AppState;
import app.editor.OpacityViewBase;
import app.editor.RotatableSticker;
import app.editor.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageTest {
    static final int GREY = 0xff808080, GREEN = 0xff00b000, BLUE = 0xff0000ff, HEART = 0xffe53935;
    /**
     * Kept so that addPhotos can pause and resume the same activity.
     */
    ActivityController<PhotoCollageActivity> controller;
    PhotoCollageActivity a;

    /** The collage screen on a grey 400x300 photo, loaded. */
    void start() throws Exception {
        TestHost.prepare();
        TestHost.pick(TestHost.photo("base.png", 400, 300, GREY));
        // setup() takes the activity through create, start and resume before it is read.
        controller = Robolectric.buildActivity(PhotoCollageActivity.class).setup();
        TestHost.run(1500);
        a = controller.get();
    }

    /** Photos chosen as PhotoSelectionActivity hands them back (AppState.selectedUris), then the collage resumes. */
    StickerView addPhotos(int... colors) throws Exception {
        for (int color : colors)
            AppState.selectedUris.add(TestHost.photo("p" + AppState.layerCount + color + ".png", 120, 120, color));
        controller.pause().resume();
        TestHost.run(800);
        // The newest layer is the current one, so it is returned for the caller to move.
        return a.getCurrentLayer();
    }

    /** Taps the first sticker of the sticker list (the red heart), then closes the list and the collage text with the list button. */
    StickerView addSticker() throws Exception {
        EffectTest.tap(a, 0);
        TestHost.run(600);
        a.findViewById(R.id.list_button).performClick();
        assertEquals(View.INVISIBLE, a.collageTextView.getVisibility());
        // Robolectric runs no view animations: the list's slide-down ends here as on a device, so that
        // the hidden list takes no more touches.
        a.findViewById(R.id.second_level).clearAnimation();
        return a.getCurrentLayer();
    }

    /** A finger from (x0,y0) to (x1,y1), in the layers' coordinates, fed to the window. */
    void drag(float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        // The window offset of overlayLayout is added to each point, so callers give coordinates
        // in the layers' own space.
        a.overlayLayout.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // The last point repeats for UP, so a drag with equal ends acts as a tap. All events share
        // one down time and are 10 ms apart.
        float[][] points = {{x0, y0}, {x1, y1}, {x1, y1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], points[i][0] + at[0], points[i][1] + at[1], 0);
            a.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    /** Drags a layer by a point near its top-left corner (left of the tools column) so that the corner lands on (x,y). */
    void moveTo(StickerView v, float x, float y) {
        // The layer is grabbed 30 px in from its corner and moved by the same offset, so the
        // corner lands exactly on (x, y), as the 100,200 check in the sticker test confirms.
        drag(v.posX + 30, v.posY + 30, x + 30, y + 30);
    }

    /** The image the save handed to FinalActivity. */
    static Bitmap saved(Activity from) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        return TestHost.decode((Uri) next.getParcelableExtra("IMAGE_DATA"));
    }

    /**
     * Two colours count as close when their red, green and blue differences sum to under 40; alpha
     * is ignored.
     */
    static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    @Test
    public void photosAndStickerAddedInTheCollageAreSavedInZOrder() throws Exception {
        start();
        assertFalse(a.busy);
        // The loading fragment's first child is hidden once loading ends.
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) a.findViewById(R.id.loading_fragment)).getChildAt(0).getVisibility());
        assertEquals(400, a.photoView.getmWidth());
        assertEquals(0.8f, a.photoView.getmScaleFactor(), 0.001f);   // min(320 / 400, (470 - 48) / 300)

        // The collage button opens PhotoSelectionActivity. The photos it would hand back are faked
        // by addPhotos.
        a.collageTextView.findViewById(R.id.collage_button).performClick();
        assertEquals(PhotoSelectionActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The photo sits at y top..top+240 of the layers' space, 0.8 times its size: layers are placed
        // inside it. top is 91 when the layout listener centred it last, less when the load did.
        float top = a.photoView.getmPosY() + 30;
        StickerView green = addPhotos(GREEN);
        // The green photo's corner goes 20 px in from the left and 9 px below the photo's top.
        moveTo(green, 20, top + 9);
        StickerView blue = addPhotos(BLUE);
        assertFalse("only the new layer shows its handles", green.dragging);
        moveTo(blue, 180, top + 9);
        StickerView heart = addSticker();
        moveTo(heart, 80, top + 79);
        // Photos become RotatableSticker layers, and the sticker becomes a plain OpacityViewBase.
        assertTrue(green instanceof RotatableSticker && blue instanceof RotatableSticker && heart.getClass() == OpacityViewBase.class);
        assertEquals(3, a.layers.size());
        // layerCount is 3 after two photos and a sticker. With the five-photo test (five photos
        // give 0, one deletion gives 1), it reads as places left out of five photos, with the
        // sticker taking none.
        assertEquals(3, AppState.layerCount);

        a.findViewById(R.id.save_button).performClick();
        TestHost.run(800);
        Bitmap out = saved(a);
        assertEquals(400, out.getWidth());
        // Saved point = (layer point - (0, top)) / 0.8.
        assertTrue(near(out.getPixel(50, 36), GREEN));
        assertTrue(near(out.getPixel(350, 36), BLUE));
        // Saved (137,136) is layer (109.6, top + 108.8), inside both the green photo and the heart
        // moved to (80, top + 79). The heart's colour wins because it was added last.
        assertTrue(near(out.getPixel(137, 136), HEART));  // where the heart (on top) covers the green photo
        // (380,280) is near the base's bottom-right corner, which no layer reaches, so the base
        // grey shows.
        assertTrue(near(out.getPixel(380, 280), GREY));
        assertTrue(a.isFinishing());
    }

    @Test
    public void collageToolsAndTextButtonWorkOnTheSelectedLayer() throws Exception {
        start();
        // Add text opens TextActivity. The tools panel stays hidden until a layer exists.
        a.collageTextView.findViewById(R.id.add_text_button).performClick();
        assertEquals(TextActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, a.collageToolsView.getVisibility());
        StickerView v = addPhotos(GREEN);
        assertEquals(View.VISIBLE, a.collageToolsView.getVisibility());
        float x = v.posX, y = v.posY;
        // Two zoom-ins and one zoom-out leave 1.05, so each zoom step is 0.05. Two right turns and
        // a left leave 0.5 degrees, so each turn is 0.5. One up and two lefts show a 2 px move
        // step.
        int[] ids = {R.id.pc_zoom_in, R.id.pc_zoom_in, R.id.pc_zoom_out, R.id.pc_right_rotate, R.id.pc_right_rotate,
                R.id.pc_left_rotate, R.id.pc_up, R.id.pc_left, R.id.pc_left};
        for (int id : ids) a.collageToolsView.findViewById(id).performClick();
        assertEquals(1.05f, v.scaleFactor, 0.001f);
        assertEquals(0.5f, v.rotateDegree, 0.001f);
        assertEquals(y - 2, v.posY, 0.001f);
        assertEquals(x - 4, v.posX, 0.001f);
        // Down and right each step 2 px back: y returns to its start, and x ends at x - 2.
        a.collageToolsView.findViewById(R.id.pc_down).performClick();
        a.collageToolsView.findViewById(R.id.pc_right).performClick();
        assertEquals(y, v.posY, 0.001f);
        assertEquals(x - 2, v.posX, 0.001f);
    }

    @Test
    public void stickerCanBeSelectedMovedResizedFlippedAndDeleted() throws Exception {
        start();
        StickerView photo = addPhotos(GREEN);
        moveTo(photo, 20, 20);
        StickerView heart = addSticker();
        assertEquals(heart.getViewId(), a.selectedLayerId);
        assertFalse("only the new layer shows its handles", photo.dragging);
        moveTo(heart, 100, 200);
        // The corner lands on (100,200) exactly, because moveTo's grab offset cancels out.
        assertEquals(100, heart.posX, 0.001f);
        assertEquals(200, heart.posY, 0.001f);

        drag(60, 60, 60, 60);           // a tap on the photo selects it
        assertEquals(photo.getViewId(), a.selectedLayerId);
        assertTrue(photo.dragging);
        assertFalse(heart.dragging);
        drag(180, 280, 180, 280);       // and one on the sticker selects it again
        assertEquals(heart.getViewId(), a.selectedLayerId);

        drag(260, 200, 260, 200);       // the top-right handle flips it
        // hScaleX of -1 means the sticker is mirrored horizontally.
        assertEquals(-1f, heart.hScaleX, 0f);
        // The bottom-right handle (260,360) scales and turns it about its centre (180,280) to follow the finger.
        drag(260, 360, 300, 410);
        // The handle sits (80,80) from the centre and the finger ends (120,130) from it. So scale
        // = 176.9 / 113.1 ≈ 1.56, and turn = 47.3 - 45 ≈ 2.3 degrees.
        double s = Math.hypot(120, 130) / Math.hypot(80, 80), turn = Math.toDegrees(Math.atan2(130, 120) - Math.PI / 4);
        assertEquals(s, heart.scaleFactor, 0.01);
        // Only the size of the turn is checked, so its sign is not fixed by this test.
        assertEquals(turn, Math.abs(heart.rotateDegree), 0.1);
        // The top-left handle, where the turned and scaled corner now shows, deletes it.
        double r = Math.toRadians(heart.rotateDegree), dx = -80 * s, dy = -80 * s;
        float x = (float) (180 + dx * Math.cos(r) - dy * Math.sin(r)), y = (float) (280 + dx * Math.sin(r) + dy * Math.cos(r));
        drag(x, y, x, y);
        // Deleting removes the sticker from the layers and from its parent, leaving the photo.
        assertEquals(1, a.layers.size());
        assertNull(heart.getParent());

        // A sticker of two parts (st_d_2_glasses) comes as its two parts, the second 400 px below the first.
        a.findViewById(R.id.list_button).performClick();
        // The list button reopens the sticker list, which addSticker had closed.
        EffectTest.tap(a, 3);
        TestHost.run(600);
        java.util.List<Float> ys = new java.util.ArrayList<>();
        // Only plain OpacityViewBase layers are stickers; the photo is a RotatableSticker and is
        // skipped.
        for (Object v : a.layers.values()) if (v.getClass() == OpacityViewBase.class) ys.add(((OpacityViewBase) v).posY);
        assertEquals(2, ys.size());
        // The gap is taken as absolute, so the order in which layers yields the two parts does not
        // matter.
        assertEquals(400, Math.abs(ys.get(1) - ys.get(0)), 0.01);
    }

    @Test
    public void backAsksToSaveOnlyWhenSomethingWasAdded() throws Exception {
        start();
        // With nothing added, back finishes at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        start();
        addPhotos(GREEN);
        a.onBackPressed();
        TestHost.run(300);
        assertFalse(a.isFinishing());
        // The Yes button carries the dialog's type as its tag.
        View dialog = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_tag")).getDialog().findViewById(R.id.btnYes);
        assertEquals("dialog_saving_confirmation", dialog.getTag());
        dialog.performClick();
        TestHost.run(800);
        // Yes saves, and the base grey shows at (380,280) in the image handed to FinalActivity.
        assertTrue(near(saved(a).getPixel(380, 280), GREY));
    }

    @Test
    public void atMostFivePhotosAndADeletedOneFreesItsPlace() throws Exception {
        start();
        addPhotos(GREEN, BLUE, GREEN);
        // Three photos and then two reach the limit of five.
        StickerView last = addPhotos(BLUE, GREEN);
        assertEquals(5, a.layers.size());
        assertEquals(0, AppState.layerCount);
        View photoButton = a.collageTextView.findViewById(R.id.collage_button);
        // A sixth request starts nothing and shows a toast.
        photoButton.performClick();
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowToast.shownToastCount() > 0);

        // A tap on the layer's top-left corner hits its delete handle.
        drag(last.posX, last.posY, last.posX, last.posY);      // its delete handle
        assertNull(last.getParent());
        // Deleting a photo gives back one place, so the photo button opens the picker again.
        assertEquals(1, AppState.layerCount);
        photoButton.performClick();
        assertNotNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}
