/*
 * Exercises PostcardActivity, which places a picked photo in a template's window, applies filters
 * and image tools, adds text layers as TouchView children of frame_layout, and saves a postcard
 * announced in a toast. open() builds the screen through an ActivityController kept in screen, so
 * close() can destroy it after each test unless the test already did. Helpers write text through
 * the editor dialog and drag with touches sent to frame_layout. They read pixels by drawing
 * PostcardView into a bitmap and mapping postcard coordinates with onScreen().
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.brironix.postcard.PostcardActivity;
import com.brironix.postcard.PostcardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostcardTest {

    /**
     * Shared with close(), which destroys whatever activity the last open() made.
     */
    ActivityController<PostcardActivity> screen;

    /** The postcard screen on a picked photo of the given size and colour. */
    PostcardActivity open(int width, int height, int color) throws Exception {
        TestHost.prepare();
        // Only this overload calls TestHost.prepare. The URI overload is for a photo already made,
        // as when a test reopens the same URI.
        return open(TestHost.photo("p.png", width, height, color));
    }

    PostcardActivity open(Uri photo) throws Exception {
        TestHost.pick(photo);
        screen = Robolectric.buildActivity(PostcardActivity.class).setup();
        TestHost.run(500);
        return screen.get();
    }

    @After
    public void close() {
        // Screens the test already destroyed are skipped, so none is destroyed twice.
        if (!screen.get().isDestroyed()) screen.destroy();
    }

    static void pickItem(PostcardActivity a, int list, int position) throws Exception {
        AdapterView<?> strip = a.findViewById(list);
        // Uses the same child-index rule as an adapter strip (position minus first visible), but
        // the click's result is not checked here.
        strip.performItemClick(strip.getChildAt(position - strip.getFirstVisiblePosition()), position, position);
        TestHost.run(200);
    }

    /** The text editor the given button opens. */
    static EditText editor(PostcardActivity a, int button) throws Exception {
        assertTrue(a.findViewById(button).performClick());
        TestHost.run(100);
        // The editor is the newest dialog, and its h_text_value field holds the text.
        return ShadowDialog.getLatestDialog().findViewById(R.id.h_text_value);
    }

    /** Writes a text in the editor the given button opens (font and colour by their places in the lists). */
    static void write(PostcardActivity a, int button, String text, int font, int color) throws Exception {
        EditText value = editor(a, button);
        value.setText(text);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.h_text_font)).setSelection(font);
        ((Spinner) d.findViewById(R.id.h_text_color)).setSelection(color);
        // Done closes the editor and applies the text; blank text adds no layer, as the layer test
        // shows.
        d.findViewById(R.id.h_text_done).performClick();
        TestHost.run(100);
    }

    static TouchView top(PostcardActivity a) {
        ViewGroup frame = a.findViewById(R.id.frame_layout);
        // Layers are added as later children, so the last child is the newest text layer.
        return (TouchView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** One finger on the screen's picture area, from one point to another. */
    static void drag(PostcardActivity a, float x0, float y0, float x1, float y1) {
        View frame = a.findViewById(R.id.frame_layout);
        long t = SystemClock.uptimeMillis();
        // Events go straight to frame_layout in its own coordinates, with no window offset added.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A point of the postcard in screen coordinates, {x, y}. */
    static float[] onScreen(PostcardView pv, float x, float y) {
        float s = pv.getmScaleFactor(), w = pv.getPostcardWidth() / 2f, h = pv.getPostcardHeight() / 2f;
        // Uses the same scaling about the centre as onScreen in MainScreenTest. For example, with
        // width 400, s 0.5 and posX 0, x 20 maps to 200 + (20 - 200) * 0.5 = 110.
        return new float[]{pv.getmPosX() + w + (x - w) * s, pv.getmPosY() + h + (y - h) * s};
    }

    static boolean near(int a, int b) {
        // Two colours count as close when their channel differences sum to under 12; alpha is
        // ignored.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    static int shown(PostcardView pv, float x, float y) {
        // The view must be laid out. Its drawing is read at the mapped point, truncated to whole
        // pixels.
        Bitmap b = Bitmap.createBitmap(pv.getWidth(), pv.getHeight(), Bitmap.Config.ARGB_8888);
        pv.draw(new Canvas(b));
        float[] p = onScreen(pv, x, y);
        return b.getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void templateFilterAndTextAreSavedInThePostcard() throws Exception {
        PostcardActivity a = open(200, 200, Color.BLUE);
        PostcardView pv = a.findViewById(R.id.postcard);
        a.findViewById(R.id.text_button).performClick();
        pickItem(a, R.id.postcard_list, 1);
        pickItem(a, R.id.list1, 7);
        // This writes HELLO in font 3, colour 0, after template 1 and filter 7 were picked. The
        // expected colours below follow from these picks.
        write(a, R.id.add_view_button, "HELLO", 3, 0);
        TouchView text = top(a);
        float[] to = onScreen(pv, 20, 240);
        // The text layer is grabbed 5 px inside its corner and moved so that its corner lands on
        // postcard point (20,240), below the photo window.
        drag(a, text.getmPosX() + 5, text.getmPosY() + 5, to[0] + 5, to[1] + 5);

        assertTrue(a.findViewById(R.id.ok_Button).performClick());
        TestHost.run(1000);
        assertTrue(a.isFinishing());
        // The screen is destroyed here, before the toast is read, so close() skips it later.
        screen.destroy();
        String said = ShadowToast.getTextOfLatestToast();
        assertTrue(said, said.startsWith(a.getString(R.string.photo_saved) + " content://"));
        Bitmap out = TestHost.decode(Uri.parse(said.substring(said.indexOf("content://"))));
        // The output is 400x300 whatever the size of the 200x200 photo.
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        // the second template around, the photo (blue, red after the "RB" filter) in its window
        // around (150,150), and the black text (in a font from the assets) below it
        Bitmap template;
        try (InputStream in = a.getAssets().open("postcards/postcard_b_2_150x150.png")) {
            template = BitmapFactory.decodeStream(in);
        }
        // Corner (5,5) matches the template asset, so the template's corner shows through
        // unchanged.
        assertTrue(near(template.getPixel(5, 5), out.getPixel(5, 5)));
        int photo = out.getPixel(150, 120);
        assertTrue(Integer.toHexString(photo), Color.red(photo) > 200 && Color.blue(photo) < 60);
        int dark = 0;
        // Rows 230 to 299 are scanned across the full width for pixels whose red and blue are both
        // under 80. More than 300 of them means the black text was drawn there.
        for (int y = 230; y < 300; y++)
            for (int x = 0; x < 400; x++)
                if (Color.red(out.getPixel(x, y)) < 80 && Color.blue(out.getPixel(x, y)) < 80) dark++;
        assertTrue("text pixels: " + dark, dark > 300);
    }

    @Test
    public void textLayersAreSelectedEditedMovedTurnedZoomedAndDeleted() throws Exception {
        PostcardActivity a = open(200, 200, Color.BLUE);
        ViewGroup frame = a.findViewById(R.id.frame_layout);
        View edit = a.findViewById(R.id.edit_text_button), delete = a.findViewById(R.id.delete_Button);
        // Edit is disabled while no text layer exists.
        assertFalse(edit.isEnabled());
        a.findViewById(R.id.text_button).performClick();
        write(a, R.id.add_view_button, "  ", 0, 0);
        // Blank text adds no layer, so only the child already present remains.
        assertEquals(1, frame.getChildCount());
        write(a, R.id.add_view_button, "ONE", 0, 0);
        TouchView one = top(a);
        write(a, R.id.add_view_button, "TWO", 5, 2);
        TouchView two = top(a);
        // Two layers make three children, enable editing and show the text tools.
        assertEquals(3, frame.getChildCount());
        assertTrue(edit.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_tool_text_postcard).getVisibility());
        // the newest layer is selected; dragging it uncovers the first one, a tap selects that
        drag(a, two.getmPosX() + 5, two.getmPosY() + 5, two.getmPosX() + 5, two.getmPosY() - 145);
        // Dragging 150 px up leaves two at y 150, so it started at 300.
        assertEquals(150, two.getmPosY(), 0.1f);
        // A tap on one, now uncovered, selects it for the tools below.
        drag(a, one.getmPosX() + 5, one.getmPosY() + 5, one.getmPosX() + 5, one.getmPosY() + 5);
        a.findViewById(R.id.rotate_right_add_button).performClick();
        a.findViewById(R.id.zoom_in_button).performClick();
        a.findViewById(R.id.arrow_left_button).performClick();
        a.findViewById(R.id.arrow_down_button).performClick();
        // One right turn gives 3 degrees and one zoom-in gives 1.1. The values 148 and 302 mean 2
        // px arrow steps from a start of (150,300).
        assertEquals(3f, one.getmRotateDegree(), 0.01f);
        assertEquals(1.1f, one.getmScaleFactor(), 0.01f);
        assertEquals(148f, one.getmPosX(), 0.01f);
        assertEquals(302f, one.getmPosY(), 0.01f);
        // The unselected layer keeps its angle and scale.
        assertEquals(0f, two.getmRotateDegree(), 0.01f);
        assertEquals(1f, two.getmScaleFactor(), 0.01f);
        // editing starts from the layer's text and replaces its picture
        int width = one.getmWidth();
        // The editor opens on the selected layer's text, and dismissing it changes nothing.
        assertEquals("ONE", editor(a, R.id.edit_text_button).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        write(a, R.id.edit_text_button, "ONE MORE", 0, 0);
        assertEquals(3, frame.getChildCount());
        assertEquals("ONE MORE", one.getText());
        // Longer text makes a wider layer.
        assertTrue(one.getmWidth() > width);
        assertEquals("TWO", two.getText());
        // deleting takes the selected layer only; with none left the tools go away
        delete.performClick();
        assertNull(one.getParent());
        assertSame(two, top(a));
        // After a delete nothing is selected, so a second delete leaves two in place.
        delete.performClick();
        assertSame(two, top(a));
        // Tapping two selects it. Deleting it leaves only the original child and hides the text
        // tools.
        drag(a, two.getmPosX() + 5, two.getmPosY() + 5, two.getmPosX() + 5, two.getmPosY() + 5);
        delete.performClick();
        assertEquals(1, frame.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.edit_tool_text_postcard).getVisibility());
    }

    @Test
    public void filtersAndImageToolsTurnZoomAndBlendTheWidePhoto() throws Exception {
        int color = 0xFF4080C0;
        PostcardActivity a = open(300, 200, color);
        PostcardView pv = a.findViewById(R.id.postcard);
        // a wide photo stands upright in the window around (200,150): 100 wide, 150 high
        assertTrue(Color.red(shown(pv, 200, 150 + 65)) < 200);
        assertTrue(Color.red(shown(pv, 200 + 55, 150)) > 200);
        // each of the 11 filters gives its own colour
        a.findViewById(R.id.effect_Button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_listview_filter).getVisibility());
        Set<Integer> colors = new HashSet<>();
        // Filters 0 to 10 are picked in turn and the centre pixel is kept each time. A set of 11
        // means no two filters gave the same colour.
        for (int i = 0; i < 11; i++) {
            pickItem(a, R.id.list1, i);
            colors.add(shown(pv, 200, 150));
        }
        assertEquals(11, colors.size());
        pickItem(a, R.id.list1, 0);
        // multiplied with the template, then drawn over it as it is
        assertNotEquals(color, shown(pv, 200, 150));
        a.findViewById(R.id.image_tool_Button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_tool_image_postcard).getVisibility());
        a.findViewById(R.id.image_fill_button).performClick();
        // With image fill on, the centre shows the photo's colour exactly.
        assertEquals(color, shown(pv, 200, 150));
        // Zooming in enlarges the photo, so the points 55 right, and 55 right and 85 down, now
        // show it.
        a.findViewById(R.id.zoom_in_image_button).performClick();
        assertEquals(color, shown(pv, 200 + 55, 150));
        assertEquals(color, shown(pv, 200 + 55, 150 + 85));
        // Five left turns move the photo off that corner point.
        for (int i = 0; i < 5; i++) a.findViewById(R.id.rotate_left_image_button).performClick();
        assertNotEquals(color, shown(pv, 200 + 55, 150 + 85));
    }

    @Test
    public void backAsksFirstOnlyWhenThePostcardWasChanged() throws Exception {
        PostcardActivity a = open(200, 200, Color.BLUE);
        a.findViewById(R.id.text_button).performClick();
        write(a, R.id.add_view_button, "HI", 0, 0);
        // onKeyDown is called directly, so only the down event is sent. Because a text layer was
        // added, back asks first.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        // Cancel asks the same question, and Yes finishes.
        a.findViewById(R.id.cancel_Button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(a.isFinishing());

        screen.destroy();
        // The second screen reopens the same photo from the application's currentUri with nothing
        // added, so back finishes at once.
        PostcardActivity b = open(((TheCSE) a.getApplication()).currentUri);
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
    }

    @Test
    public void anUnreadablePhotoLeavesNothingToSave() throws Exception {
        TestHost.prepare();
        // A media URI with no photo behind it leaves the postcard with a width of 0.
        PostcardActivity a = open(Uri.parse("content://media/external/images/media/999"));
        assertEquals(0, ((PostcardView) a.findViewById(R.id.postcard)).getPostcardWidth());
        // OK then does nothing: the screen stays open and no toast appears.
        a.findViewById(R.id.ok_Button).performClick();
        TestHost.run(500);
        assertFalse(a.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
