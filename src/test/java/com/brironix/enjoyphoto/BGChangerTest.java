/*
 * Robolectric tests that drive BGChangerActivity through its real views. Each test opens the
 * screen on a generated photo, answers or inspects the opening dialog, then clicks, touches and
 * advances the main looper with TestHost.run before checking activity fields, bitmaps, toasts and
 * started intents. open must come first in every test because it prepares TestHost, writes the
 * photo and starts the activity. settle polls the activity's busy flag so that checks run only
 * after server requests and mask work have ended.
 */
package com.brironix.enjoyphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.colorpicker.AppState;
import app.editor.EraseView;
import app.editor.StickerView;
import app.fragments.AppDialogFragment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BGChangerTest {

    /**
     * Fails when the view is missing or when performClick returns false, which happens when no
     * click listener ran; the 300 ms run then lets posted work finish.
     */
    static void click(View v) throws Exception {
        assertNotNull(v);
        assertTrue(v.performClick());
        TestHost.run(300);
    }

    /**
     * Reads the text of the custom toast layout's btn_toast view. It throws if no toast has been
     * shown or the latest toast has no custom view.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.btn_toast)).getText().toString();
    }

    /**
     * Returns the fragment shown under "dialog_tag", or null if none is shown, so callers that
     * chain getView fail with an exception when no dialog is open.
     */
    static AppDialogFragment dialog(BGChangerActivity a) {
        return (AppDialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_tag");
    }

    /** Lets the server request and the mask of a running job finish. */
    static void settle(BGChangerActivity a) throws Exception {
        // Allows at most 40 rounds of 500 ms (20 s of looper time) and stops early once busy
        // clears. The assertion fails the test if the job is still running after that.
        for (int i = 0; i < 40 && a.busy; i++) TestHost.run(500);
        assertFalse(a.busy);
    }

    /** A red disc on a white background, picked as the app hands it on; the screen answers its dialog with choice. */
    static BGChangerActivity open(int choice) throws Exception {
        TestHost.prepare();
        // The media entry for p.png is registered here; its file under TestHost.media/Camera is
        // then overwritten with the drawn disc.
        Uri uri = TestHost.photo("p.png", 400, 300, Color.WHITE);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // The disc has centre (200,150) and radius 80. The tests rely on (5,5) and (395,295) being
        // white background and the centre being red.
        new Canvas(b).drawCircle(200, 150, 80, p);
        try (FileOutputStream o = new FileOutputStream(new File(TestHost.media, "Camera/p.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        TestHost.pick(uri);
        BGChangerActivity a = TestHost.start(BGChangerActivity.class);
        TestHost.run(300);
        // With choice 0 the confirmation dialog stays open so the test can answer it itself.
        if (choice == 0) return a;
        assertEquals("dialog_bg_task_confirmation", dialog(a).dialogType);
        ((RadioButton) dialog(a).getView().findViewById(choice)).setChecked(true);
        // choice is the id of a radio button inside the dialog; it is checked before Yes is
        // clicked.
        click(dialog(a).getView().findViewById(R.id.btnYesBg));
        return a;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0, so every event looks simultaneous. No
        // test here depends on timing.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps a sticker at a point given as a fraction of its width and height, where the sticker draws it. */
    static void tap(StickerView v, float fx, float fy) {
        // The fraction is measured from the bitmap's centre and scaled by scaleFactor. For
        // example, with posX 0, width 100 and scale 2, fx 0 gives 50 − 0.5·100·2 = −50, while fx
        // 0.5 always gives the centre whatever the scale.
        float x = v.posX + v.bitmapWidth / 2f + (fx - 0.5f) * v.bitmapWidth * v.scaleFactor;
        float y = v.posY + v.bitmapHeight / 2f + (fy - 0.5f) * v.bitmapHeight * v.scaleFactor;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    static boolean near(int c, int d) {
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // (250,5,5) against pure red gives 5+5+5 = 15 < 24, which counts as near.
        return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d)) + Math.abs(Color.blue(c) - Color.blue(d)) < 24;
    }

    @Test
    public void removeBackgroundGivesCutOut() throws Exception {
        BGChangerActivity a = open(R.id.remove_bg_button);
        // The photo fits the screen width; the seven lists come from get_thumb.php.
        assertEquals(400, a.eraserView.bitmapWidth);
        // The 400 px photo width times scaleFactor must equal the screen's short side to within
        // half a pixel.
        assertEquals(a.shortSide, 400 * a.eraserView.scaleFactor, 0.5f);
        assertTrue(AppState.effectNames.contains("bg_1_0_funny.jpeg"));
        assertTrue(AppState.recentStickers.contains("bg_1_0_colorful.jpeg"));
        settle(a);
        Bitmap cut = a.eraserView.bitmap;
        // After the cut the white corners are fully transparent while the disc centre stays opaque
        // red.
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cut.getPixel(395, 295)));
        assertTrue(near(Color.RED, cut.getPixel(200, 150)) && Color.alpha(cut.getPixel(200, 150)) == 255);
        // A finished cut-out enables export and shows the bottom navigation container.
        assertTrue(a.canExport);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav).findViewById(R.id.container).getVisibility());
    }

    @Test
    public void eraseStrokeAndUndo() throws Exception {
        BGChangerActivity a = open(R.id.edit_your_work_button);
        TestHost.run(500);
        EraseView e = a.eraserView;
        // GuideToastTask opened the tool panel; its slider sets the eraser radius.
        ((SeekBar) a.findViewById(R.id.ratio)).setProgress(20);
        // The test expects a touch at posX+200, posY+150 to land on bitmap pixel (200,150).
        float x = e.posX + 200, y = e.posY + 150;
        touch(e, MotionEvent.ACTION_DOWN, x, y);
        touch(e, MotionEvent.ACTION_UP, x, y);
        assertEquals(0, Color.alpha(e.bitmap.getPixel(200, 150)));
        // A pixel 30 px right of the touch stays red, so the eraser radius set by progress 20
        // reaches less than 30 bitmap pixels.
        assertEquals(Color.RED, e.bitmap.getPixel(200 + 30, 150));
        assertTrue(a.canExport && a.findViewById(R.id.undo_button).isEnabled());
        click(a.findViewById(R.id.undo_button));
        assertEquals(Color.RED, e.bitmap.getPixel(200, 150));
        // Undoing the only stroke leaves nothing to export; redo brings the stroke and
        // transparency back.
        assertFalse(a.canExport);
        click(a.findViewById(R.id.redo_button));
        assertEquals(0, Color.alpha(e.bitmap.getPixel(200, 150)));

        // released and set up again, the view starts a new history that undo walks back
        Bitmap photo = e.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // photo is an immutable copy of the erased state, taken before release and handed back
        // through setBitmap after attachTo.
        e.release();
        e.attachTo(a);
        e.setBitmap(photo);
        e.enterEditMode();
        touch(e, MotionEvent.ACTION_DOWN, x, y + 40);
        touch(e, MotionEvent.ACTION_UP, x, y + 40);
        // Only the new stroke at y+40 is undone, so (200,190) is red again; the history starts
        // fresh after release and setup.
        e.undo();
        assertEquals(Color.RED, e.bitmap.getPixel(200, 190));
    }

    @Test
    public void freeBackgroundBehindCutOutInSavedImage() throws Exception {
        BGChangerActivity a = open(R.id.remove_bg_button);
        settle(a);
        click(a.findViewById(R.id.bg_button));
        TestHost.run(700);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // The background picker shows seven tabs, and the first one carries the funny-background
        // label.
        assertEquals(7, tabs.getTabCount());
        assertEquals(a.getString(R.string.bg_changer_type_funny_bg_text), tabs.getTabAt(0).getText());
        RecyclerView list = a.findViewById(R.id.list);
        // The second item of the list is picked; the preference entry named after its file is
        // expected to be stored once it has downloaded.
        click(list.getChildAt(1).findViewById(R.id.img));
        settle(a);
        assertTrue(a.canvasBackground.bgLoaded);
        assertNotNull(a.getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE).getString("bg_2_0_funny.jpeg", null));
        // Picked again, it comes from the disk cache without a download (no mask).
        a.canvasBackground.bgLoaded = false;
        // bgLoaded was reset so this second load can be observed. busy stays false right after the
        // click because no download or mask runs for a cached file.
        click(list.getChildAt(1).findViewById(R.id.img));
        assertFalse(a.busy);
        TestHost.run(500);
        assertTrue(a.canvasBackground.bgLoaded);

        click(a.findViewById(R.id.save_button));
        TestHost.run(1000);
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap out = TestHost.decode((Uri) intent.getParcelableExtra("IMAGE_DATA"));
        // The reference background is decoded from the stub server folder, relative to the test's
        // working directory.
        Bitmap bg = BitmapFactory.decodeFile("stubs/server/Data/BG/Funny_BG/bg_2_0_funny.jpeg");
        // The saved image takes the background's size. Its corner matches the background and its
        // centre shows the red disc, drawn over it.
        assertEquals(bg.getWidth(), out.getWidth());
        assertTrue(near(bg.getPixel(1, 1), out.getPixel(1, 1)));
        assertTrue(near(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 2)));
    }

    @Test
    public void vipBackgroundWithoutVipOpensUpgrade() throws Exception {
        BGChangerActivity a = open(R.id.apply_new_bg_button);
        TestHost.run(500);
        RecyclerView list = a.findViewById(R.id.list);
        // The third item of the list is expected to need VIP, so saving without VIP starts
        // VIPUpgradeActivity instead of FinalActivity.
        click(list.getChildAt(2).findViewById(R.id.img));
        settle(a);
        click(a.findViewById(R.id.save_button));
        assertEquals(VIPUpgradeActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRemovalShowsErrorAndKeepsScreenUsable() throws Exception {
        BGChangerActivity a = open(0);
        // Replacing "upload_bg" in the upload URL points the request at a path the stub server
        // answers as not found.
        a.uploadUrl = a.uploadUrl.replace("upload_bg", "missing");
        // With choice 0 the test confirms the still-open dialog itself after changing the URL.
        click(dialog(a).getView().findViewById(R.id.btnYesBg));
        settle(a);
        assertEquals(a.getString(R.string.error_not_found_text), toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav).findViewById(R.id.container).getVisibility());
        // After the failure the bottom bar stays visible and export stays off; the edit button
        // still works and sets the asserted screen mode.
        assertFalse(a.canExport);
        click(a.findViewById(R.id.edit_bg_button));
        assertEquals(52, app.colorpicker.AppUtils.screenMode);
    }

    @Test
    public void offlineShowsInternetDialogAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) TestHost.prepare().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before the screen opens makes it show the internet dialog
        // instead of the task confirmation; its Yes button closes the screen.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        BGChangerActivity a = open(0);
        assertEquals("dialog_internet_connection", dialog(a).dialogType);
        click(dialog(a).getView().findViewById(R.id.btnYes_NoInternet));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterEraseExportsCutOutPng() throws Exception {
        BGChangerActivity a = open(R.id.edit_your_work_button);
        TestHost.run(500);
        EraseView e = a.eraserView;
        touch(e, MotionEvent.ACTION_DOWN, e.posX + 200, e.posY + 150);
        touch(e, MotionEvent.ACTION_UP, e.posX + 200, e.posY + 150);
        // Back with an unsaved erase asks for export confirmation; Yes saves the photo and
        // finishes the screen.
        a.onBackPressed();
        TestHost.run(300);
        assertEquals("dialog_exporting_confirmation", dialog(a).dialogType);
        click(dialog(a).getView().findViewById(R.id.btnYes));
        TestHost.run(500);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.funny_bg_changer_exported_text), toast());
        Uri saved;
        // The newest PNG row is found by sorting _ID in descending order.
        try (android.database.Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.MIME_TYPE + " = ?", new String[]{"image/png"}, MediaStore.Images.Media._ID + " DESC")) {
            assertTrue(c.moveToFirst());
            saved = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        Bitmap png = TestHost.decode(saved);
        // The export keeps the erased centre transparent and the untouched white corner as it was,
        // because no background removal ran in this test.
        assertEquals(0, Color.alpha(png.getPixel(200, 150)));
        assertEquals(Color.WHITE, png.getPixel(5, 5));
    }

    @Test
    public void zoomAndPan() throws Exception {
        BGChangerActivity a = open(R.id.edit_your_work_button);
        TestHost.run(500);
        EraseView e = a.eraserView;
        float min = e.scaleFactor, x0 = e.posX;
        // At the lowest zoom, panning right leaves posX unchanged.
        click(a.findViewById(R.id.right_button));
        assertEquals(x0, e.posX, 0.01f);
        click(a.findViewById(R.id.zoom_in_button));
        // Each zoom-in step adds 0.5 to scaleFactor.
        assertEquals(min + 0.5f, e.scaleFactor, 0.001f);
        click(a.findViewById(R.id.right_button));
        // A right pan at the higher zoom moves posX by 200 times the scale. Zooming back out
        // restores both scale and position and disables the right button again.
        assertEquals(x0 + 200 * e.scaleFactor, e.posX, 0.5f);
        click(a.findViewById(R.id.zoom_out_button));
        assertEquals(min, e.scaleFactor, 0.001f);
        assertEquals(x0, e.posX, 0.5f);
        assertFalse(a.findViewById(R.id.right_button).isEnabled());
    }

    @Test
    public void stickerActionsAndGalleryBackground() throws Exception {
        BGChangerActivity a = open(R.id.apply_new_bg_button);
        StickerView s = (StickerView) a.layers.get(a.selectedLayerId);
        // A tap at the sticker's bottom-left corner (fraction 0,1) duplicates it. The copy becomes
        // the selected layer, shifted 10 px to the right.
        tap(s, 0, 1);
        assertEquals(2, a.layers.size());
        StickerView copy = (StickerView) a.layers.get(a.selectedLayerId);
        assertEquals(s.posX + 10, copy.posX, 0.01f);
        float cx = copy.posX + copy.bitmapWidth / 2f, cy = copy.posY + copy.bitmapHeight / 2f;
        touch(copy, MotionEvent.ACTION_DOWN, cx, cy);
        // A 30 px drag of the copy puts it at s.posX + 10 + 30.
        touch(copy, MotionEvent.ACTION_MOVE, cx + 30, cy);
        touch(copy, MotionEvent.ACTION_UP, cx + 30, cy);
        assertEquals(s.posX + 40, copy.posX, 0.01f);
        // A tap at the copy's top-left corner (fraction 0,0) deletes it, leaving one layer.
        tap(copy, 0, 0);
        assertEquals(1, a.layers.size());

        Uri photo = TestHost.photo("g.png", 200, 100, Color.BLUE);
        click(a.galleryButton);
        // The gallery request is answered with the new 200×100 blue photo. The background then
        // loads at that photo's width.
        Shadows.shadowOf(a).receiveResult(Shadows.shadowOf(a).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent().setData(photo));
        TestHost.run(1000);
        assertTrue(a.canvasBackground.bgLoaded);
        assertEquals(200, a.canvasBackground.bitmapWidth);
    }
}
