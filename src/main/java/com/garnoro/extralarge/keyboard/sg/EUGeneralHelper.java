/*
 * Holds the banner, interstitial and native ad unit ids as public static strings, which ad-loading
 * code reads by field name.
 */
package com.garnoro.extralarge.keyboard.sg;

/**
 * Ad unit ids handed to the ad SDK. These are the SDK's published test units, which serve test
 * ads only.
 */
public class EUGeneralHelper {

    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
}
