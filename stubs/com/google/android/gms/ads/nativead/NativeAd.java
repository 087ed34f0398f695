package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a native ad's fields. The
 * stand-in's ads have a headline and a call to action; every other field is null.
 */
public class NativeAd {

    /** Told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image of the ad, such as its icon. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    private final String headline;
    private final String callToAction;

    /**
     * The SDK's NativeAd is abstract with no public constructor, so callers get one only from a
     * loaded ad.
     */
    public NativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    /** Nothing to free here. */
    public void destroy() {
    }
}
