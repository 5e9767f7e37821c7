/*
 * Tests MainActivity and the paths leading out of it. The tests cover recent-photo thumbnails and
 * page indicators; a gallery pick through feature selection into an editor; the permission needed
 * for recent photos; the network check for super frames; the rate-app dialog on back, its skip
 * choice and the reset in Settings; and the settings and VIP buttons. Each test calls
 * TestHost.prepare before starting screens. The click and dialog helpers let posted work run for
 * 300 ms before reading the next started intent or the fragment tagged "dialog_tag".
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.colorpicker.AppState;
import app.fragments.SettingsFragment;

/** The home screen (MainActivity) and the way from a picked photo to an editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /** Clicks a view of the home screen and lets the posted work run; returns what it started. */
    private static Intent click(Activity activity, int id) throws Exception {
        // The result of performClick is not checked. getNextStartedActivity takes the intent off
        // the queue and returns null when nothing was started, which the offline super-frames
        // check relies on.
        activity.findViewById(id).performClick();
        TestHost.run(300);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void grant() {
        // Grants READ_MEDIA_IMAGES to the application, so the checks made after this succeed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void startShowsPagesAndNewestPhotos() throws Exception {
        TestHost.prepare();
        Uri older = TestHost.photo("older.jpg", 300, 200, 0xff0000ff);
        // Setting the older file's modification time 60 s in the past makes the order of the two
        // photos certain: the newer one must fill imgBtn1.
        new java.io.File(TestHost.media, "Camera/older.jpg").setLastModified(System.currentTimeMillis() - 60000);
        Uri newer = TestHost.photo("newer.png", 300, 200, 0xffff0000);
        MainActivity home = TestHost.start(MainActivity.class);

        assertEquals(newer, home.findViewById(R.id.imgBtn1).getTag());
        assertEquals(older, home.findViewById(R.id.imgBtn2).getTag());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgBtn2).getVisibility());
        assertNotNull(home.consentForm);
        assertEquals(2, home.viewPager.getAdapter().getItemCount());
        // The left indicator starts selected, matching pager page 0.
        assertTrue(home.findViewById(R.id.left_page).isSelected());
        assertNotNull(home.findViewById(R.id.page_gallery_button));

        // The page indicators turn the pages and follow them.
        click(home, R.id.right_page);
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.findViewById(R.id.right_page).isSelected());
        assertTrue(!home.findViewById(R.id.left_page).isSelected());
    }

    @Test
    public void galleryPhotoOpensTheChosenEditor() throws Exception {
        TheCSE app = TestHost.prepare();
        Uri photo = TestHost.photo("pick.jpg", 320, 240, 0xff00ff00);
        grant();
        MainActivity home = TestHost.start(MainActivity.class);

        home.findViewById(R.id.gallery_button).performClick();
        // The gallery button starts a GET_CONTENT request for a result. Feeding the photo back as
        // that result is how a pick from the system picker is simulated.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Shadows.shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        TestHost.run(300);
        // The returned uri becomes the app's current uri and is added to its selected uris.
        assertEquals(photo, app.currentUri);
        assertTrue(app.selectedUris.contains(photo));

        FeatureSelectionActivity features = (FeatureSelectionActivity) TestHost.next(home);
        assertEquals(photo, features.imageUri);
        features.findViewById(R.id.photo_effects_button).performClick();
        // With the effects feature checked, Next finishes feature selection and opens
        // EffectActivity on the same uri.
        features.findViewById(R.id.next_button).performClick();
        assertTrue(features.isFinishing());
        EffectActivity editor = (EffectActivity) TestHost.next(features);
        assertEquals(photo, editor.sourceUri);
    }

    /** A recent photo goes the same way, only once reading photos is allowed; Next keeps the checked feature. */
    @Test
    public void recentPhotoNeedsPermissionAndDefaultFeatureIsArtwork() throws Exception {
        TheCSE app = TestHost.prepare();
        Uri photo = TestHost.photo("recent.jpg", 320, 240, 0xff00ffff);
        MainActivity home = TestHost.start(MainActivity.class);

        home.findViewById(R.id.imgBtn1).performClick();
        int request = Shadows.shadowOf(home).getLastRequestedPermission().requestCode;
        // The permission request is answered as denied by calling the result callback directly
        // with the request code the activity used.
        home.onRequestPermissionsResult(request, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestHost.run(300);
        assertNull(app.currentUri);
        // The only intent started is the permission request itself. The following null shows that
        // no editor path opened after the denial.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(home).getNextStartedActivity().getAction());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        grant();
        home.findViewById(R.id.imgBtn1).performClick();
        TestHost.run(300);
        FeatureSelectionActivity features = (FeatureSelectionActivity) TestHost.next(home);
        // The recent photo reaches feature selection as a "filePath" string extra.
        assertEquals(photo.toString(), features.getIntent().getStringExtra("filePath"));
        assertEquals(photo, app.currentUri);
        Intent editor = click(features, R.id.next_button);
        // Pressing Next without choosing a feature opens ArtWorkActivity.
        assertEquals(ArtWorkActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void superFramesOpensFrameSelectionOnlyOnline() throws Exception {
        TestHost.prepare();
        MainActivity home = TestHost.start(MainActivity.class);
        // A leftover selected uri is added here, so the test can check that opening super frames
        // clears the list.
        AppState.selectedUris.add(Uri.parse("content://media/external/images/media/9"));

        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network counts as offline: nothing starts and a no-internet dialog
        // appears.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(home, R.id.super_frames_button));
        // Its OK closes the dialog; home stays.
        dialog(home).findViewById(R.id.btnYes_NoInternet).performClick();
        assertNull(dialog(home));
        assertFalse(home.isFinishing());

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        Intent next = click(home, R.id.super_frames_button);
        assertEquals(SFSelectionActivity.class.getName(), next.getComponent().getClassName());
        // Online, SFSelectionActivity opens and the selected uris are emptied.
        assertTrue(AppState.selectedUris.isEmpty());

        // The same from the second page's button (through the page's setupView).
        click(home, R.id.right_page);
        next = click(home, R.id.page_super_frames_button);
        assertEquals(SFSelectionActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The dialog shown on the screen, after the posted work has run; null when none is. */
    private static View dialog(MainActivity home) throws Exception {
        TestHost.run(300);
        androidx.fragment.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        // Returns the root view of the tagged dialog fragment, or null when no such fragment
        // exists.
        return f == null ? null : f.getView();
    }

    /** Back asks to rate the app before leaving; a ticked "skip" leaves at once, until Settings' reset. */
    @Test
    public void backAsksToRateUntilSkippedAndResetAsksAgain() throws Exception {
        TestHost.prepare();
        MainActivity home = TestHost.start(MainActivity.class);
        home.onBackPressed();
        assertEquals(home.getString(R.string.alert_to_rate_app), ((TextView) dialog(home).findViewById(R.id.txtView)).getText().toString());
        dialog(home).findViewById(R.id.btnYes).performClick();
        // Yes opens the store page for the app's package, then the dialog closes and home stays
        // open.
        assertEquals(Uri.parse("market://details?id=com.brironix.enjoyphoto"), Shadows.shadowOf(home).getNextStartedActivity().getData());
        assertNull(dialog(home));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog(home).findViewById(R.id.skip).performClick();
        // With skip ticked, No leaves at once; the choice is kept for later home instances.
        dialog(home).findViewById(R.id.btnNo).performClick();
        assertTrue(home.isFinishing());
        home = TestHost.start(MainActivity.class);
        home.onBackPressed();
        // A fresh home now finishes on back without a dialog, which shows the skip choice outlasts
        // the activity.
        assertNull(dialog(home));
        assertTrue(home.isFinishing());

        SettingsActivity settings = TestHost.start(SettingsActivity.class);
        ((SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .getListView().findViewHolderForAdapterPosition(3).itemView.performClick();
        home = TestHost.start(MainActivity.class);
        home.onBackPressed();
        assertNotNull(dialog(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void settingsEntry() throws Exception {
        TestHost.prepare();
        MainActivity home = TestHost.start(MainActivity.class);
        // The settings button opens SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), click(home, R.id.settings_button).getComponent().getClassName());
    }

    @Test
    public void vipEntry() throws Exception {
        TestHost.prepare();
        MainActivity home = TestHost.start(MainActivity.class);
        assertEquals(VIPUpgradeActivity.class.getName(), click(home, R.id.vip_button).getComponent().getClassName());
    }
}
