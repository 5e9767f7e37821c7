package app.fragments;

import androidx.preference.Preference;

/**
 * Forwards a rate click to the host, and does nothing once onDetach clears the listener.
 */
public final class RateAppPreferenceListener
        implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public RateAppPreferenceListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment.SettingsListener settingsListener =
                settingsFragment.listener;
        if (settingsListener != null)
            settingsListener.onRateApp();

        // Returning false reports the click as unhandled.
        return false;
    }
}
