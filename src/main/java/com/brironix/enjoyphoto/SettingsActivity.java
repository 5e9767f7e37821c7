package com.brironix.enjoyphoto;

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
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();
    }

    @Override
    public void onRateApp() {
    }

    @Override
    public void onShareApp() {
    }

    @Override
    public void onOpenWebsite() {
    }

    @Override
    public void onResetInfo() {
    }

    @Override
    public void onBackAction() {
        finish();
    }
}
