/*
 * Robolectric tests of the result screen, the settings list and the VIP upgrade flow. Each test
 * prepares TestHost, starts the screen it needs and drives it by clicks. click, save and until
 * pump the looper and read the activity starts that follow. Static state shared across tests
 * (e2.b_2.purchases, AppState.retryCount, AppState.requestTimeout and Wallpapers.wallpaper) is set
 * inside tests, and tearDown puts the first three back so one test's purchase cannot unlock
 * another's save.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.colorpicker.AppState;
import app.fragments.SettingsFragment;

/** The result screen (FinalActivity), the settings and the VIP screen with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalTest {

    /**
     * Clears the purchases, zeroes retryCount and sets requestTimeout back to 2000 after every
     * test, since all three are static and outlive the test.
     */
    @After
    public void tearDown() {
        e2.b_2.purchases.clear();
        AppState.retryCount = 0;
        AppState.requestTimeout = 2000;
    }

    static SharedPreferences prefs() {
        // Opens the app's preferences file through the Robolectric application, so it can be read
        // before or after any activity exists.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);
    }

    /** Clicks the view and returns what it started. */
    static Intent click(Activity a, View v) throws Exception {
        assertTrue(v.performClick());
        TestHost.run(300);
        // Returns null when the click started nothing; the settings test relies on that.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Taps the editor's save button and returns the screen its save started. */
    static Intent save(Activity a, View save) throws Exception {
        save.performClick();
        until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        // peek leaves the intent queued; the tests then follow it with TestHost.next to open the
        // started screen.
        return Shadows.shadowOf(a).peekNextStartedActivity();
    }

    static void until(java.util.function.BooleanSupplier condition) throws Exception {
        // Waits at most 50 rounds of 100 ms, about 5 s, then asserts the condition.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) TestHost.run(100);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void savedImageOpensInFinalAndEachButtonActs() throws Exception {
        TestHost.prepare();
        TestHost.pick(TestHost.photo("p.png", 300, 200, 0xff3366cc));
        BasicToolsActivity editor = TestHost.start(BasicToolsActivity.class);
        // Saving from the plain editor with a 300x200 photo opens FinalActivity, which is taken as
        // an instance.
        save(editor, editor.findViewById(R.id.save_button));
        FinalActivity f = (FinalActivity) TestHost.next(editor);
        Uri saved = f.imageUri;
        assertNotNull(saved);
        // The preview shows a bitmap of the saved image's 300x200 size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) f.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals(View.VISIBLE, f.findViewById(R.id.adView).getVisibility()); // the banner stand-in, no VIP

        Intent share = click(f, f.findViewById(R.id.share_button));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM));
        Spanned text = (Spanned) share.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertEquals(f.getString(R.string.app_name), text.toString());
        // The share text is a Spanned whose first URLSpan points to the store page for this
        // package.
        assertEquals("market://details?id=" + f.getPackageName(), text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        Intent view = click(f, f.findViewById(R.id.view_button));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());
        // Tapping the preview opens the same saved uri as the view button.
        assertEquals(saved, click(f, f.findViewById(R.id.preview_image)).getData());

        // Wallpaper asks first: "no" leaves the wallpaper as it was, "yes" sets the saved image.
        Wallpapers.wallpaper = null;
        click(f, f.findViewById(R.id.wallpaper_button));
        // The confirmation dialog is a fragment tagged dialog_tag, and either answer removes it.
        click(f, f.getSupportFragmentManager().findFragmentByTag("dialog_tag").getView().findViewById(R.id.btnNo));
        assertNull(Wallpapers.wallpaper);
        assertNull(f.getSupportFragmentManager().findFragmentByTag("dialog_tag"));
        click(f, f.findViewById(R.id.wallpaper_button));
        click(f, f.getSupportFragmentManager().findFragmentByTag("dialog_tag").getView().findViewById(R.id.btnYes));
        assertEquals(300, Wallpapers.wallpaper.getWidth());
        // The wallpaper gets the saved image's pixels; the centre pixel is compared.
        assertEquals(shown.getPixel(150, 100), Wallpapers.wallpaper.getPixel(150, 100));

        click(f, f.findViewById(R.id.home_button));
        assertTrue(f.isFinishing());
    }

    /** A save that failed hands on no image: the screen still opens, with an empty preview. */
    @Test
    public void finalWithoutSavedImageOpensEmpty() throws Exception {
        TestHost.prepare();
        // Started with no saved image, the screen has a null uri and an empty preview and does not
        // close itself.
        FinalActivity f = TestHost.start(FinalActivity.class);
        assertNull(f.imageUri);
        assertNull(((ImageView) f.findViewById(R.id.preview_image)).getDrawable());
        assertFalse(f.isFinishing());
    }

    @Test
    public void eachSettingsEntryDoesItsAction() throws Exception {
        TestHost.prepare();
        // Both keys are stored first so entry 3's effect can be told apart: it removes only
        // skipMessage.
        prefs().edit().putString("skipMessage", "true").putString("isVIP", "1").apply();
        SettingsActivity s = TestHost.start(SettingsActivity.class);
        RecyclerView list = ((SettingsFragment) s.getSupportFragmentManager().findFragmentById(R.id.settings_container)).getListView();

        // Entries 0 to 2 each start an intent: store page, share and website.
        Intent rate = click(s, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.brironix.enjoyphoto"), rate.getData());
        Intent share = click(s, list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.brironix.enjoyphoto"));
        Intent site = click(s, list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(s.getString(R.string.app_website)), site.getData());

        // Entry 3 starts nothing.
        assertNull(click(s, list.findViewHolderForAdapterPosition(3).itemView));
        assertFalse(prefs().contains("skipMessage"));
        assertEquals("1", prefs().getString("isVIP", null)); // the purchase state stays
    }

    @Test
    public void vipScreenShowsTheProductAndUnpaidBuyingLeavesNoVip() throws Exception {
        TestHost.prepare();
        VIPUpgradeActivity v = TestHost.start(VIPUpgradeActivity.class);
        TextView price = v.findViewById(R.id.vip_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        // The price shown is the catalogue entry keyed subs/enjoy_photo_vip, and field c of
        // selectedProduct holds enjoy_photo_vip.
        assertEquals(e2.b_2.catalogue.get("subs/enjoy_photo_vip"), price.getText().toString());
        assertEquals("enjoy_photo_vip", v.selectedProduct.c);

        // With purchases empty, buying still finishes the screen, but isVIP is never written and
        // retryCount stays 0.
        click(v, v.findViewById(R.id.purchase_button));
        assertTrue(v.isFinishing());
        assertFalse(prefs().contains("isVIP"));
        assertEquals(0, AppState.retryCount);
    }

    /**
     * A locked save opens the VIP screen; once a test has the store hold the purchase, buying saves
     * VIP and the editor saves. A VIP flag stored without a purchase in the store does not count.
     */
    @Test
    public void purchaseInTheStoreSavesVipAndUnlocksTheSave() throws Exception {
        TestHost.prepare();
        TestHost.pick(TestHost.photo("p.png", 400, 300, 0xff0000ff));
        // isVIP is stored as 1 with no purchase held; once the frames list is up it has been reset
        // to 0.
        prefs().edit().putString("isVIP", "1").apply();
        ActivityController<FunnyFramesActivity> c = Robolectric.buildActivity(FunnyFramesActivity.class).setup();
        FunnyFramesActivity a = c.get();
        // The frames list is ready when the second level's tag becomes 76.
        until(() -> "76".equals(a.findViewById(R.id.second_level).getTag().toString()));
        assertEquals("0", prefs().getString("isVIP", null));

        RecyclerView frames = a.findViewById(R.id.second_level).findViewById(R.id.list);
        // The same fixed layout as in BlenderTest makes view holders exist so position 2 can be
        // tapped.
        frames.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 1080, 300);
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img).performClick(); // a VIP frame
        // Waits until a frame view exists and busy has cleared.
        until(() -> a.frameView != null && !a.busy);
        Button save = (Button) a.findViewInFragment(R.id.top_nav, R.id.save_button);
        assertEquals(a.getString(R.string.vip_text), save.getText().toString());
        assertEquals(VIPUpgradeActivity.class.getName(), save(a, save).getComponent().getClassName());

        // The purchase is added before the buy button is pressed, so this buy stores isVIP 1 and
        // raises retryCount to 1.
        e2.b_2.purchases.add("enjoy_photo_vip");
        VIPUpgradeActivity v = (VIPUpgradeActivity) TestHost.next(a);
        click(v, v.findViewById(R.id.purchase_button));
        assertTrue(v.isFinishing());
        assertEquals("1", prefs().getString("isVIP", null));
        assertEquals(1, AppState.retryCount);

        // The editor is paused and resumed and the looper run after the purchase; save then starts
        // FinalActivity instead of the upgrade screen.
        c.pause().resume();
        TestHost.run(300);
        assertEquals(FinalActivity.class.getName(), save(a, save).getComponent().getClassName());
        assertEquals(View.GONE, TestHost.next(a).findViewById(R.id.adView).getVisibility()); // no banner for VIP
    }
}
