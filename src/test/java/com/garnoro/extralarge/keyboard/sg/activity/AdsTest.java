/*
 * Checks where ads appear in the app's screens and when they stay hidden, using the flags the app
 * reads through FastSave. The @Before method resets ProcessLifecycleOwner and marks the user as a
 * Play Store user, so each test starts from a fresh process state with ads allowed. Single tests
 * then change FastSave flags or the network state. showsBanner and opensCustomization read the
 * results from the view tree and from the started intents.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garnoro.extralarge.keyboard.sg.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void playStoreUser() throws ReflectiveOperationException {
        // ProcessLifecycleOwner is one per process, and Robolectric keeps it from earlier tests:
        // its counts of started screens begin again at none, as in a new process.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        for (String counter : new String[] {"mStartedCounter", "mResumedCounter"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        // Resetting the counters alone is not enough: with the pause and stop flags set to true,
        // the owner treats the app as in the background, so the first screen started sends a fresh
        // start event.
        for (String sent : new String[] {"mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(sent);
            field.setAccessible(true);
            field.setBoolean(owner, true);
        }
        // Robolectric creates the manifest's providers only when they are first asked for; the
        // system starts this one with the app, so ProcessLifecycleOwner follows the screens.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Every test begins with ads allowed, and tests that need another case overwrite this
        // flag.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
    }

    private static boolean showsBanner(Activity screen) {
        // Only the first AdView child is examined. It counts as shown only if the layout is
        // visible and the AdView's first child, cast to TextView, reads "Ad"; a layout with no
        // AdView gives false.
        ViewGroup ad_layout = screen.findViewById(R.id.ad_layout);
        for (int i = 0; i < ad_layout.getChildCount(); i++) {
            if (ad_layout.getChildAt(i) instanceof AdView) {
                TextView box = (TextView) ((AdView) ad_layout.getChildAt(i)).getChildAt(0);
                return ad_layout.getVisibility() == View.VISIBLE && box.getText().toString().equals("Ad");
            }
        }
        return false;
    }

    @Test
    public void bannersShowOnFiveScreensAndTheNativeAdOnHome() {
        Class<?>[] screens = {CustomizationActivity.class, ThemesActivity.class, FontActivity.class,
                BackgroundActivity.class, SetPhotoActivity.class};
        for (Class<?> screen : screens) {
            // The cast is unchecked, and every class listed is an Activity.
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
            assertTrue(screen.getSimpleName(), showsBanner(controller.get()));
            // A screen that comes back shows one banner still.
            controller.pause().resume();
            // This counts all children, not only AdViews, so any extra view added on resume would
            // fail the check.
            assertEquals(screen.getSimpleName(), 1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup native_ad = home.findViewById(R.id.native_ad_layout);
        assertEquals(1, native_ad.getChildCount());
        // The native ad's headline and call-to-action views are expected to hold the test ad's
        // texts.
        assertEquals("Test Ad", ((TextView) native_ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) native_ad.findViewById(R.id.ad_call_to_action)).getText().toString());
    }

    /** Taps the customization row and lets the shown ad be dismissed; true if the screen opened. */
    private static boolean opensCustomization(HomeActivity home) {
        home.findViewById(R.id.rl_kbd_customization).performClick();
        // Idling runs the posted callbacks, such as the ad being dismissed, before the started
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Returns false when nothing was started or when a different screen was.
        return next != null && next.getComponent().getClassName().equals(CustomizationActivity.class.getName());
    }

    @Test
    public void interstitialShowsBeforeCustomizationAndOnBack() {
        HomeActivityTest.enableKeyboard();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This reference is kept so the same spent ad can be put back later, to check that a
        // failed show still opens the screen.
        InterstitialAd first = home.ad_mob_interstitial;
        assertNotNull(first);
        assertTrue(opensCustomization(home));
        // The shown ad is spent and dropped.
        assertNull(home.ad_mob_interstitial);
        // A second tap before a new ad has loaded opens the screen too.
        assertTrue(opensCustomization(home));
        // So does an ad that fails to show.
        home.ad_mob_interstitial = first;
        // The reused ad cannot show again, yet the tap must still lead to Customization.
        assertTrue(opensCustomization(home));

        // On back, the screens stay up under the ad and finish once it is dismissed.
        Class<?>[] screens = {HomeActivity.class, ThemesActivity.class, FontActivity.class, BackgroundActivity.class};
        for (Class<?> screen : screens) {
            Activity shown = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // Back shows the ad instead of finishing, so the screen is not yet finishing.
            shown.onBackPressed();
            assertFalse(screen.getSimpleName(), shown.isFinishing());
            // Running the looper dismisses the ad, after which the screen finishes.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), shown.isFinishing());
        }
    }

    @Test
    public void eeaUserWithoutConsentIsAskedFirst() {
        // An EEA user without stored consent gets no banner until the consent dialog is answered.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<FontActivity> controller = Robolectric.buildActivity(FontActivity.class).setup();
        assertFalse(showsBanner(controller.get()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the negative button posts; the two flags checked next show that it
        // stores consent with non-personalised ads.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        // The banner loads again on resume, now that consent is set.
        controller.pause().resume();
        assertTrue(showsBanner(controller.get()));
    }

    @Test
    public void everyoneElseHasTheAdAreaHidden() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        // For users who are not Play Store users, the ad area on the home screen is GONE.
        assertEquals(View.GONE, Robolectric.buildActivity(HomeActivity.class).setup().get()
                .findViewById(R.id.ad_layout).getVisibility());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        assertEquals(View.GONE, themes.findViewById(R.id.ad_layout).getVisibility());
        // With REMOVE_ADS set, back finishes at once because no interstitial stands in between.
        themes.onBackPressed();
        assertTrue(themes.isFinishing());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) themes.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the next screen also hides the ad area.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Robolectric.buildActivity(BackgroundActivity.class).setup().get()
                .findViewById(R.id.ad_layout).getVisibility());
    }
}
