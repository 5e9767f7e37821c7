/*
 * Stand-in for the Google consent SDK (com.google.android.ads.consent, served only from Google
 * Maven, not here). There is no consent server: the status stays UNKNOWN and no form is shown.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public final class ConsentForm {
    public final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /**
     * There is no form to load; the listener hears an error.
     */
    public void load() {
        if (listener != null)
            listener.onConsentFormError("No consent form");
    }

    /**
     * Shows nothing in this stub, unlike the consent SDK, which displays the loaded form; the
     * Builder's ad options are ignored as well.
     */
    public void show() {
    }

    public static final class Builder {
        public final Context context;
        public final URL privacyUrl;
        public ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
