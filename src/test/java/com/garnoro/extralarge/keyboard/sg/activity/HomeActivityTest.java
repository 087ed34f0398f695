/*
 * Robolectric tests of HomeActivity's checks around the keyboard. The enable switch asks through
 * an AlertDialog before it opens the system input-method settings. The set-input-method and
 * customization rows show a toast instead of acting until the shadowed InputMethodManager lists
 * the app's KeyboardService as enabled, which enableKeyboard arranges.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.garnoro.extralarge.keyboard.sg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Registers an InputMethodInfo for the app's KeyboardService as both installed and enabled. A
     * fresh Robolectric environment lists no input methods, so until this runs the keyboard counts
     * as disabled. Call it before the taps that should pass the check.
     */
    static void enableKeyboard() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo info = new InputMethodInfo("com.garnoro.extralarge.keyboard.sg",
                "com.garnoro.extralarge.keyboard.sg.latin.KeyboardService", "Extra Large Keyboard", null);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
    }

    @Test
    public void switchAsksThenOpensInputMethodSettings() {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked; the keyboard is not enabled yet, hence the off switch.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView img = home.findViewById(R.id.img_enable_disable_kbd);
        assertEquals(R.drawable.ic_switch_off, shadowOf(img.getDrawable()).getCreatedFromResId());

        img.performClick();
        Dialog no_dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) no_dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog button posts its dismiss to the main looper, so the looper must run before
        // isShowing can read false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(no_dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Second round, positive answer: the click must lead to ACTION_INPUT_METHOD_SETTINGS, and
        // the state label is expected to switch to its disable wording.
        img.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("Disable Keyboard", ((TextView) home.findViewById(R.id.tv_enable_disable_kbd_state)).getText().toString());
    }

    @Test
    public void rowsNeedTheKeyboardEnabled() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_set_input_method).performClick();
        assertEquals("Please enable keyboard first!", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.rl_kbd_customization).performClick();
        // Each refused tap adds one toast, so a count of 2 shows that both rows were refused.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());

        enableKeyboard();
        home.findViewById(R.id.rl_set_input_method).performClick();
        home.findViewById(R.id.rl_kbd_customization).performClick();
        // Once the keyboard is enabled, neither tap adds a toast, so the count stays at 2, and the
        // customization row starts CustomizationActivity.
        assertEquals(2, ShadowToast.shownToastCount());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomizationActivity.class.getName(), next.getComponent().getClassName());
    }
}
