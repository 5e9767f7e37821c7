package com.brironix.enjoyphoto;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.google.ads.consent.ConsentForm;

import java.net.MalformedURLException;
import java.net.URL;

import app.colorpicker.AppUtils;
import app.handlers.MainConsentFormListener;

/**
 * The home screen: recent photos (RecentImagesTask), the two feature pages with their indicators
 * and the consent form. It holds the members the handlers and click listeners call.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** The photo picked last; ImagePermissionCallback hands it on once reading is allowed. */
    public Uri pendingUri;
    public ConsentForm consentForm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Builds the consent form and loads it; MainConsentFormListener shows it once it is loaded.
     */
    public static void showConsentForm(MainActivity activity) {
        URL privacyUrl;
        try {
            privacyUrl = new URL(AppUtils.getBaseUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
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

    /** A button of the home pages (MainClickListener). */
    public void onMainButtonClicked(View v) {
    }

    /** A navigation button (ZoomIn, RotateRight and TextEntry click listeners with mode != 0). */
    public void onNavigationClick(View v) {
    }

    /**
     * A recent photo: RecentImagesTask puts the photo's URI in the button's tag.
     */
    @Override
    public void onClick(View v) {
        pendingUri = (Uri) v.getTag();
    }

    @Override
    public void onBackAction() {
        finish();
    }
}
