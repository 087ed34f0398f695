package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: why an ad failed. The
 * stand-in fails only to show an interstitial a second time, so it carries nothing.
 */
public class AdError {
}
