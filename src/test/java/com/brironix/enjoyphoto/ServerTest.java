/*
 * Runs each server-backed screen under Robolectric against the server TestHost prepares, then
 * checks what the app's own handlers stored in AppState's static lists, showed in a panel, toasted
 * or drew. Every test follows the same order: TestHost.prepare, clear the lists it reads, disc to
 * hand in a picked photo, start the screen, then until to pump the looper while the request
 * completes. Because AppState is static and shared across tests, a list left filled by an earlier
 * test would satisfy a wait at once. For that reason the tests clear lists before starting the
 * screen. The failure test rewrites the enjoyphoto.baseUrl system property and restores it in
 * finally, so later tests in the same JVM reach the real paths again.
 */
package com.brironix.enjoyphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.colorpicker.AppState;
import app.colorpicker.ItemViewHolder;
import com.brironix.baseclasses.ImageAdapter;

import static org.junit.Assert.*;

/**
 * Each server request through the app's own handler for it, against the server stand-in that
 * TestHost starts (stubs/server): the lists the screens read, the panels they open, the images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerTest {

    /** Empties lists an earlier test filled (AppState is static), so the screen asks again. */
    @SafeVarargs
    static void clear(List<String>... lists) {
        // Each list is emptied in place, so every holder of the same list object sees it empty;
        // with no arguments nothing happens.
        for (List<String> l : lists) l.clear();
    }

    /**
     * These are the seven lists backgroundListFillsTheSevenCategories reads; all seven are cleared
     * so that none can hold names from an earlier run.
     */
    static void clearBackgroundLists() {
        clear(AppState.effectNames, AppState.stickerNames, AppState.frameNames, AppState.bgNames,
                AppState.recentFrames, AppState.recentEffects, AppState.recentStickers);
    }

    /** Runs the looper until the condition holds (the answer came) or 10 s have passed. */
    static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each 100 ms of looper time, so one already true returns
        // without running the looper. The deadline is wall-clock time, and reaching it returns
        // silently, leaving the assertion that follows to report the timeout.
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) TestHost.run(100);
    }

    /** A photo of a red disc on white, handed on as the picker does. */
    static Uri disc() throws Exception {
        // The uri is registered first at 200x150 on white. The PNG written below under
        // TestHost.media's Camera folder then carries the disc, and pick runs only after that file
        // is closed.
        Uri uri = TestHost.photo("disc.png", 200, 150, Color.WHITE);
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // The centre (100, 75) with radius 40 leaves the corner (2, 2) white and the centre red,
        // the two pixels removeBackgroundShowsTheCutOut reads after the cut.
        new Canvas(b).drawCircle(100, 75, 40, p);
        try (FileOutputStream o = new FileOutputStream(new File(TestHost.media, "Camera/disc.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        TestHost.pick(uri);
        return uri;
    }

    /**
     * This is a depth-first search in child order that returns the view itself if it is a
     * RecyclerView, else the first one found below it. It returns null for a leaf, for a tree
     * without one, and for a null view, since instanceof is then false.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The paths of the list panel the screen opened, once its first thumbnail (GET /Data/...) shows. */
    static List<String> panel(Activity a) throws Exception {
        // This expects second_level to contain a RecyclerView whose position 0 is already bound to
        // an ItemViewHolder; otherwise the casts or the null holder throw here.
        RecyclerView r = list(a.findViewById(R.id.second_level));
        ImageView first = ((ItemViewHolder) r.findViewHolderForAdapterPosition(0)).image;
        until(() -> first.getDrawable() != null);
        // This assertion is repeated after until because until gives up silently after its
        // deadline.
        assertNotNull(first.getDrawable());
        List<String> paths = new ArrayList<>();
        // The paths are read from the adapter's items, not from the views, so every item counts,
        // including rows not laid out.
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) paths.add(((ImageAdapter) r.getAdapter()).items.get(i).path);
        return paths;
    }

    /** Answers the background screen's dialog with "remove background"; runs until the answer came. */
    static void removeBackground(BGChangerActivity a, Callable<Boolean> answered) throws Exception {
        // The looper runs a second first so the fragment tagged dialog_tag exists; without it the
        // lookup yields null and getView throws.
        TestHost.run(1000);
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_tag")).getView();
        ((RadioButton) dialog.findViewById(R.id.remove_bg_button)).setChecked(true);
        dialog.findViewById(R.id.btnYesBg).performClick();
        until(answered);
    }

    @Test
    public void backgroundListFillsTheSevenCategories() throws Exception {
        TestHost.prepare();
        clearBackgroundLists();
        disc();
        TestHost.start(BGChangerActivity.class);
        // The wait ends once recentStickers is filled, and all seven lists are then read, so the
        // assertions assume the other six are filled by that time.
        until(() -> !AppState.recentStickers.isEmpty());
        // Each list holds one category, named by the last token of its file names: effectNames
        // funny, stickerNames travel, frameNames luxury, bgNames animal, recentFrames others,
        // recentEffects nature, recentStickers colorful.
        assertEquals(Arrays.asList("bg_1_0_funny.jpeg", "bg_2_0_funny.jpeg", "bg_3_1_funny.jpeg", "bg_4_1_funny.jpeg"), AppState.effectNames);
        assertEquals("bg_1_0_travel.jpeg", AppState.stickerNames.get(0));
        assertEquals("bg_1_0_luxury.jpeg", AppState.frameNames.get(0));
        assertEquals("bg_1_0_animal.jpeg", AppState.bgNames.get(0));
        assertEquals("bg_1_0_others.jpeg", AppState.recentFrames.get(0));
        assertEquals("bg_1_0_nature.jpeg", AppState.recentEffects.get(0));
        assertEquals("bg_4_1_colorful.jpeg", AppState.recentStickers.get(3));
    }

    @Test
    public void removeBackgroundShowsTheCutOut() throws Exception {
        TestHost.prepare();
        disc();
        BGChangerActivity a = TestHost.start(BGChangerActivity.class);
        // The wait ends on canExport, which is true only once the cut-out arrived; the assertion
        // below confirms it was not a timeout.
        removeBackground(a, () -> a.canExport);
        Bitmap cut = a.eraserView.bitmap;
        assertTrue(a.canExport);
        // The white corner of the disc photo comes back fully transparent, and the centre keeps
        // the exact opaque colour asserted below.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(0xfffe0000, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    @Test
    public void failedRequestsShowTheServersAnswer() throws Exception {
        TestHost.prepare();
        clearBackgroundLists();
        disc();
        // The base URL is saved before it is changed, because the finally block must put back the
        // same value; appending /gone sends every request to paths the server does not have.
        String base = System.getProperty("enjoyphoto.baseUrl");
        System.setProperty("enjoyphoto.baseUrl", base + "/gone");
        try {
            BGChangerActivity a = TestHost.start(BGChangerActivity.class);
            // The error shows as a toast with a custom view whose btn_toast button carries
            // error_not_found_text.
            until(() -> ShadowToast.getLatestToast() != null);
            String notFound = a.getString(R.string.error_not_found_text);
            assertEquals(notFound, ((Button) ShadowToast.getLatestToast().getView().findViewById(R.id.btn_toast)).getText());
            // A failed list request leaves effectNames empty, since clearBackgroundLists emptied
            // it before the start.
            assertTrue(AppState.effectNames.isEmpty());
            // The toast is reset so the next wait is answered only by a new toast from the
            // remove-background request, not by the list error already shown.
            ShadowToast.reset();
            removeBackground(a, () -> ShadowToast.getLatestToast() != null);
            assertFalse(a.canExport);
            assertEquals(notFound, ((Button) ShadowToast.getLatestToast().getView().findViewById(R.id.btn_toast)).getText());
        } finally {
            System.setProperty("enjoyphoto.baseUrl", base);
        }
    }

    @Test
    public void blenderListFillsTheTenCategoriesAndOpensGlitter() throws Exception {
        TestHost.prepare();
        // These are the ten lists the blender screen fills; clearing them makes the screen request
        // them again instead of reusing an earlier test's names.
        clear(AppState.downloadedFrames, AppState.downloadedBgs, AppState.effectUrls, AppState.stickerUrls, AppState.frameUrls,
                AppState.bgUrls, AppState.effectIds, AppState.stickerIds, AppState.frameIds, AppState.bgIds);
        disc();
        BlenderActivity a = TestHost.start(BlenderActivity.class);
        // busy clearing is the signal that the list requests have been answered.
        until(() -> !a.busy);
        assertEquals("bl_1_0_1_wedding.jpeg", AppState.downloadedFrames.get(0));
        assertEquals("bl_1_0_0_smoke.jpeg", AppState.downloadedBgs.get(0));
        assertEquals("bl_4_1_0_snow.jpeg", AppState.bgIds.get(3));
        // The blender screen opens its list panel on its own; the glitter category is the one
        // shown first.
        List<String> glitter = panel(a);
        assertEquals(4, glitter.size());
        assertTrue(glitter.get(0), glitter.get(0).endsWith("/Data/Blender_Thumbs/Glitter/bl_1_0_1_glitter.jpeg"));
    }

    @Test
    public void funnyFramesListFillsFramesAndStickers() throws Exception {
        TestHost.prepare();
        // Only the two lists the funny frames screen fills are cleared.
        clear(AppState.downloadedEffects, AppState.downloadedStickers);
        disc();
        FunnyFramesActivity a = TestHost.start(FunnyFramesActivity.class);
        until(() -> !a.busy);
        assertEquals(Arrays.asList("ffs_1.jpeg", "ffs_2.jpeg", "ffs_3.jpeg"), AppState.downloadedStickers);
        List<String> frames = panel(a);
        assertEquals(4, frames.size());
        assertTrue(frames.get(0), frames.get(0).endsWith("/Data/funny_frames/frame_thumbs/f_0_60x70_2.jpeg"));
    }

    @Test
    public void superFrameListFillsOnFeatureSelection() throws Exception {
        TestHost.prepare();
        clear(AppState.recentBgs);
        // The activity is built with the photo as the intent's data rather than through
        // TestHost.start, and the super-frame list is requested on start.
        Robolectric.buildActivity(FeatureSelectionActivity.class, new Intent().setData(disc())).setup();
        // In the three names, the token after the second underscore is 1, 1 and 2, and it is
        // followed by one or two slot tokens; SuperFramesTest uses img_19 as the two-photo frame.
        until(() -> !AppState.recentBgs.isEmpty());
        assertEquals(Arrays.asList("img_17_0_1_272x76x944x709.jpeg", "img_18_0_1_160x120x1056x665.jpeg",
                "img_19_0_2_76x76x570x709_646x76x1140x709.jpeg"), AppState.recentBgs);
    }

    /** Taps the art style at the given place of the list panel; the corner of the photo shown then. */
    static int artCorner(ArtWorkActivity a, int position) throws Exception {
        // The old bitmap reference is kept so the wait below compares by identity and ends only
        // when a new processed bitmap replaces it.
        Bitmap before = a.photoView.processedBitmap;
        RecyclerView r = list(a.findViewById(R.id.second_level));
        ((ItemViewHolder) r.findViewHolderForAdapterPosition(position)).image.performClick();
        until(() -> a.photoView.processedBitmap != before);
        // imageReady must hold once the new bitmap is in place; the pixel read is the top-left
        // corner (2, 2), which is white in the disc photo before processing.
        assertTrue(a.imageReady);
        return a.photoView.processedBitmap.getPixel(2, 2);
    }

    @Test
    public void artEffectUploadShowsTheProcessedPhoto() throws Exception {
        TestHost.prepare();
        disc();
        ArtWorkActivity a = TestHost.start(ArtWorkActivity.class);
        // The first style sends the photo (isProcessed=0): posterized, its white turns grey.
        int grey = artCorner(a, 0);
        // Both channels must lie within 4 of 192.
        assertEquals(192, Color.red(grey), 4);
        assertEquals(192, Color.blue(grey), 4);
        // The next sends only the session's file name (isProcessed=1): the server's copy, tinted.
        int tint = artCorner(a, 1);
        // A red channel more than 100 above blue shows the tint; the hex string is the failure
        // message.
        assertTrue(Integer.toHexString(tint), Color.red(tint) > Color.blue(tint) + 100);
    }
}
