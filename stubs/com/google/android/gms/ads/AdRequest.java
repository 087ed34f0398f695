package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a request for an ad. There
 * is no ad network here, so the request carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an AdRequest; network extras are accepted and dropped. */
    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
