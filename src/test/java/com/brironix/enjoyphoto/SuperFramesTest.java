/*
 * Drives the super frames flow as a user would, at a fixed xxhdpi screen. SFSelectionActivity
 * steps from frame list to folder list to photo list in one reused photoList, and
 * PhotoSelectionActivity chooses photos up to AppState.layerCount. SuperFramesActivity holds one
 * StickerBaseView per slot and offers a filter, tools, swap and save. The helpers tap rows, click
 * buttons or send touch events, then run the looper a fixed time so posted work completes. Colours
 * are read back by drawing a view into a bitmap and compared with near, because scaling and
 * decoding shift exact values. The screens share static AppState, so setUp resets the selection
 * state before every test.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.colorpicker.AppState;
import app.colorpicker.ItemViewHolder;
import app.colorpicker.ShapeBounds;
import app.editor.StickerBaseView;

/** Super frames: SFSelectionActivity, PhotoSelectionActivity and SuperFramesActivity, as the app runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SuperFramesTest {

    @Before
    public void setUp() throws Exception {
        // The selection lists and index are static and kept between tests; without these resets a
        // test would start with photos an earlier one chose.
        TestHost.prepare();
        AppState.selectedUris.clear();
        AppState.selectedIndex = 0;
        AppState.recentBgs.clear();
    }

    /** Lays the list out and taps the item's view (or the row itself for id 0), as a finger does. */
    static void tap(RecyclerView list, int pos, int viewId) throws Exception {
        // The list is measured and laid out at an exact 1080x1600 so its view holders exist;
        // findViewHolderForAdapterPosition returns null for a position not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        View item = list.findViewHolderForAdapterPosition(pos).itemView;
        // performClick returns false when no click listener is set, so the assertion also fails
        // for a view that does not react.
        assertTrue((viewId == 0 ? item : item.findViewById(viewId)).performClick());
        TestHost.run(300);
    }

    static void click(Activity a, int id) throws Exception {
        assertTrue(a.findViewById(id).performClick());
        TestHost.run(300);
    }

    static void touch(Activity a, int action, float x, float y) throws Exception {
        // The event goes to the decor view with window coordinates, so the window's own hit
        // testing picks the view under the point; down and event times are both 0.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        TestHost.run(100);
    }

    /** The colour the view draws at (x, y). */
    static int drawn(View v, int x, int y) {
        // The view is drawn into a new ARGB_8888 bitmap of its own size, which starts fully
        // transparent, so a spot the view leaves undrawn reads alpha 0. A view not laid out has
        // width 0, and createBitmap throws.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    static int centre(View v) {
        return drawn(v, v.getWidth() / 2, v.getHeight() / 2);
    }

    static boolean near(int a, int b) {
        // The absolute red, green and blue differences are summed and alpha is ignored; for
        // example, 0xFFFF0000 against 0xFFF01010 gives 15 + 16 + 16 = 47, which is not near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    static StickerBaseView otherLayer(SuperFramesActivity sf, StickerBaseView one) {
        // It returns the first layer in the map's value order that is a different object; with a
        // single layer it returns null.
        for (StickerBaseView l : sf.layers.values())
            if (l != one) return l;
        return null;
    }

    /** Home's super frames entry: the two-photo frame, the Camera folder, a red and a blue photo. */
    static SFSelectionActivity chooseFrameAndTwoPhotos() throws Exception {
        // Both photos exist before the screen starts so that its Camera folder lists them.
        TestHost.photo("red.jpg", 300, 400, Color.RED);
        TestHost.photo("blue.jpg", 300, 400, Color.BLUE);
        SFSelectionActivity a = TestHost.start(SFSelectionActivity.class);
        assertEquals(3, a.photoList.getAdapter().getItemCount());
        // Tapping frame 2, the one with two slot tokens, records its index and its server URL and
        // switches the list to folders.
        tap(a.photoList, 2, R.id.img);
        assertEquals(2, AppState.pickedIndex);
        assertTrue(AppState.currentTag.endsWith("/Data/super_frames_cse_sample/img_19_0_2_76x76x570x709_646x76x1140x709.png"));
        assertEquals("dialog_folder_selection", a.currentDialog);
        // Passing id 0 taps the row itself, which opens the folder; its two photos then replace
        // the folder rows.
        tap(a.photoList, 0, 0);
        assertEquals("dialog_photo_selection", a.currentDialog);
        assertEquals(2, a.photoList.getAdapter().getItemCount());
        tap(a.photoList, 0, R.id.img);
        // With one of the frame's two photos chosen, Next stays hidden; it appears only once the
        // second tap completes the choice.
        assertEquals(View.INVISIBLE, a.nextButton.getVisibility());
        tap(a.photoList, 1, R.id.img);
        return a;
    }

    @Test
    public void sfSelectionPicksFrameFolderAndPhotosThenOpensSuperFrames() throws Exception {
        SFSelectionActivity a = chooseFrameAndTwoPhotos();
        // A further tap on a photo already chosen leaves the selection at two.
        tap(a.photoList, 1, R.id.img);
        assertEquals(2, AppState.selectedUris.size());
        assertEquals(2, a.selectedList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        click(a, R.id.next_button);
        assertEquals(SuperFramesActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void sfSelectionRemovesChosenPhotosAndStepsBack() throws Exception {
        SFSelectionActivity a = chooseFrameAndTwoPhotos();
        // The delete button of the second chosen row removes it, and Next hides again. Tapping the
        // image of the remaining row then removes that one too.
        tap(a.selectedList, 1, R.id.delete);
        assertEquals(1, AppState.selectedUris.size());
        assertEquals(View.INVISIBLE, a.nextButton.getVisibility());
        tap(a.selectedList, 0, R.id.img);
        assertTrue(AppState.selectedUris.isEmpty());
        // Back steps through the dialogs in reverse, from photos to folders to frames, and the
        // frame list shows its three frames again.
        a.onBackPressed();
        TestHost.run(300);
        assertEquals("dialog_folder_selection", a.currentDialog);
        a.onBackPressed();
        TestHost.run(300);
        assertEquals("dialog_super_frames_selection", a.currentDialog);
        assertEquals(3, a.photoList.getAdapter().getItemCount());
        // The back button clears pickedIndex to -1 and leaves the screen.
        click(a, R.id.back_button);
        assertEquals(-1, AppState.pickedIndex);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sfSelectionRowShowsDownloadIconForAFrameNotYetDownloaded() throws Exception {
        SFSelectionActivity a = TestHost.start(SFSelectionActivity.class);
        // The marker is stored under the frame's file name after the screen has started; binding
        // reads it, so a row bound after the commit sees it.
        a.getSharedPreferences("com.brironix.enjoyphoto", 0).edit().putString("img_17_0_1_272x76x944x709.png", "key").commit();
        RecyclerView.Adapter adapter = a.photoList.getAdapter();
        // The row is created and bound through the adapter directly, so one holder is reused for
        // two positions without layout.
        ItemViewHolder row = (ItemViewHolder) adapter.onCreateViewHolder(a.photoList, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.INVISIBLE, row.downloadIcon.getVisibility());
        adapter.onBindViewHolder(row, 1);                 // the row reused for a frame not downloaded
        assertEquals(View.VISIBLE, row.downloadIcon.getVisibility());
    }

    @Test
    public void photoSelectionReturnsItsChoiceUpToLayerCount() throws Exception {
        Uri red = TestHost.photo("red.jpg", 300, 400, Color.RED);
        Uri blue = TestHost.photo("blue.jpg", 300, 400, Color.BLUE);
        int cap = AppState.layerCount;
        // The previous cap is saved so it can be put back at the end; a cap of 1 makes a single
        // chosen photo enough to show Next.
        AppState.layerCount = 1;
        PhotoSelectionActivity a = TestHost.start(PhotoSelectionActivity.class);
        assertEquals("dialog_folder_selection", a.currentDialog);
        tap(a.photoList, 0, 0);
        tap(a.photoList, 0, R.id.img);
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        // back to the folders and into the folder again: Next is there for the chosen photo
        a.onBackPressed();
        TestHost.run(300);
        // On the folder list, Next is hidden even though a photo is still chosen.
        assertEquals(View.INVISIBLE, a.nextButton.getVisibility());
        tap(a.photoList, 0, 0);
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        // With the cap at 1, tapping a second photo still leaves exactly one chosen, which is why
        // either colour is accepted below.
        tap(a.photoList, 1, R.id.img);
        assertEquals(1, AppState.selectedUris.size());
        click(a, R.id.next_button);
        assertTrue(a.isFinishing());
        assertEquals(1, AppState.selectedUris.size());
        assertTrue(AppState.selectedUris.contains(blue) || AppState.selectedUris.contains(red));

        // back from the folders leaves with nothing chosen
        a = TestHost.start(PhotoSelectionActivity.class);
        // A newly started selection screen begins with nothing chosen, even though the previous
        // one finished with one photo.
        assertTrue(AppState.selectedUris.isEmpty());
        tap(a.photoList, 0, 0);
        tap(a.photoList, 0, R.id.img);
        // No looper run is needed here: the dialog change after Back is already visible when
        // onBackPressed returns.
        a.onBackPressed();
        assertEquals("dialog_folder_selection", a.currentDialog);
        a.onBackPressed();
        assertTrue(AppState.selectedUris.isEmpty());
        assertTrue(a.isFinishing());
        AppState.layerCount = cap;
    }

    @Test
    public void superFramesShowsBothPhotosTakesFilterAndToolsAndSaves() throws Exception {
        SFSelectionActivity selection = chooseFrameAndTwoPhotos();
        click(selection, R.id.next_button);
        SuperFramesActivity sf = (SuperFramesActivity) TestHost.next(selection);
        // One layer is created per chosen photo, and the screen has finished loading before this
        // point.
        assertEquals(2, sf.layers.size());
        assertFalse(sf.busy);
        StickerBaseView first = sf.layers.get(sf.selectedLayerId);
        StickerBaseView other = otherLayer(sf, first);
        int firstColour = centre(first), otherColour = centre(other);
        // Which photo lands in the selected layer is not fixed, so both orders are accepted.
        assertTrue(near(firstColour, Color.RED) && near(otherColour, Color.BLUE) || near(firstColour, Color.BLUE) && near(otherColour, Color.RED));

        // a filter (filter_thumbs/filter_04_...: "_" token 2 is the id) recolours the selected photo
        click(sf, R.id.effect_button);
        tap(((ViewGroup) sf.findViewById(R.id.second_level)).findViewById(R.id.list), 4, R.id.img);
        int filtered = centre(first);
        assertFalse(near(filtered, firstColour));

        // a finger on the other photo selects it (tools open) and drags it off its slot's left edge
        int[] at = new int[2];
        other.getLocationInWindow(at);
        // The touch point is the layer's centre in window coordinates, and posX is kept to measure
        // the drag.
        float x = at[0] + other.getWidth() / 2f, y = at[1] + other.getHeight() / 2f, posX = other.posX;
        int h = other.getHeight(), w = other.getWidth();
        // Before the drag, the left edge column at x = 2 shows the photo's own colour.
        assertTrue(near(drawn(other, 2, h / 2), otherColour));
        touch(sf, MotionEvent.ACTION_DOWN, x, y);
        touch(sf, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(sf, MotionEvent.ACTION_UP, x + 30, y);
        assertSame(other, sf.layers.get(sf.selectedLayerId));
        // A 30 px move shifts posX by exactly 30, and the photo's left edge then leaves the slot
        // transparent at x = 2.
        assertEquals(posX + 30, other.posX, 0.01);
        assertEquals(0, Color.alpha(drawn(other, 2, h / 2)));

        // zoom out (tools panel) shrinks it inside its slot: the slot's top edge no longer shows it
        assertTrue(near(drawn(other, w / 2, 2), otherColour));
        click(sf, R.id.zoom_out_super_frames_button);
        assertEquals(0, Color.alpha(drawn(other, w / 2, 2)));

        click(sf, R.id.save_button);
        // Saving runs for a second of looper time before the started FinalActivity intent is read.
        TestHost.run(1000);
        Intent next = Shadows.shadowOf(sf).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sf.isFinishing());
        // the frame is still on screen until the screen goes
        assertFalse(sf.stickerView.bitmap.isRecycled());
        // The saved picture's uri travels in the IMAGE_DATA extra.
        Bitmap saved = TestHost.decode((Uri) next.getParcelableExtra("IMAGE_DATA"));
        assertEquals(1216, saved.getWidth());
        // The saved image is sampled at the centre of each layer's rect, so the first layer must
        // show the filtered colour and the other layer its own.
        ShapeBounds a = first.getRect(), b = other.getRect();
        assertTrue(near(saved.getPixel((int) (a.left + a.right) / 2, (int) (a.top + a.bottom) / 2), filtered));
        assertTrue(near(saved.getPixel((int) (b.left + b.right) / 2, (int) (b.top + b.bottom) / 2), otherColour));
        // At (20, 20) the saved pixel is opaque and close to neither photo, so something other
        // than the photos is drawn there.
        assertEquals(Color.alpha(saved.getPixel(20, 20)), 255);
        assertFalse(near(saved.getPixel(20, 20), filtered) || near(saved.getPixel(20, 20), otherColour));
    }

    @Test
    public void superFramesFromFeatureSelectionChangesFrameAndPhotoAndCachesFrames() throws Exception {
        Uri red = TestHost.photo("red.jpg", 300, 400, Color.RED);
        Uri green = TestHost.photo("green.jpg", 400, 300, Color.GREEN);
        TestHost.pick(red);
        // The activity is built with red as the intent data, as in
        // superFrameListFillsOnFeatureSelection, and given a second to load its super-frame list.
        FeatureSelectionActivity fs = Robolectric.buildActivity(FeatureSelectionActivity.class, new Intent().setData(red)).setup().get();
        TestHost.run(1000);
        fs.findViewById(R.id.sf_selection_button).performClick();
        click(fs, R.id.next_button);
        SuperFramesActivity sf = (SuperFramesActivity) TestHost.next(fs);
        // Only one photo is chosen, so one layer is created, and the download mask shows while the
        // frame is fetched.
        assertEquals(1, sf.layers.size());
        assertTrue(sf.maskShown);
        StickerBaseView layer = sf.layers.get(sf.selectedLayerId);
        // 272 is the first number of the slot token in img_17_0_1_272x76x944x709, the first
        // one-photo frame.
        assertEquals(272, layer.getRect().left, 0);
        assertTrue(near(centre(layer), Color.RED));
        Bitmap frame = sf.stickerView.bitmap;

        // the frame list holds the one-photo frames, the current one first; the second replaces it
        for (int i = 0; i < 50 && sf.busy; i++) TestHost.run(100);
        click(sf, R.id.frame_button);
        RecyclerView frames = ((ViewGroup) sf.findViewById(R.id.second_level)).findViewById(R.id.list);
        // Only the two one-photo frames, img_17 and img_18, are listed.
        assertEquals(2, frames.getAdapter().getItemCount());
        tap(frames, 1, R.id.img);
        TestHost.run(2500);
        assertNotSame(frame, sf.stickerView.bitmap);
        // 160 is the first number of the slot token in img_18_0_1_160x120x1056x665, the frame just
        // chosen.
        assertEquals(160, layer.getRect().left, 0);

        // change photo: the picker's photo replaces the selected one
        click(sf, R.id.tool_button);
        click(sf, R.id.change_button);
        ShadowActivity shadow = Shadows.shadowOf(sf);
        // The picker's reply is delivered to the started intent with green as its data, as if the
        // user picked that photo.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(green));
        TestHost.run(1000);
        assertTrue(near(centre(layer), Color.GREEN));
        assertFalse(sf.busy);

        // a frame once downloaded comes from the disk cache (prefs marker), with no download mask
        sf.finish();
        // The new screen is started with red chosen and the static frame state left from this one,
        // so it finds the frame already on disk.
        AppState.selectedUris.add(red);
        sf = TestHost.start(SuperFramesActivity.class);
        assertFalse(sf.maskShown);
        assertNotNull(sf.stickerView.bitmap);
        assertEquals(1216, sf.stickerView.bitmap.getWidth());
    }

    /**
     * A down and up at the layer's centre with no move between them count as a tap, not a drag.
     */
    static void tapLayer(SuperFramesActivity sf, View layer) throws Exception {
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        touch(sf, MotionEvent.ACTION_DOWN, at[0] + layer.getWidth() / 2f, at[1] + layer.getHeight() / 2f);
        touch(sf, MotionEvent.ACTION_UP, at[0] + layer.getWidth() / 2f, at[1] + layer.getHeight() / 2f);
    }

    /** Opens the two-photo frame with a red and a blue photo, as SFSelectionActivity hands them on. */
    static SuperFramesActivity twoPhotoFrame(String frame) throws Exception {
        AppState.selectedUris.add(TestHost.photo("red.jpg", 300, 400, Color.RED));
        AppState.selectedUris.add(TestHost.photo("blue.jpg", 300, 400, Color.BLUE));
        // pickedIndex and currentTag are set as SFSelectionActivity leaves them, and the frame URL
        // is built from the same base property the server requests use.
        AppState.pickedIndex = 2;
        AppState.currentTag = System.getProperty("enjoyphoto.baseUrl") + "/Data/super_frames_cse_sample/" + frame;
        return TestHost.start(SuperFramesActivity.class);
    }

    @Test
    public void superFramesSwapsPhotosAsksBeforeLeavingAndLeavesWhenTheFrameFails() throws Exception {
        SuperFramesActivity sf = twoPhotoFrame("img_19_0_2_76x76x570x709_646x76x1140x709.png");
        StickerBaseView a = sf.layers.get(sf.selectedLayerId), b = otherLayer(sf, a);
        int colourA = centre(a), colourB = centre(b);
        click(sf, R.id.tool_button);
        // In swap mode, a tap on the layer that is already selected changes nothing; a tap on the
        // other layer then exchanges the two photos.
        click(sf, R.id.swap_button);
        tapLayer(sf, a);
        assertTrue(near(centre(a), colourA));
        tapLayer(sf, b);
        assertTrue(near(centre(a), colourB));
        assertTrue(near(centre(b), colourA));

        // Back asks to save; No leaves without saving
        sf.onBackPressed();
        TestHost.run(300);
        assertFalse(sf.isFinishing());
        // The confirmation is the dialog of the fragment tagged dialog_tag, and its No button
        // carries dialog_saving_confirmation as its tag.
        View no = ((androidx.fragment.app.DialogFragment) sf.getSupportFragmentManager().findFragmentByTag("dialog_tag")).getDialog().findViewById(R.id.btnNo);
        assertEquals("dialog_saving_confirmation", no.getTag());
        no.performClick();
        TestHost.run(300);
        assertTrue(sf.isFinishing());
        // Leaving with No starts no further activity.
        assertNull(Shadows.shadowOf(sf).getNextStartedActivity());

        // a frame the server does not have: the first download fails and the screen closes
        sf = twoPhotoFrame("img_99_0_2_76x76x570x709_646x76x1140x709.png");
        // The screen is already finishing right after start, because the server has no frame under
        // this name.
        assertTrue(sf.isFinishing());
    }
}
