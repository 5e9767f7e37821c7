/*
 * Each test starts with prepare and a cleared AppState.currentLayer, the static slot through which
 * TextActivity hands back its result. It then uses the screen's views and reads the activity's
 * fields and that slot. The edit-mode test instead starts BasicToolsActivity and opens the text
 * screen from a sticker. It then checks that applying the text changes that same sticker.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.colorpicker.AppState;
import app.colorpicker.ColorPickerDialog;
import app.colorpicker.ItemViewHolder;
import app.colorpicker.LayerData;
import app.editor.TextSticker;

import static com.brironix.enjoyphoto.BasicToolsTest.click;
import static com.brironix.enjoyphoto.BasicToolsTest.touch;
import static org.junit.Assert.*;

/** TextActivity's jobs: preview, styles, stock texts, colour, Apply/Cancel, edit mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    TextActivity t;

    @Before
    public void start() throws Exception {
        TestHost.prepare();
        // currentLayer is static and outlives each test. Clearing it before the activity starts
        // means the null checks below show this test set nothing.
        AppState.currentLayer = null;
        t = TestHost.start(TextActivity.class);
    }

    TextView preview() {
        return t.findViewById(R.id.txt);
    }

    void type(String text) {
        ((EditText) t.findViewById(R.id.text_edit_id)).setText(text);
    }

    @Test
    public void typingUpdatesPreview() {
        assertEquals(t.getString(R.string.preview_text), preview().getText().toString());
        type("Hello there");
        assertEquals("Hello there", preview().getText().toString());
    }

    @Test
    public void styleListChangesFontAndColour() throws Exception {
        RecyclerView list = t.findViewById(R.id.list);
        assertEquals(30, list.getAdapter().getItemCount());
        type("Styled");
        android.graphics.Typeface before = preview().getTypeface();
        // Scrolling and running the looper lays out position 10; findViewHolderForAdapterPosition
        // gives null for a row that is not laid out.
        list.scrollToPosition(10);
        TestHost.run(100);
        ((ItemViewHolder) list.findViewHolderForAdapterPosition(10)).title.performClick();   // built-in sans serif, wheat
        assertEquals(10, t.styleIndex);
        assertEquals(0xfff5deb3, preview().getCurrentTextColor());
        assertEquals(0xfff5deb3, t.textColor);
        assertNotSame(before, preview().getTypeface());
        assertEquals("Styled", preview().getText().toString());
    }

    @Test
    public void stockTextFillsBox() throws Exception {
        click(t, R.id.add_text_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks position 1, the second stock text, which is index 1 of dialog_standard_text.
        dialog.getListView().performItemClick(null, 1, 1);
        String stock = t.getResources().getStringArray(R.array.dialog_standard_text)[1];
        assertEquals(stock, t.readEditText());
        assertEquals(stock, preview().getText().toString());
    }

    @Test
    public void colourButtonOpensPicker() throws Exception {
        click(t, R.id.color_text_button);
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        int c = ColorPickerDialog.ColorWheelView.centerX;
        touch(wheel, MotionEvent.ACTION_DOWN, 2, c);            // the wheel's left edge: green
        touch(wheel, MotionEvent.ACTION_DOWN, c, c);            // then the centre confirms
        touch(wheel, MotionEvent.ACTION_UP, c, c);
        assertEquals(Color.GREEN, t.textColor);
        assertEquals(Color.GREEN, preview().getCurrentTextColor());
    }

    @Test
    public void applyHandsBackRenderedText() throws Exception {
        type("Hello");
        click(t, R.id.apply_button);
        assertTrue(t.isFinishing());
        LayerData layer = AppState.currentLayer;
        assertEquals("Hello", layer.text);
        assertFalse(layer.isEditing);
        // No style was picked, so the layer carries the screen's starting style index 21 and
        // starting colour.
        assertEquals(21, layer.textStyleIndex);
        assertEquals(0xff62d3d4, layer.textColor);
        Bitmap b = layer.bitmap;
        // Counts pixels with alpha above 200. More than 50 shows that text was drawn into the
        // bitmap rather than left clear.
        int lit = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.alpha(b.getPixel(x, y)) > 200) lit++;
        assertTrue(lit > 50);
    }

    @Test
    public void applyRules() throws Exception {
        // "one two three four" is 18 characters, and adding " five" would make 23, so the break
        // falls before five.
        type("one two three four five six seven");   // wrapped under 21 characters a line
        click(t, R.id.apply_button);
        assertEquals("one two three four\nfive six seven", AppState.currentLayer.text);
        assertEquals(23f, t.textSizeValue, 0);

        AppState.currentLayer = null;
        t = TestHost.start(TextActivity.class);
        // Spaces alone count as no text.
        type("   ");                                   // nothing to render: a hint, no layer, the box stays
        click(t, R.id.apply_button);
        assertEquals(t.getString(R.string.please_enter_text), ShadowToast.getTextOfLatestToast());
        assertNull(AppState.currentLayer);
        assertFalse(t.isFinishing());

        // currentLayer is not cleared here; it is still null because the blank Apply set none.
        t = TestHost.start(TextActivity.class);
        type("Dropped");
        click(t, R.id.back_button);                    // Cancel returns without a layer
        assertTrue(t.isFinishing());
        assertNull(AppState.currentLayer);
    }

    @Test
    public void editModeReopensStickerText() throws Exception {
        BasicToolsActivity a = BasicToolsTest.open(BasicToolsTest.solid(Color.BLACK));
        TextSticker s = BasicToolsTest.addText(a, "First");
        s.setTextColor(Color.YELLOW);
        // Pauses BasicToolsActivity, as Android does when another activity comes on top. The edit
        // reaches the sticker only after it is resumed below, after Apply.
        BasicToolsTest.controller.pause();
        touch(s, MotionEvent.ACTION_DOWN, s.getmPosX() + s.bitmapWidth, s.getmPosY());   // the edit handle
        t = (TextActivity) TestHost.next(a);
        assertTrue(t.isEditMode);
        assertEquals("First", t.readEditText());
        assertEquals(Color.YELLOW, preview().getCurrentTextColor());
        // The width before the edit, kept to show that the longer text gives a wider bitmap.
        int width = s.bitmapWidth;
        type("Second, longer");
        click(t, R.id.apply_button);
        BasicToolsTest.controller.resume();
        TestHost.run(300);
        assertEquals(1, a.layers.size());
        // The edit changes the selected sticker in place: there is still one layer, and it is the
        // same object.
        assertSame(s, a.layers.get(a.selectedLayerId));
        assertEquals("Second, longer", s.getText());
        assertEquals(Color.YELLOW, s.getTextColor());
        assertTrue(s.bitmapWidth > width);
    }
}
