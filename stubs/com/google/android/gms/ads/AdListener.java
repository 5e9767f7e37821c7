/*
 * Stand-in for Google Mobile Ads (play-services-ads, served only from Google Maven, not here).
 * Ads never load: nothing is requested and nothing is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
