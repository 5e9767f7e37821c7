/*
 * Shows the preference screen from R.xml.preferences and sends four of its entries to the host
 * activity. onAttach requires the host to implement SettingsListener and stores it.
 * onCreatePreferences attaches one click listener per key, and each reads the listener field only
 * at click time. onDetach clears the field, so later clicks do nothing.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.brironix.enjoyphoto.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    public SettingsListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach fail with a RuntimeException.
        if (context instanceof SettingsListener)
            this.listener = (SettingsListener) context;
        else
            throw new RuntimeException(context + " must implement " +
                    "ISettings");
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // Each key must match one in the XML; a key that is absent returns null and that entry
        // gets no listener.
        Preference rate = findPreference("rate_app");
        Preference share = findPreference("share_app");
        Preference open_web = findPreference("open_website");
        Preference reset_info = findPreference("reset_info");

        if (rate != null)
            rate.setOnPreferenceClickListener(new RateAppPreferenceListener(this));
        if (share != null)
            share.setOnPreferenceClickListener(new ShareAppPreferenceListener(this));
        if (open_web != null)
            open_web.setOnPreferenceClickListener(new OpenWebsitePreferenceListener(this));
        if (reset_info != null)
            reset_info.setOnPreferenceClickListener(new ResetInfoPreferenceListener(this));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * One callback per preference key: rate_app, share_app, open_website and reset_info.
     */
    public interface SettingsListener {
        void onRateApp();

        void onShareApp();

        void onOpenWebsite();

        void onResetInfo();
    }
}
