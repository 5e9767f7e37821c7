/*
 * Robolectric tests that run BasicToolsActivity's tools end to end. Tests open the screen on a
 * generated bitmap and press nav, panel and dialog buttons through helpers that advance TestHost
 * after every step. save presses Save and decodes the image handed to the next activity as
 * IMAGE_DATA. Colour checks go through near, which allows a small error per channel. The activity
 * controller is kept in a static field so addText can pause and resume that same activity around
 * TextActivity.
 */
package com.brironix.enjoyphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.colorpicker.AppState;
import app.colorpicker.ColorPickerDialog;
import app.editor.TextSticker;

import static org.junit.Assert.*;

/** BasicToolsActivity's jobs, run as the app runs them: nav and panel buttons, touches, the saved image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicToolsTest {

    /**
     * Reassigned by every open; addText relies on it, so open must run before addText.
     */
    static ActivityController<BasicToolsActivity> controller;

    /** Opens the screen on the given photo, picked as the app hands it on. */
    static BasicToolsActivity open(Bitmap photo) throws Exception {
        TestHost.prepare();
        // The media entry is registered with fill 0; its file under TestHost.media/Camera is then
        // overwritten with the given bitmap.
        Uri uri = TestHost.photo("p.png", photo.getWidth(), photo.getHeight(), 0);
        try (FileOutputStream o = new FileOutputStream(new File(TestHost.media, "Camera/p.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        TestHost.pick(uri);
        controller = Robolectric.buildActivity(BasicToolsActivity.class).setup();
        // Gives the photo 1500 ms of looper time to load before the test inspects the screen.
        TestHost.run(1500);
        return controller.get();
    }

    static Bitmap solid(int color) {
        // Every test photo is 300×200; tests pick pixels by these coordinates.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Red left half, blue right half. */
    static Bitmap halves() {
        Bitmap b = solid(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // The red rectangle covers x 0 to 149, leaving x 150 to 299 blue.
        new Canvas(b).drawRect(0, 0, 150, 200, p);
        return b;
    }

    static void click(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        // The resource entry name is the failure message, so a missing button is reported by its
        // id name.
        assertNotNull(a.getResources().getResourceEntryName(id), v);
        // The result of performClick is ignored here, unlike the click helper in BGChangerTest.
        v.performClick();
        TestHost.run(200);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Real uptime timestamps are used so the views see an ordered gesture; the event is
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // Sends ten evenly spaced moves. For example, going from x 0 to 100 moves through 10, 20,
        // …, 100 before the up event.
        for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Moves the panel's slider and lets go of it. */
    static void slide(Activity a, int progress) throws Exception {
        SeekBar s = a.findViewById(R.id.ratio);
        s.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to act
        // as the finger lifting, which is when the activity applies the value.
        Shadows.shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
    }

    static void back(Activity a) throws Exception {
        a.onBackPressed();
        TestHost.run(200);
    }

    /** Taps a button of the confirmation dialog on show. */
    static void answer(BasicToolsActivity a, int id) throws Exception {
        // Throws if no dialog is shown under "dialog_tag".
        a.getSupportFragmentManager().findFragmentByTag("dialog_tag").getView().findViewById(id).performClick();
        TestHost.run(200);
    }

    static Bitmap save(BasicToolsActivity a) throws Exception {
        click(a, R.id.save_button);
        TestHost.run(600);
        // Saving must finish the editor; the started activity's IMAGE_DATA URI is then decoded.
        assertTrue(a.isFinishing());
        return TestHost.decode((Uri) Shadows.shadowOf(a).getNextStartedActivity().getParcelableExtra("IMAGE_DATA"));
    }

    /**
     * Checks blue, green and red in turn (shifts 0, 8, 16), each within 6, and ignores alpha. For
     * example, 0xFFFA0203 against red passes: 250 vs 255, 2 vs 0, 3 vs 0.
     */
    static void near(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 255, (actual >> shift) & 255, 6);
    }

    /** Types text in TextActivity, applies it and comes back to the editor. */
    static TextSticker addText(BasicToolsActivity a, String text) throws Exception {
        // The editor is paused while TextActivity is in front and resumed once Apply finishes it.
        // The new text sticker is then the selected layer.
        click(a, R.id.text_button);
        controller.pause();
        TextActivity t = (TextActivity) TestHost.next(a);
        ((EditText) t.findViewById(R.id.text_edit_id)).setText(text);
        click(t, R.id.apply_button);
        assertTrue(t.isFinishing());
        controller.resume();
        TestHost.run(300);
        return (TextSticker) a.layers.get(a.selectedLayerId);
    }

    @Test
    public void photoLoadsAndFitsWithToolPaintTextNav() throws Exception {
        BasicToolsActivity a = open(solid(Color.RED));
        assertFalse(a.busy);
        // The 300×200 photo is scaled by the smaller of shortSide/300 and (longSide −
        // AppState.maxSize)/200.
        assertEquals(300, a.photoView.getmImage().getWidth());
        assertEquals(Math.min(a.shortSide / 300f, (a.longSide - AppState.maxSize) / 200f), a.photoView.getmScaleFactor(), 0.001f);
        for (int id : new int[]{R.id.tool_button, R.id.paint_button, R.id.text_button})
            assertNotNull(a.findViewById(id));
        click(a, R.id.tool_button);
        // The tool button switches the current tool to the asserted id and shows the tool panel
        // with its crop button.
        assertEquals(9, a.getCurrentToolId());
        assertNotNull(a.findViewById(R.id.crop_button));
    }

    @Test
    public void rotateRightTurnsPhoto() throws Exception {
        BasicToolsActivity a = open(halves());
        click(a, R.id.tool_button);
        click(a, R.id.rotate_button);
        click(a, R.id.rotate_right_tool_button);
        click(a, R.id.apply_button);
        Bitmap b = save(a);
        // A right rotation swaps the size to 200×300.
        assertEquals(200, b.getWidth());
        assertEquals(300, b.getHeight());
        near(Color.RED, b.getPixel(100, 20));   // the left half is now on top
        near(Color.BLUE, b.getPixel(100, 280));
    }

    @Test
    public void flipMirrorsPhoto() throws Exception {
        BasicToolsActivity a = open(halves());
        click(a, R.id.tool_button);
        click(a, R.id.flip_button);
        click(a, R.id.v_flip_tool_button);
        click(a, R.id.apply_button);
        Bitmap b = save(a);
        assertEquals(300, b.getWidth());
        // Blue is now on the left and red on the right, so the photo is mirrored left to right.
        near(Color.BLUE, b.getPixel(20, 100));
        near(Color.RED, b.getPixel(280, 100));
    }

    @Test
    public void cropKeepsCroppedPart() throws Exception {
        BasicToolsActivity a = open(halves());
        click(a, R.id.tool_button);
        click(a, R.id.crop_button);
        View c = a.cropView;
        // The photo is fitted into the crop view; its bottom-right corner is dragged to the middle.
        float bottom = (c.getHeight() + 200 * c.getWidth() / 300f) / 2f;
        // Drags from one pixel inside the bottom-right corner to the middle of the width.
        drag(c, c.getWidth() - 1, bottom - 1, c.getWidth() / 2f, bottom - 1);
        click(a, R.id.apply_button);
        Bitmap b = save(a);
        // About 150 px wide remain, and the right edge is red, so the left half was kept.
        assertEquals(150, b.getWidth(), 1);
        near(Color.RED, b.getPixel(b.getWidth() - 5, 100));
    }

    @Test
    public void brightnessAppliedOnRelease() throws Exception {
        BasicToolsActivity a = open(solid(Color.rgb(100, 100, 100)));
        click(a, R.id.tool_button);
        click(a, R.id.brightness_button);
        SeekBar s = a.findViewById(R.id.ratio);
        // Pressing and releasing at the far right end of the slider sets it to its maximum.
        touch(s, MotionEvent.ACTION_DOWN, s.getWidth() - 1, 10);
        touch(s, MotionEvent.ACTION_UP, s.getWidth() - 1, 10);
        click(a, R.id.apply_button);
        near(Color.rgb(150, 150, 150), save(a).getPixel(150, 100));  // the factor stops at 1.5
    }

    @Test
    public void toneRules() throws Exception {
        BasicToolsActivity a = open(solid(Color.rgb(200, 50, 50)));
        click(a, R.id.tool_button);
        click(a, R.id.brightness_button);
        slide(a, 10);
        // The slider and the saved brightness values differ: progress 10 becomes 50 and progress
        // 100 becomes 101.
        assertEquals(50, a.brightnessValue);       // clamped to 50..150
        slide(a, 100);
        assertEquals(101, a.brightnessValue);      // 100 is never kept
        click(a, R.id.cancel_button);              // unapplied change: asks first
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialog_tag"));
        answer(a, R.id.btnYes);
        // Discarding the change in the dialog returns to the asserted tool id.
        assertEquals(39, a.getCurrentToolId());
        click(a, R.id.tool_button);
        click(a, R.id.contrast_button);
        slide(a, 225);                             // +100: factor 2
        slide(a, 125);                             // each release replaces the last: no change
        click(a, R.id.apply_button);
        // After the second release replaced the first, the applied contrast leaves the colour as
        // it was.
        near(Color.rgb(200, 50, 50), a.photoView.getmImage().getPixel(10, 10));
        click(a, R.id.tool_button);
        click(a, R.id.saturation_button);
        slide(a, 25);                              // saturation 0: grey
        click(a, R.id.apply_button);
        int p = a.photoView.getmImage().getPixel(10, 10);
        // Red, green and blue agree to within 2, so the pixel is grey.
        assertEquals(Color.red(p), Color.green(p), 2);
        assertEquals(Color.red(p), Color.blue(p), 2);
    }

    @Test
    public void unchangedToolsAndBackRules() throws Exception {
        BasicToolsActivity a = open(halves());
        click(a, R.id.tool_button);
        click(a, R.id.rotate_button);
        click(a, R.id.rotate_left_tool_button);
        click(a, R.id.rotate_right_tool_button);   // back at 0: unchanged, closes without asking
        // Rotating left then right counts as unchanged, so editState stays 1 and Cancel shows no
        // dialog.
        assertEquals(1, a.editState);
        click(a, R.id.cancel_button);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog_tag"));
        click(a, R.id.tool_button);
        click(a, R.id.flip_button);
        click(a, R.id.h_flip_tool_button);
        click(a, R.id.h_flip_tool_button);         // twice: unchanged, Apply changes nothing
        click(a, R.id.apply_button);
        // Two horizontal flips cancel out, so Apply leaves no pending change and back leaves at
        // once.
        assertFalse(a.hasPendingChanges);
        back(a);                         // nothing to lose: leaves
        assertTrue(a.isFinishing());

        a = open(halves());
        click(a, R.id.tool_button);
        click(a, R.id.flip_button);
        click(a, R.id.h_flip_tool_button);
        back(a);                         // unapplied flip: asks to discard
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialog_tag"));
        answer(a, R.id.btnNo);
        click(a, R.id.apply_button);
        back(a);                         // applied flip: asks to save
        View yes = a.getSupportFragmentManager().findFragmentByTag("dialog_tag").getView().findViewById(R.id.btnYes);
        // The Yes button's tag names the dialog type, here the save confirmation.
        assertEquals("dialog_saving_confirmation", yes.getTag());
        answer(a, R.id.btnNo);
        assertTrue(a.isFinishing());
        // Declining to save finishes the screen without starting any activity.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void paintStrokeChangesPixelsUnderIt() throws Exception {
        BasicToolsActivity a = open(solid(Color.WHITE));
        click(a, R.id.paint_button);
        View d = a.paintOverlay;
        float y = d.getHeight() / 2f;
        // Draws a horizontal stroke across the overlay's middle, 5 px in from each side.
        drag(d, 5, y, d.getWidth() - 5, y);
        click(a, R.id.apply_button);
        Bitmap b = save(a);
        near(Color.RED, b.getPixel(150, 100));     // the stroke runs across the middle
        near(Color.WHITE, b.getPixel(150, 20));
    }

    @Test
    public void paintAfterCropKeepsPhotoInPlace() throws Exception {
        BasicToolsActivity a = open(solid(Color.BLUE));
        click(a, R.id.tool_button);
        click(a, R.id.crop_button);                // the crop empties the bottom bar while open
        View c = a.cropView;
        float bottom = (c.getHeight() + 200 * c.getWidth() / 300f) / 2f;
        // The bottom-right corner is dragged to 90% of the width and 20 px up, so the photo loses
        // a little on the right and bottom.
        drag(c, c.getWidth() - 1, bottom - 1, c.getWidth() * 0.9f, bottom - 20);
        click(a, R.id.apply_button);
        click(a, R.id.paint_button);
        View d = a.paintOverlay;
        drag(d, 5, d.getHeight() / 2f, d.getWidth() - 5, d.getHeight() / 2f);
        click(a, R.id.apply_button);
        Bitmap b = save(a);
        // The top row is still blue after paint is applied to the cropped photo.
        near(Color.BLUE, b.getPixel(b.getWidth() / 2, 1));     // no white rows on top
        near(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Test
    public void paintRules() throws Exception {
        BasicToolsActivity a = open(solid(Color.WHITE));
        click(a, R.id.paint_button);
        View d = a.paintOverlay;
        View undo = a.findViewById(R.id.undo_button), redo = a.findViewById(R.id.redo_button);
        // Before any stroke both undo and redo are disabled.
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // The colour comes from the picker: a touch on the wheel's left edge (green), then the centre.
        click(a, R.id.color_button);
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(android.R.id.content);
        wheel = ((android.view.ViewGroup) wheel).getChildAt(0);
        int cx = ColorPickerDialog.ColorWheelView.centerX;
        // Both events use centerX as their y, placing the first touch at the wheel's left edge on
        // its middle row. The press and release at the centre then choose the colour and close the
        // dialog.
        touch(wheel, MotionEvent.ACTION_DOWN, 2, cx);
        touch(wheel, MotionEvent.ACTION_DOWN, cx, cx);
        touch(wheel, MotionEvent.ACTION_UP, cx, cx);
        assertFalse(dialog.isShowing());
        float y = d.getHeight() / 2f;
        drag(d, 5, y, d.getWidth() - 5, y);
        assertTrue(undo.isEnabled());
        Bitmap layer = a.paintOverlay.getPaintBitmap();
        // The paint layer itself holds the green stroke at the overlay's middle.
        near(Color.GREEN, layer.getPixel(d.getWidth() / 2, (int) y));
        click(a, R.id.undo_button);                // no strokes left: unchanged, Apply does nothing
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // Undoing the only stroke brings editState back to 1; redo raises it to 2.
        assertEquals(1, a.editState);
        click(a, R.id.redo_button);
        assertEquals(2, a.editState);
        click(a, R.id.eraser_button);              // the eraser takes the stroke off the layer
        drag(d, 5, y, d.getWidth() - 5, y);
        // After the eraser pass the stroke pixel is fully transparent on the layer.
        assertEquals(0, Color.alpha(a.paintOverlay.getPaintBitmap().getPixel(d.getWidth() / 2, (int) y)));
        click(a, R.id.spray_button);               // a brush after the eraser paints again
        drag(d, 5, y, d.getWidth() - 5, y);
        near(Color.GREEN, a.paintOverlay.getPaintBitmap().getPixel(d.getWidth() / 2, (int) y));
        slide(a, 60);
        assertEquals(60f, a.paintOverlay.paint.getStrokeWidth(), 0f);   // the slider sets the width
    }

    @Test
    public void textLandsAsStickerAndInSavedImage() throws Exception {
        BasicToolsActivity a = open(solid(Color.BLACK));
        TextSticker s = addText(a, "Hello");
        assertEquals("Hello", s.getText());
        // The sticker sits in overlayLayout, and AppState.currentLayer is cleared once back in the
        // editor.
        assertSame(a.overlayLayout, s.getParent());
        assertNull(AppState.currentLayer);
        Bitmap b = save(a);
        int lit = 0;
        // Counts pixels with green above 100 on the black photo; more than 100 such pixels mean
        // the text was drawn into the saved image.
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.green(b.getPixel(x, y)) > 100) lit++;
        assertTrue("text pixels: " + lit, lit > 100);
    }

    @Test
    public void stickerSelectMoveScaleDelete() throws Exception {
        BasicToolsActivity a = open(solid(Color.BLACK));
        TextSticker s = addText(a, "Hi");
        float x = s.getmPosX(), y = s.getmPosY();
        drag(s, x + 5, y + 5, x - 45, y - 25);     // a press inside selects it, a drag moves it
        assertTrue(s.dragging);
        // The drag from (+5,+5) to (−45,−25) moves the sticker by −50,−30.
        assertEquals(x - 50, s.getmPosX(), 1);
        assertEquals(y - 30, s.getmPosY(), 1);
        x = s.getmPosX();
        y = s.getmPosY();
        float w = s.bitmapWidth, h = s.bitmapHeight;
        // Dragging the bottom-right corner outward by half the size scales the sticker past 1.2.
        drag(s, x + w, y + h, x + w + w / 2, y + h + h / 2);   // the bottom-right handle scales
        assertTrue(s.getmScaleFactor() > 1.2f);
        // The scale is reset to 1 so the top-left handle sits at the stored position again.
        s.setmScaleFactor(1);
        touch(s, MotionEvent.ACTION_DOWN, x, y);   // the top-left handle deletes
        // Deleting takes the sticker out of the layer list and out of its parent view.
        assertTrue(a.layers.isEmpty());
        assertNull(s.getParent());
    }
}
