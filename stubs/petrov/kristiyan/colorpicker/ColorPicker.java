package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

/**
 * Stand-in for kristiyanP's colour picker library, which no registry here serves: a dialog of
 * colour swatches in a grid. A tap on a swatch reports its position and colour and closes the
 * dialog; the cancel button or backing out reports onCancel. The swatch of the default colour is
 * outlined.
 */
public class ColorPicker {

    /** Told of the tapped swatch, or that the dialog was cancelled. */
    public interface OnChooseColorListener {

        void onChooseColor(int position, int color);

        void onCancel();
    }

    private final Activity activity;
    private ArrayList<String> colors = new ArrayList<>();
    private int defaultColor = Color.WHITE;
    private int columns = 5;
    private boolean roundButtons = true;
    private OnChooseColorListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setDefaultColorButton(int color) {
        defaultColor = color;
        return this;
    }

    /** Colours as strings that Color.parseColor reads, e.g. "#FF4D47". */
    public ColorPicker setColors(ArrayList<String> colors) {
        this.colors = colors;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean round) {
        roundButtons = round;
        return this;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(grid)
                .setNegativeButton("Cancel", (d, which) -> cancelled())
                .setOnCancelListener(d -> cancelled())
                .create();
        for (int i = 0; i < colors.size(); i++) {
            int position = i;
            int color = Color.parseColor(colors.get(i));
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(roundButtons ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            swatch.setColor(color);
            if (color == defaultColor) {
                swatch.setStroke(size / 12, Color.BLACK);
            }
            View button = new View(activity);
            button.setBackground(swatch);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onChooseColor(position, color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(button, params);
        }
        dialog.show();
    }

    private void cancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
