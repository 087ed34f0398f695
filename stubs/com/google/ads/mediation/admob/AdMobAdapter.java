package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only names the network
 * whose extras an AdRequest carries.
 */
public class AdMobAdapter {
}
