package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import androidx.appcompat.widget.q0_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.brironix.enjoyphoto.R;

/**
 * A preference screen whose four action items call back into the host, which must implement
 * SettingsListener.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public SettingsListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsListener)
            this.listener = (SettingsListener) context;
        else
            throw new RuntimeException(context + " must implement " +
                    "ISettings");
    }

    /**
     * Builds the hierarchy from R.xml.preferences, optionally rooted at rootKey, then attaches the
     * click listeners.
     */
    @Override
    public final void a0(String rootKey) {
        PreferenceManager preferenceManager = this.f0;
        if (preferenceManager == null)
            throw new RuntimeException("This should be called after super.onCreate.");

        // inflate the preferences xml and attach it to the manager
        Context context = V();
        preferenceManager.e = true;
        a1.f_2 preferenceInflater = new a1.f_2(context, preferenceManager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
        PreferenceGroup root;
        try {
            root = preferenceInflater.c(parser);
        } finally {
            // The parser is closed even if inflation throws.
            parser.close();
        }
        PreferenceScreen inflatedScreen = (PreferenceScreen) root;
        Preference preference = inflatedScreen;
        preference.l(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null)
            editor.apply();
        preferenceManager.e = false;

        // A rootKey that names anything other than a PreferenceScreen is rejected.
        if (rootKey != null) {
            preference = inflatedScreen.y(rootKey);
            if (!(preference instanceof PreferenceScreen))
                throw new IllegalArgumentException(q0_2.b("Preference object with key ", rootKey,
                        " is not a PreferenceScreen"));
        }

        // bind the new root screen if it changed
        PreferenceScreen rootScreen = (PreferenceScreen) preference;
        PreferenceManager manager = this.f0;
        boolean changed = false;
        PreferenceGroup currentScreen = manager.g;
        // The old screen gets o() and is replaced only when it differs, so setting the same screen
        // again changes nothing.
        if (rootScreen != currentScreen) {
            if (currentScreen != null)
                currentScreen.o();
            manager.g = rootScreen;
            changed = true;
        }
        if (changed && rootScreen != null) {
            h0 = true;
            // The hasMessages check keeps repeated calls from queueing more than one message 1.
            if (i0 && !k0.hasMessages(1))
                k0.obtainMessage(1).sendToTarget();
        }

        // A key missing from the XML simply leaves that preference without a listener.
        final PreferenceGroup preferenceScreen = this.f0.g;
        Preference rate = preferenceScreen.y("rate_app");
        Preference share = preferenceScreen.y("share_app");
        Preference open_web = preferenceScreen.y("open_website");
        Preference reset_info = preferenceScreen.y("reset_info");

        if (rate != null)
            rate.q = new RateAppPreferenceListener(this);
        if (share != null)
            share.q = new ShareAppPreferenceListener(this);
        if (open_web != null)
            open_web.q = new OpenWebsitePreferenceListener(this);
        if (reset_info != null)
            reset_info.q = new ResetInfoPreferenceListener(this);
    }

    /**
     * Clearing the listener turns later preference clicks into no-ops.
     */
    @Override
    public final void D() {
        super.D();
        this.listener = null;
    }

    public interface SettingsListener {
        void onRateApp();

        void onShareApp();

        void onOpenWebsite();

        void onResetInfo();
    }
}
