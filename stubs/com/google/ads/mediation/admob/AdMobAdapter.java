/*
 * Stand-in for Google Mobile Ads (play-services-ads, served only from Google Maven, not here).
 * Ads never load: nothing is requested and nothing is shown.
 */
package com.google.ads.mediation.admob;

/**
 * Only named as the key of the network extras in an AdRequest.
 */
public final class AdMobAdapter {
}
