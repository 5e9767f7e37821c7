/*
 * Stand-in for the Google consent SDK (com.google.android.ads.consent, served only from Google
 * Maven, not here). There is no consent server: the status stays UNKNOWN and no form is shown.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
