/*
 * Stand-in for Google Mobile Ads (play-services-ads, served only from Google Maven, not here).
 * Ads never load: nothing is requested and nothing is shown.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public final Bundle networkExtras;

    AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static final class Builder {
        public Bundle networkExtras = new Bundle();

        /**
         * adapterClass is ignored and every extras bundle is merged into one, whereas the real
         * builder keeps extras per adapter class.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
