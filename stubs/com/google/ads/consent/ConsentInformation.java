/*
 * Stand-in for the Google consent SDK (com.google.android.ads.consent, served only from Google
 * Maven, not here). There is no consent server: the status stays UNKNOWN and no form is shown.
 */
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null)
            instance = new ConsentInformation();
        return instance;
    }

    /**
     * Without a consent server the status is never learnt: the listener hears UNKNOWN.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers before returning, unlike the SDK, which answers after a network request.
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }
}
