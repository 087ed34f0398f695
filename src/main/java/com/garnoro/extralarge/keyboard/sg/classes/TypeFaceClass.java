/*
 * Data holder for one font row: its name, loaded typeface and path.
 */
package com.garnoro.extralarge.keyboard.sg.classes;

import android.graphics.Typeface;

public class TypeFaceClass {

    public String font_name = "";
    public String font_typeface_name = "";
    public Typeface typeface = null;
    public String font_path = "";
}
