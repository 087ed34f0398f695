/*
 * Drives the keyboard input method through Robolectric as the system would. startKeyboard binds a
 * fresh KeyboardService to an EditText and returns its KeyboardView, tap presses keys on that view
 * by code, and draw lays the view out and renders it. The tests check three things: key presses
 * edit the bound field, the drawn view uses the look stored through PrefManager, and listing the
 * service with the system switches the home screen and the language row. SettingsTest imports
 * startKeyboard and tap, so their behaviour matters beyond this class.
 */
package com.garnoro.extralarge.keyboard.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnoro.extralarge.keyboard.sg.activity.CustomizationActivity;
import com.garnoro.extralarge.keyboard.sg.activity.HomeActivity;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.garnoro.extralarge.keyboard.sg.keyboard.Key;
import com.garnoro.extralarge.keyboard.sg.keyboard.KeyboardView;
import com.garnoro.extralarge.keyboard.sg.latin.KeyboardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Binds a new service to the field as the system would and returns its input view. */
    static KeyboardView startKeyboard(EditText field) {
        // create() runs the service's onCreate before the input interface and the input view are
        // asked for.
        KeyboardService service = Robolectric.buildService(KeyboardService.class).create().get();
        // Java evaluates arguments left to right, so field.onCreateInputConnection fills info with
        // the field's options, such as single-line and IME_ACTION_GO, before startInput hands that
        // same object to the service.
        EditorInfo info = new EditorInfo();
        ((InputMethod) service.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(info), info);
        // The input view is created after startInput, so it is built for a field that is already
        // bound.
        return (KeyboardView) service.onCreateInputView();
    }

    /** Touches the middle of the shown key with the given code. */
    static void tap(KeyboardView view, int... codes) {
        // Each code is looked up on the keyboard shown at that moment, so after a layout key such
        // as -2 the following codes are found on the new layout, and the order of codes matters.
        for (int code : codes) {
            Key key = view.getKeyboard().getKey(code);
            // Dividing by 2f keeps the fraction, so a key at x 100 with width 45 is touched at
            // 122.5.
            float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
            // A down and an up at the same point, with zero times, make one tap with no movement
            // between them.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void keysReachTheEditor() {
        EditText field = new EditText(context);
        KeyboardView view = startKeyboard(field);
        // shift h i space ?123 5 . "= \ <" ~ ABC a
        tap(view, -1, 'h', 'i', ' ', -2, '5', '.', -4, '~', -3, 'a');
        // Shift raises only the next letter, so "h i" becomes "Hi"; '5', '.' and '~' come from the
        // other layouts before ABC returns to letters.
        assertEquals("Hi 5.~a", field.getText().toString());
        // The expected text shows that -5 removes the trailing 'a' and that 10 adds a newline,
        // since this multi-line field has no action.
        tap(view, -5, 10);
        assertEquals("Hi 5.~\n", field.getText().toString());

        // In a one-line field with an action, return performs it.
        EditText single = new EditText(context);
        single.setSingleLine();
        single.setImeOptions(EditorInfo.IME_ACTION_GO);
        // A one-element array lets the lambda record the action it receives, because a captured
        // local must be effectively final.
        int[] performed = {0};
        single.setOnEditorActionListener((v, action, event) -> {
            performed[0] = action;
            return true;
        });
        // Only return is tapped here, so a recorded IME_ACTION_GO proves the key triggered the
        // action.
        tap(startKeyboard(single), 10);
        assertEquals(EditorInfo.IME_ACTION_GO, performed[0]);
    }

    /** Lays the view out and draws it once into a bitmap. */
    static void draw(View view) {
        // MeasureSpec.UNSPECIFIED used as a whole spec means size 0 with no limit, so the view
        // picks its own size; Bitmap.createBitmap throws if that width or height comes out as
        // zero.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void inputViewDrawsTheStoredLook() throws Exception {
        // These values are stored before startKeyboard, so the new view reads them when it is
        // built; theme position 3 is expected to give the key background back_key_4.
        PrefManager.setPrefThemePosition(3);
        PrefManager.setPrefTextColor(Color.RED);
        PrefManager.setPrefFontStyle("font/style5.ttf");
        PrefManager.setPrefTextSize(80);
        PrefManager.setPrefBgColor(Color.BLUE);
        KeyboardView view = startKeyboard(new EditText(context));
        draw(view);
        // mKeyBackground and font_color are static on KeyboardView, so they reflect what the most
        // recently created view loaded.
        assertEquals(R.drawable.back_key_4, shadowOf(KeyboardView.mKeyBackground).getCreatedFromResId());
        assertEquals(Color.RED, KeyboardView.font_color);
        // mPaint is private, so it is read by reflection to check the size and colour used for key
        // labels.
        Field paintField = KeyboardView.class.getDeclaredField("mPaint");
        paintField.setAccessible(true);
        Paint paint = (Paint) paintField.get(view);
        assertEquals(80f, paint.getTextSize(), 0f);
        assertEquals(Color.RED, paint.getColor());
        // Under Robolectric, a typeface made from an asset keeps the asset path as its family
        // name.
        assertEquals("font/style5.ttf", shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(Color.BLUE, ((ColorDrawable) view.getBackground()).getColor());

        // An image background without a saved image is the built-in one, with one the file.
        PrefManager.setPrefBgType("image");
        view = startKeyboard(new EditText(context));
        draw(view);
        // The built-in background expected here is kb_bg_5.
        assertEquals(R.drawable.kb_bg_5, shadowOf(view.getBackground()).getCreatedFromResId());
        File file = new File(context.getFilesDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // No built-in drawable is expected to be 7 pixels wide, so the width check after
            // loading proves the file was used.
            Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrefManager.setSelectedImagePath(AppHelper.save_image_path_key, file.getPath(), context);
        view = startKeyboard(new EditText(context));
        draw(view);
        assertEquals(7, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());

        // Once the stored background is set, a hardware-accelerated draw asks for no other.
        Canvas hardware = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }
        };
        // draw runs first with a plain bitmap canvas, so the stored background is already set
        // before the hardware-accelerated draw.
        view = startKeyboard(new EditText(context));
        draw(view);
        view.draw(hardware);
        // isDirty stays false only if the accelerated draw requested no new invalidation.
        assertFalse(view.isDirty());
    }

    @Test
    public void systemListsTheKeyboard() throws Exception {
        // get(0) needs the manifest to declare at least one service in this package that handles
        // the input method action; GET_META_DATA keeps the meta-data that InputMethodInfo reads.
        Intent query = new Intent(InputMethod.SERVICE_INTERFACE).setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager()
                .queryIntentServices(query, PackageManager.GET_META_DATA).get(0);
        InputMethodInfo imi = new InputMethodInfo(context, resolved);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow manager reports the service as both installed and enabled.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(imi));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(imi));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView img = home.findViewById(R.id.img_enable_disable_kbd);
        assertEquals(R.drawable.ic_switch_on, shadowOf(img.getDrawable()).getCreatedFromResId());

        CustomizationActivity customization =
                Robolectric.buildActivity(CustomizationActivity.class).setup().get();
        customization.findViewById(R.id.rl_language).performClick();
        Intent next = shadowOf(customization).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, next.getAction());
        // The expected id is the package followed by "/.latin.KeyboardService", which is the short
        // flattened form of the service's component name.
        assertEquals(context.getPackageName() + "/.latin.KeyboardService",
                next.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
    }
}
