/*
 * Checks that CustomizationActivity previews the look stored through PrefManager and that each row
 * starts the screen it belongs to. resIdOf traces a preview drawable back to the resource its
 * bitmap was decoded from. assertPreview compares one sample key and the background against
 * expected values, and other tests in this package use both helpers too.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomizationActivityTest {

    /** The resource a BitmapDrawable's bitmap (or the bitmap it was cut from) was decoded from. */
    static int resIdOf(Drawable drawable) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A bitmap scaled or cut from another records its source, so the chain is followed back to
        // the first bitmap, the only one that carries a resource id; the drawable passed in must
        // be a BitmapDrawable.
        while (shadowOf(bitmap).getCreatedFromBitmap() != null) {
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        }
        return shadowOf(bitmap).getCreatedFromResId();
    }

    /** Checks that a preview screen shows the stored theme, text colour, font, size and background. */
    static void assertPreview(Activity screen, int theme_res, int color, String font, float size_sp, int bg_color) {
        TextView key = screen.findViewById(R.id.txt2_3);
        assertEquals(theme_res, resIdOf(screen.findViewById(R.id.lin_txt2_3).getBackground()));
        assertEquals(color, key.getCurrentTextColor());
        assertEquals(font, shadowOf(key.getTypeface()).getFontDescription().getFamilyName());
        // The expected size is given in sp, converted to pixels with the screen's metrics and
        // compared within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size_sp,
                screen.getResources().getDisplayMetrics()), key.getTextSize(), 0.01f);
        assertEquals(bg_color, ((ColorDrawable) screen.findViewById(R.id.keboardbg).getBackground()).getColor());
    }

    @Test
    public void previewShowsTheStoredLook() {
        PrefManager.setPrefThemePosition(3);
        PrefManager.setPrefTextColor(Color.RED);
        PrefManager.setPrefFontStyle("font/style5.ttf");
        PrefManager.setPrefTextSize(85);
        PrefManager.setPrefBgColor(Color.BLUE);
        ActivityController<CustomizationActivity> controller =
                Robolectric.buildActivity(CustomizationActivity.class).setup();
        // A stored size of 85 is expected to show as 30 sp in the preview, and theme position 3 as
        // back_key_4.
        assertPreview(controller.get(), R.drawable.back_key_4, Color.RED, "font/style5.ttf", 30, Color.BLUE);

        // An image background without a saved image falls back to the built-in one.
        PrefManager.setPrefBgType("image");
        // Pausing and resuming makes the screen read the preferences again.
        controller.pause().resume();
        // Here the built-in background is keyboard_bg_1.
        assertEquals(R.drawable.keyboard_bg_1, resIdOf(controller.get().findViewById(R.id.keboardbg).getBackground()));
    }

    @Test
    public void rowsOpenTheirScreens() {
        CustomizationActivity screen = Robolectric.buildActivity(CustomizationActivity.class).setup().get();
        int[] rows = {R.id.rl_background, R.id.rl_theme, R.id.rl_font, R.id.rl_setting, R.id.rl_other_setting};
        Class<?>[] screens = {BackgroundActivity.class, ThemesActivity.class, FontActivity.class,
                NormalSettingActivity.class, OtherSettingActivity.class};
        // Each getNextStartedActivity call consumes one intent, so each click's target is checked
        // before the next row is clicked.
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // Without this input method listed by the system, the language row does nothing.
        screen.findViewById(R.id.rl_language).performClick();
        // getNextStartedActivity returns null when the click started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
