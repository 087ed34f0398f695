/*
 * Drives the app through its screens as a user would and captures each one as a PNG. open follows
 * the intent a tap started, builds that activity through its whole start-up and saves its window,
 * so every screen is reached from the one before it. The gallery step feeds a generated picture
 * back as an activity result, and the keyboard is started through its InputMethod interface before
 * its view is measured and drawn.
 */
package com.garnoro.extralarge.keyboard.sg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.garnoro.extralarge.keyboard.sg.latin.KeyboardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * The app's start under Robolectric, its host here (`mvn test -Dtest=AppStart`): HomeActivity is
 * launched as the launcher would, each screen is opened through the app's own rows, the keyboard
 * service is bound to an editor as the system would, and a PNG of each screen is written under
 * target/screens/. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the stored text size is in pixels.
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Relative to the process's working directory.
     */
    private final File folder = new File("target/screens");

    private void save(String name, View view) throws IOException {
        // Runs pending main-thread work first, so posted layout and loading finish before the view
        // is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(folder, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }

    /** Taps a row of a screen and opens the screen that it starts. */
    private Activity open(Activity from, int row, String name) throws Exception {
        // Row 0 means the screen was already started by other means, such as an activity result,
        // so nothing is tapped.
        if (row != 0) {
            from.findViewById(row).performClick();
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so the test names no screen class; with no
        // started intent, next is null and this throws.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible, so the decor view gets
        // laid out.
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        save(name, opened.getWindow().getDecorView());
        return opened;
    }

    @Test
    public void start() throws Exception {
        folder.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        // What the system does at start and once the user has enabled the keyboard.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Lists this app's service as installed and enabled, so code querying InputMethodManager
        // finds it.
        InputMethodInfo keyboard = new InputMethodInfo(context.getPackageName(), KeyboardService.class.getName(),
                context.getString(R.string.app_name), null);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(keyboard));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        // AsyncTasks then run at once on the calling thread, so their results are in place before
        // each screenshot.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        save("home", home.getWindow().getDecorView());

        Activity customization = open(home, R.id.rl_kbd_customization, "customization");
        open(customization, R.id.rl_theme, "themes");
        Activity font = open(customization, R.id.rl_font, "font");
        font.findViewById(R.id.rl_font_style).performClick();
        // Tapping the row shows a dialog, the latest one shown, which is drawn on its own and
        // dismissed before the next screen.
        Dialog font_style = ShadowDialog.getLatestDialog();
        save("font_style", font_style.getWindow().getDecorView());
        font_style.dismiss();
        Activity background = open(customization, R.id.rl_background, "background");
        open(customization, R.id.rl_setting, "general_settings");
        open(customization, R.id.rl_other_setting, "other_settings");

        // A picture from the gallery, then the photo screen and the background it saves.
        background.findViewById(R.id.rl_gallery).performClick();
        // A 300 by 200 solid-colour PNG in the cache folder is the picture returned to the screen
        // below.
        File picture = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(240, 150, 40));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file's Uri to the request that the gallery tap started, as a
        // picker would.
        shadowOf(background).receiveResult(shadowOf(background).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Handling that result started the photo screen, so no row is tapped.
        Activity photo = open(background, 0, "photo");
        open(photo, R.id.rl_done_btn, "background_with_photo");

        // The keyboard, bound to an editor as the system binds an input method.
        InputMethodService service = Robolectric.buildService(KeyboardService.class).create().get();
        EditText editor = new EditText(home);
        EditorInfo info = new EditorInfo();
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        View input = service.onCreateInputView();
        int width = home.getWindow().getDecorView().getWidth();
        // Width exactly the screen's and height unspecified, so the keyboard view picks its own
        // height.
        input.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        save("keyboard", input);
    }
}
