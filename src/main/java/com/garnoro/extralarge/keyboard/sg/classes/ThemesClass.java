/*
 * Data holder pairing a theme index with its key preview bitmap.
 */
package com.garnoro.extralarge.keyboard.sg.classes;

import android.graphics.Bitmap;

public class ThemesClass {

    public int theme_position = 0;
    public Bitmap key_bitmap = null;
}
