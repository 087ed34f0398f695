/*
 * Checks that switches on the settings screens change how an already running keyboard behaves.
 * open goes from Customization to a settings screen through the intent its row starts, and toggle
 * flips the first preference on that screen. startKeyboard and tap from KeyboardServiceTest do the
 * typing. Each test types once before and once after toggling, on the same view, so the keyboard
 * must read the setting at the moment a key is pressed.
 */
package com.garnoro.extralarge.keyboard.sg;

import static com.garnoro.extralarge.keyboard.sg.KeyboardServiceTest.startKeyboard;
import static com.garnoro.extralarge.keyboard.sg.KeyboardServiceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.garnoro.extralarge.keyboard.sg.activity.CustomizationActivity;
import com.garnoro.extralarge.keyboard.sg.activity.NormalSettingActivity;
import com.garnoro.extralarge.keyboard.sg.activity.OtherSettingActivity;
import com.garnoro.extralarge.keyboard.sg.keyboard.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Clicks the row of Customization, opens the screen it starts and returns it. */
    static <T extends Activity> T open(int row, Class<T> screen) {
        CustomizationActivity customization =
                Robolectric.buildActivity(CustomizationActivity.class).setup().get();
        customization.findViewById(row).performClick();
        Intent next = shadowOf(customization).getNextStartedActivity();
        // The test fails here if the row starts a different screen; otherwise the same intent
        // starts the real one.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Clicks the screen's only switch. */
    static void toggle(Activity screen) {
        // The preference fragment sits in android.R.id.content, and clicking list position 0 with
        // no view toggles its first preference, so the switch must be the first row.
        ListView list = ((PreferenceFragment) screen.getFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void generalSettingsVibrateOnKeypress() {
        NormalSettingActivity screen = open(R.id.rl_setting, NormalSettingActivity.class);
        KeyboardView view = startKeyboard(new EditText(context));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        tap(view, 'a');
        // Vibration on key press is expected to be off until the switch is toggled.
        assertFalse(shadowOf(vibrator).isVibrating());
        toggle(screen);
        tap(view, 'a');
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void otherSettingsAutoCapitalization() {
        OtherSettingActivity screen = open(R.id.rl_other_setting, OtherSettingActivity.class);
        EditText field = new EditText(context);
        KeyboardView view = startKeyboard(field);
        tap(view, 'a', '.', ' ', 'a');
        // With the setting off nothing is capitalised, even after ". ".
        assertEquals("a. a", field.getText().toString());
        toggle(screen);
        // Clearing the field puts the cursor back at the start, where capitalisation begins.
        field.setText("");
        tap(view, 'a', 'a', '.', ' ', 'a');
        // Only the first letter and the letter after ". " are raised, so "aa. a" becomes "Aa. A".
        assertEquals("Aa. A", field.getText().toString());
    }
}
