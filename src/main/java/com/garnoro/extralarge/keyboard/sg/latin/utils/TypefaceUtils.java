/*
 * Measures reference glyphs and strings with a given Paint, using its typeface and text size as
 * they are at the call.
 */
package com.garnoro.extralarge.keyboard.sg.latin.utils;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measurements taken with a paint's current typeface and text size.
 */
public final class TypefaceUtils {

    /**
     * Private so the class holds only static helpers.
     */
    private TypefaceUtils() {
    }

    /** The height of "M": the glyph's bounds, so the font's padding is left out. */
    public static float getReferenceCharHeight(Paint paint) {
        final Rect bounds = new Rect();
        // getTextBounds gives the ink box of the glyph, while measureText below gives the advance,
        // which includes side bearings.
        paint.getTextBounds("M", 0, 1, bounds);
        return bounds.height();
    }

    /** The advance width of "M". */
    public static float getReferenceCharWidth(Paint paint) {
        return paint.measureText("M");
    }

    /** The advance width of "8". */
    public static float getReferenceDigitWidth(Paint paint) {
        return paint.measureText("8");
    }

    /** The advance width of the whole string. */
    public static float getStringWidth(String string, Paint paint) {
        return paint.measureText(string);
    }
}
