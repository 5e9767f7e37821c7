/*
 * Robolectric tests with native graphics, so pixels can be read, that drive ArtWorkActivity as a
 * user would. open sets up the host with a 400x300 photo. style taps a list entry and waits for
 * its result, slide drags the ratio SeekBar with touch events, and save presses save and returns
 * the started activity. near and blend check saved pixels against the expected mix.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import app.cache.BitmapDiskCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtWorkTest {
    /**
     * Colour given to the test photo; shown and saved pixels are compared with it.
     */
    static final int PHOTO = 0xff3366cc;

    static ActivityController<ArtWorkActivity> open() throws Exception {
        TestHost.prepare();
        TestHost.pick(TestHost.photo("a.png", 400, 300, PHOTO));
        ActivityController<ArtWorkActivity> c = Robolectric.buildActivity(ArtWorkActivity.class);
        TestHost.show(c);
        return c;
    }

    static void until(BooleanSupplier condition) throws Exception {
        // Polls at most 50 times, calling TestHost.run(100) between checks, then asserts, so an
        // unmet condition fails the test instead of hanging.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) TestHost.run(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Taps style pos in the art list and waits until its processed image is shown. */
    static void style(ArtWorkActivity a, int pos) throws Exception {
        RecyclerView list = a.findViewById(R.id.second_level).findViewById(R.id.list);
        // Scrolling first makes the row bound, since findViewHolderForAdapterPosition returns null
        // for rows not laid out.
        list.scrollToPosition(pos);
        TestHost.run(200);
        // Keeps the current bitmap so the wait can tell a new result from the old one, and it also
        // waits for busy to clear.
        Bitmap before = a.photoView.processedBitmap;
        assertTrue(list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.img).performClick());
        until(() -> a.photoView.processedBitmap != before && !a.busy);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the seek bar's thumb from its start to the given progress, as a finger does. */
    static void slide(SeekBar s, int progress) throws Exception {
        // Maps progress onto the track between the paddings: paddings of 16, width 432 and max 255
        // put progress 128 at 16 + 400*128/255 ≈ 216.8.
        int left = s.getPaddingLeft(), span = s.getWidth() - left - s.getPaddingRight();
        float y = s.getHeight() / 2f, x = left + span * progress / (float) s.getMax();
        // Down at the track start, a move, then up makes a drag, so the change arrives as a user
        // change, not a setProgress call.
        touch(s, MotionEvent.ACTION_DOWN, left, y);
        touch(s, MotionEvent.ACTION_MOVE, x, y);
        touch(s, MotionEvent.ACTION_UP, x, y);
        assertEquals(progress, s.getProgress());
        TestHost.run(200);
    }

    static Intent save(ArtWorkActivity a) throws Exception {
        assertTrue(a.findViewInFragment(R.id.top_nav, R.id.save_button).performClick());
        // The next activity is recorded asynchronously after the click, so the test waits before
        // taking it with getNextStartedActivity.
        until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    static int blend(int c, int d, int alpha) {
        int out = 0xff000000;
        // Per channel, (c*(255-alpha) + d*alpha)/255 with integer division, alpha forced opaque;
        // channels 0 and 255 at alpha 128 give 128*255/255 = 128.
        for (int s = 0; s < 24; s += 8) out |= ((c >> s & 255) * (255 - alpha) + (d >> s & 255) * alpha) / 255 << s;
        return out;
    }

    static boolean near(int c, int d, int tolerance) {
        // Compares only the three colour channels, each within tolerance inclusive, so alpha never
        // fails the check.
        for (int s = 0; s < 24; s += 8) if (Math.abs((c >> s & 255) - (d >> s & 255)) > tolerance) return false;
        return true;
    }

    @Test
    public void serverStyleIsSavedBlendedWithThePhotoAsTheSliderSets() throws Exception {
        ArtWorkActivity a = open().get();
        assertEquals("3000", a.findViewById(R.id.second_level).getTag().toString());
        assertEquals(30, ((RecyclerView) a.findViewById(R.id.second_level).findViewById(R.id.list)).getAdapter().getItemCount());
        style(a, 1);
        assertTrue(a.imageReady);
        // The mask is down and the slider is up.
        assertEquals(View.GONE, a.findViewById(R.id.mask_fragment).getVisibility());
        SeekBar ratio = (SeekBar) a.findViewInFragment(R.id.ratio_fragment, R.id.ratio);
        assertEquals(View.VISIBLE, ratio.getVisibility());
        int art = a.photoView.processedBitmap.getPixel(200, 150);
        // The style must change the centre pixel clearly, or the later blend check could pass on
        // the photo alone.
        assertFalse(near(art, PHOTO, 40));
        slide(ratio, 128);
        Intent intent = save(a);
        assertEquals(FinalActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap out = TestHost.decode(intent.getParcelableExtra("IMAGE_DATA"));
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        // At alpha 128 the saved pixel should be about half photo, half art, within 8 per channel.
        assertTrue(near(out.getPixel(200, 150), blend(PHOTO, art, 128), 8));
    }

    /** The photo is shown whole between the top bar and the list of styles: no part of it is under the list. */
    @Test
    public void photoIsShownWholeAboveTheList() throws Exception {
        ArtWorkActivity a = open().get();
        Bitmap shot = MainScreenTest.screen(a);
        int rows = 0;
        // Counts rows, one eighth across, between the top bar and the list that match the photo;
        // 300 times the view's scale, within one, means the full height shows.
        for (int y = a.findViewById(R.id.top_nav).getBottom(); y < a.findViewById(R.id.second_level).getTop(); y++)
            if (near(shot.getPixel(shot.getWidth() / 8, y), PHOTO, 8)) rows++;
        assertEquals(300 * a.photoView.getmScaleFactor(), rows, 1);
    }

    @Test
    public void pickingAStyleAgainUsesTheCacheWhichLeavingClears() throws Exception {
        ActivityController<ArtWorkActivity> c = open();
        ArtWorkActivity a = c.get();
        style(a, 1);
        int first = a.photoView.processedBitmap.getPixel(200, 150);
        // The second style is made from the photo the server keeps for this session.
        style(a, 2);
        assertFalse(near(first, a.photoView.processedBitmap.getPixel(200, 150), 20));
        slide((SeekBar) a.findViewInFragment(R.id.ratio_fragment, R.id.ratio), 100);
        // The slider's progress becomes the overlay paint's alpha directly.
        assertEquals(100, a.photoView.overlayPaint.getAlpha());
        style(a, 1);
        // Only the cached result is shown at full strength.
        assertEquals(255, a.photoView.overlayPaint.getAlpha());
        assertTrue(near(first, a.photoView.processedBitmap.getPixel(200, 150), 8));
        // Style 1's result is on disk under key "1", in the cache with the same id as the list's
        // tag.
        assertNotNull(new BitmapDiskCache(a, 3000).get("1"));
        c.pause().stop().destroy();
        // Polled, because clearing the cache may finish after destroy returns.
        until(() -> new BitmapDiskCache(a, 3000).get("1") == null);
    }

    @Test
    public void aStyleWhoseUploadFailedCanBePickedAgain() throws Exception {
        ArtWorkActivity a = open().get();
        String url = a.uploadUrl;
        // A bad upload address makes the first pick fail and leave imageReady false; restoring it
        // lets the same style be picked and finish.
        a.uploadUrl = url + ".missing";
        RecyclerView list = a.findViewById(R.id.second_level).findViewById(R.id.list);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick());
        TestHost.run(500);
        assertFalse(a.imageReady);
        a.uploadUrl = url;
        style(a, 1);
        assertTrue(a.imageReady);
    }

    @Test
    public void vipStyleWithoutVipOpensTheUpgradeScreenAndBackLeaves() throws Exception {
        ArtWorkActivity a = open().get();
        style(a, 20);
        // The list marks the styles from 20 on as VIP, and the save button says so once one is picked.
        RecyclerView list = a.findViewById(R.id.second_level).findViewById(R.id.list);
        // Checks both sides of the boundary: row 19 without the mark and row 20 with it.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.prime_icon).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.prime_icon).getVisibility());
        assertEquals(a.getString(R.string.vip_text), ((android.widget.Button) a.findViewInFragment(R.id.top_nav, R.id.save_button)).getText().toString());
        assertEquals(VIPUpgradeActivity.class.getName(), save(a).getComponent().getClassName());
        // With nothing it could save, Back leaves without asking.
        a.onBackPressed();
        // No fragment under "dialog_tag" means Back did not ask for confirmation.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog_tag"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineShowsTheInternetDialogWhoseButtonLeaves() throws Exception {
        TestHost.prepare();
        // A null active network makes the device look offline to the activity.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestHost.pick(TestHost.photo("a.png", 400, 300, PHOTO));
        ArtWorkActivity a = TestHost.start(ArtWorkActivity.class);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        assertNotNull(dialog);
        // Presses the dialog's own button; once the looper runs, the activity is finishing.
        assertTrue(dialog.getDialog().findViewById(R.id.btnYes_NoInternet).performClick());
        TestHost.run(200);
        assertTrue(a.isFinishing());
    }
}
