/*
 * Stand-in for Google Mobile Ads (play-services-ads, served only from Google Maven, not here).
 * Ads never load: nothing is requested and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loaded, so isLoaded is false and show does nothing.
 */
public final class InterstitialAd {
    public final Context context;
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub fetches nothing and never calls adListener, whereas the real loadAd ends in
     * onAdLoaded or onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
