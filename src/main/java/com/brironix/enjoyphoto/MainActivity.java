/*
 * Sets up the home screen in onCreate: a two-page ViewPager2, click listeners that route back into
 * onMainButtonClicked and onNavigationClick, a permission launcher and a consent info request.
 * Picking a photo goes through onImagePicked, which stores the Uri and asks for the read
 * permission, and ImagePermissionCallback continues from there. onResume reloads the recent photos
 * each time. Back, Yes and No share the exit-confirmation dialog tag to tell its answers apart.
 */
package com.brironix.enjoyphoto;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.brironix.baseclasses.BaseActivity;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import java.net.MalformedURLException;
import java.net.URL;

import dialogs.ConfirmDialog;

import app.colorpicker.AppUtils;
import app.colorpicker.PrefsReader;
import app.folders.RecentImagesTask;
import app.fragments.FirstPageFragment;
import app.fragments.SecondPageFragment;
import app.handlers.ImagePermissionCallback;
import app.handlers.MainClickListener;
import app.handlers.MainConsentFormListener;
import app.handlers.MainConsentListener;
import app.handlers.MainNavigationTask;
import app.handlers.MainPageChangeListener;
import app.ui.click.PageAdapter;
import app.ui.click.PhotoSettingsClickListener;
import app.ui.click.ActionClickListener;
import app.ui.click.RotateRightClickListener;
import app.ui.click.TextEntryClickListener;
import app.ui.click.ZoomInClickListener;

/**
 * The home screen: recent photos (RecentImagesTask), the two feature pages with their indicators
 * and the consent form. It holds the members the handlers and click listeners call.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** The photo picked last; ImagePermissionCallback hands it on once reading is allowed. */
    public Uri pendingUri;
    /**
     * Kept on the activity so MainConsentFormListener can reach it once loaded; null until
     * showConsentForm builds it.
     */
    public ConsentForm consentForm;
    public ViewPager2 viewPager;
    /**
     * Registered in onCreate because androidx requires result launchers to be registered before
     * the activity is started.
     */
    public ActivityResultLauncher<String> permissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new ImagePermissionCallback(this));

        viewPager = findViewById(R.id.main_pager);
        // Two pages: position 0 builds FirstPageFragment, and any other position builds
        // SecondPageFragment.
        viewPager.setAdapter(new PageAdapter(this, 2) {
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? new FirstPageFragment() : new SecondPageFragment();
            }
        });
        viewPager.registerOnPageChangeCallback(new MainPageChangeListener(this));
        // The trailing 1 selects these listeners' navigation mode, which calls onNavigationClick
        // here.
        findViewById(R.id.left_page).setOnClickListener(new ZoomInClickListener(this, 1));
        findViewById(R.id.right_page).setOnClickListener(new RotateRightClickListener(this, 1));
        findViewById(R.id.gallery_button).setOnClickListener(new TextEntryClickListener(this, 1));
        findViewById(R.id.super_frames_button).setOnClickListener(new MainClickListener(this));
        findViewById(R.id.settings_button).setOnClickListener(new PhotoSettingsClickListener(this, 1));
        findViewById(R.id.vip_button).setOnClickListener(new ActionClickListener(1, this));

        // The consent status is fetched asynchronously, and MainConsentListener receives the
        // outcome.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-XXXXXXXXXXXXXXXX"},
                new MainConsentListener(this));
    }

    /**
     * The newest photos are read again each time home is shown, so a photo saved meanwhile shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Thumbnails are requested at half of shortSide each way.
        new RecentImagesTask(this, shortSide / 2, shortSide / 2).execute();
    }

    /**
     * Builds the consent form and loads it; MainConsentFormListener shows it once it is loaded.
     */
    public static void showConsentForm(MainActivity activity) {
        URL privacyUrl;
        try {
            // A malformed base URL stops here, so no form is built and consentForm keeps its old
            // value.
            privacyUrl = new URL(AppUtils.getBaseUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        // Offers both personalized and non-personalized choices.
        activity.consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new MainConsentFormListener(activity))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        activity.consentForm.load();
    }

    /**
     * Marks the indicator of the page shown (activeId) and clears the other one.
     */
    public static void updatePageButtons(MainActivity activity, int activeId, int otherId) {
        View active = activity.findViewById(activeId);
        if (active != null) {
            active.setSelected(true);
        }
        View other = activity.findViewById(otherId);
        if (other != null) {
            other.setSelected(false);
        }
    }

    /** The buttons of the home pages reach here through BaseFragment.setupView. */
    @Override
    public void processToClickOnView(View currentView) {
        // The base handling runs first, then the home-specific routing.
        super.processToClickOnView(currentView);
        onMainButtonClicked(currentView);
    }

    /** A button of the home pages (MainClickListener, the pages' buttons). */
    public void onMainButtonClicked(View v) {
        int id = v.getId();
        if (id == R.id.super_frames_button || id == R.id.page_super_frames_button) {
            // Posted to the current looper, so navigation starts only after this click has
            // finished being handled.
            new Handler().post(new MainNavigationTask(this));
        } else if (id == R.id.page_gallery_button) {
            pickImage(1);
        } else if (id == R.id.btnYes_NoInternet) {
            // Yes on the no-internet dialog only closes it.
            dismissDialogFragment();
        }
    }

    /** A navigation button (ZoomIn, RotateRight and TextEntry click listeners with mode != 0). */
    public void onNavigationClick(View v) {
        int id = v.getId();
        if (id == R.id.left_page) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.right_page) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.gallery_button) {
            pickImage(1);
        }
    }

    /**
     * A photo from the gallery: it is handed on (ImagePermissionCallback) once reading photos is
     * allowed.
     */
    @Override
    public void onImagePicked(int layerId, Uri layerUri) {
        pendingUri = layerUri;
        // From API 33 on, reading images needs READ_MEDIA_IMAGES; lower levels need
        // READ_EXTERNAL_STORAGE.
        permissionLauncher.launch(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A recent photo: RecentImagesTask puts the photo's URI in the button's tag.
     */
    @Override
    public void onClick(View v) {
        // The tag must be a Uri or null, or the cast throws; layer 1 is passed, as for gallery
        // picks.
        onImagePicked(1, (Uri) v.getTag());
    }

    /** Back asks first (the exit confirmation), unless its "skip" box was ticked when answered. */
    @Override
    public void onBackAction() {
        // Compared with the string "true"; a missing preference counts as not set, so the dialog
        // shows.
        if ("true".equals(new PrefsReader(this).getPref("skipMessage"))) {
            finish();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(getSupportFragmentManager(), "dialog_exit_confirmation");
            dialog.prepare();
            dialog.show();
        }
    }

    /** Yes on the exit confirmation opens the app's store page to rate it. */
    @Override
    public void onYesClicked(View v) {
        dismissDialogFragment();
        if ("dialog_exit_confirmation".equals(v.getTag())) {
            try {
                // Opens the store app for this package while home stays open; when no app handles
                // market Uris the exception is caught and nothing more happens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** No on the exit confirmation closes home. */
    @Override
    public void onNoClicked(View v) {
        dismissDialogFragment();
        // The tag check keeps this answer from closing home when another dialog's No arrives here.
        if ("dialog_exit_confirmation".equals(v.getTag())) {
            finish();
        }
    }
}
