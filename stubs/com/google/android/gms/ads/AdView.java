/*
 * Stand-in for Google Mobile Ads (play-services-ads, served only from Google Maven, not here).
 * Ads never load: nothing is requested and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner's place in a layout; it stays empty.
 */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub requests nothing and never shows a banner, while the real loadAd fetches an ad
     * into the view.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
