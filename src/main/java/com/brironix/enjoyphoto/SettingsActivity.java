/*
 * Settings screen that puts SettingsFragment into its container and answers the fragment's
 * callbacks. Rating opens the store's market link, sharing sends the store web link as plain text,
 * and the website item opens the app_website string. All three go through open, so a missing
 * handler app does not crash the screen. Resetting deletes one preference key, and back closes the
 * screen.
 */
package com.brironix.enjoyphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brironix.baseclasses.BaseActivity;

import app.fragments.SettingsFragment;

/**
 * Hosts the settings list (SettingsFragment), which calls back here for its four items.
 */
public class SettingsActivity extends BaseActivity implements SettingsFragment.SettingsListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // replace, not add, keeps a single settings fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();
    }

    @Override
    public void onRateApp() {
        // The market: scheme needs an installed store app to handle it; without one, open only
        // logs the failure.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onShareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The share text is the web address, which works without a store app on the receiving
        // side.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        open(intent);
    }

    @Override
    public void onOpenWebsite() {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_website))));
    }

    /**
     * Forgets the user's choices (the skipMessage answer of the confirmation dialogs); the VIP
     * state stays.
     */
    @Override
    public void onResetInfo() {
        // apply writes asynchronously; the key is gone from the in-memory preferences at once.
        getSharedPreferences("com.brironix.enjoyphoto", MODE_PRIVATE).edit().remove("skipMessage").apply();
    }

    /** Starts the intent; without an app for it, the failure is only logged. */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackAction() {
        finish();
    }
}
