package app.fragments;

import androidx.preference.Preference;

/**
 * Forwards a reset click to the host, and does nothing once onDetach clears the listener.
 */
public final class ResetInfoPreferenceListener
        implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public ResetInfoPreferenceListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment.SettingsListener settingsListener =
                settingsFragment.listener;
        if (settingsListener != null)
            settingsListener.onResetInfo();

        // Returning false reports the click as unhandled.
        return false;
    }
}
