package com.flask.colorpicker;

/**
 * Stand-in for QuadFlask's colour picker library, which no registry here serves: told of the
 * colour the user touched on a {@link ColorPickerView}.
 */
public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
