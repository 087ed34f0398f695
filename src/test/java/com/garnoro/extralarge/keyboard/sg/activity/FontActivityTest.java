/*
 * Checks FontActivity's three dialogs. The colour wheel stores the text colour on OK and keeps it
 * on cancel. The font list shows every style with the stored one checked and stores the one
 * tapped. The size picker starts at the stored size and stores the picked one. pickColour and
 * pressDialogButton drive the dialogs, and the looper is idled after clicks so posted work runs
 * before the checks.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FontActivityTest {

    /** Opens a screen's colour wheel dialog, touches the wheel at (x, y) of its size, presses a button. */
    static void pickColour(View row, float x, float y, int button) {
        row.performClick();
        // Idling lets the dialog show and lay out, so the wheel has a size to scale the touch by.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View wheel = shadowOf(dialog).getView();
        assertTrue(wheel instanceof ColorPickerView);
        // Only a down event is sent; x and y are fractions of the wheel, so (1, 0.5) touches the
        // right edge halfway down.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * wheel.getWidth(), y * wheel.getHeight(), 0));
        // The second idle runs what the button posts before the caller checks the stored values.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressDialogButton(int id) {
        // OK and cancel are views in the dialog's own layout, not standard dialog buttons, so they
        // are found by id and clicked.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void colourDialogOkStoresTheTextColourAndCancelKeepsIt() {
        FontActivity screen = Robolectric.buildActivity(FontActivity.class).setup().get();
        View shift_icon = screen.findViewById(R.id.txt5_1);
        // The old drawable is kept by identity, so the check below shows the shift icon got a new
        // drawable after the colour change.
        Object white_icon = shift_icon.getBackground();

        pickColour(screen.findViewById(R.id.rl_font_color), 1, 0.5f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, PrefManager.getPrefTextColor());
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.txt4_2)).getCurrentTextColor());
        assertTrue(shift_icon.getBackground() != white_icon);

        // The bottom middle of the wheel picks another colour, but cancel leaves red stored.
        pickColour(screen.findViewById(R.id.rl_font_color), 0.5f, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.RED, PrefManager.getPrefTextColor());
    }

    @Test
    public void fontStyleDialogListsTheFontsAndATapStoresOne() {
        FontActivity screen = Robolectric.buildActivity(FontActivity.class).setup().get();
        screen.findViewById(R.id.rl_font_style).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.fontstyle_listview);
        ListAdapter adapter = list.getAdapter();
        // 27 font styles are listed, and since the test stores no font, row 3 is expected to be
        // checked.
        assertEquals(27, adapter.getCount());
        assertTrue(((CheckBox) adapter.getView(3, null, list).findViewById(R.id.fontstyle_row_chk_select)).isChecked());
        TextView name = adapter.getView(4, null, list).findViewById(R.id.fontstyle_row_txt_fontname);
        assertEquals("Open Sans", name.getText().toString());
        // Row 4 shows style5, and row 7 further on stores style8.
        assertEquals("font/style5.ttf", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());

        // OK here keeps the stored text size.
        pressDialogButton(R.id.rl_ok);
        // 65 is the size expected when nothing is stored, as the size dialog test also shows.
        assertEquals(65, PrefManager.getPrefTextSize());

        adapter.getView(7, null, list).findViewById(R.id.fontstyle_row_main_layout).performClick();
        assertEquals("font/style8.ttf", PrefManager.getPrefFontStyle());
        assertEquals(7, PrefManager.getPrefFontPosition());
        // Choosing a font finishes the screen and starts FontActivity again, so the new font is
        // shown.
        assertTrue(screen.isFinishing());
        assertEquals(FontActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sizeDialogStartsAtTheStoredSizeAndOkStoresThePickedOne() {
        FontActivity screen = Robolectric.buildActivity(FontActivity.class).setup().get();
        screen.findViewById(R.id.rl_font_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker);
        // With nothing stored, the picker starts at 65.
        assertEquals(65, picker.getValue());
        pressDialogButton(R.id.rl_ok);
        assertEquals(65, PrefManager.getPrefTextSize());

        screen.findViewById(R.id.rl_font_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker);
        // Negative scrolls are expected to raise the value, 2 pixels at a time; the 5000 bound
        // stops the loop if 85 is never reached, and the assert then fails.
        for (int i = 0; i < 5000 && picker.getValue() != 85; i++) {
            picker.scrollBy(0, -2);
        }
        pressDialogButton(R.id.rl_ok);
        assertEquals(85, PrefManager.getPrefTextSize());
        // As in the preview test, a size of 85 is expected to show as 30 sp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, screen.getResources().getDisplayMetrics()),
                ((TextView) screen.findViewById(R.id.txt1_1)).getTextSize(), 0.01f);

        screen.findViewById(R.id.rl_font_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        picker = dialog.findViewById(R.id.number_picker);
        // Scrolling moves the picker away from 85, but cancel closes the dialog without storing
        // the new value.
        picker.scrollBy(0, 200);
        pressDialogButton(R.id.rl_cancel);
        assertFalse(dialog.isShowing());
        assertEquals(85, PrefManager.getPrefTextSize());
    }
}
