/*
 * A dialog with no title, using the TransparentBackground style, that shows a ProgressWheel tinted
 * with circular_progress_color. Its content view is set in onCreate, so the wheel exists only once
 * the dialog has been created.
 */
package com.garnoro.extralarge.keyboard.sg.classes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.view.ProgressWheel;

public class CustomizeProgressBar extends Dialog {

    private ProgressWheel progressWheel;
    int bar_color;
    int rim_color;
    public static TextView txt_message;

    public static Typeface font_type;

    Context mContext;

    public CustomizeProgressBar(Context context) {
        super(context, R.style.TransparentBackground);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is set, and setview sets it
        // on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setview();
    }

    private void setview() {
        // Any exception is silently caught, so the dialog can still show with no content or an
        // untinted wheel.
        try {
            setContentView(R.layout.custom_progress);

            progressWheel = findViewById(R.id.progress_wheel);
            bar_color = mContext.getResources().getColor(R.color.circular_progress_color);
            progressWheel.setBarColor(bar_color);

        } catch (Exception e) {
        }
    }
}
