package app.fragments;

import androidx.preference.Preference;

/**
 * Forwards a website click to the host, and does nothing once onDetach clears the listener.
 */
public final class OpenWebsitePreferenceListener
        implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public OpenWebsitePreferenceListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment.SettingsListener settingsListener =
                settingsFragment.listener;
        if (settingsListener != null)
            settingsListener.onOpenWebsite();

        // Returning false reports the click as unhandled.
        return false;
    }
}
