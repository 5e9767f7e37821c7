package app.fragments;

import androidx.preference.Preference;

/**
 * Forwards a share click to the host, and does nothing once onDetach clears the listener.
 */
public final class ShareAppPreferenceListener
        implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public ShareAppPreferenceListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment.SettingsListener settingsListener =
                settingsFragment.listener;
        if (settingsListener != null)
            settingsListener.onShareApp();

        // Returning false reports the click as unhandled.
        return false;
    }
}
