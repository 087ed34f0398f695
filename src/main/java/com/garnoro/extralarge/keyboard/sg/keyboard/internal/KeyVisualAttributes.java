/*
 * Reads seven key text attributes from a styled TypedArray into final fields, which KeyDrawParams
 * in the same package reads directly to compute pixel sizes. Instances are made only through
 * newInstance and never change after construction.
 */
package com.garnoro.extralarge.keyboard.sg.keyboard.internal;

import android.content.res.TypedArray;

import com.garnoro.extralarge.keyboard.sg.R;

/**
 * The key text sizes, as fractions of the key height, and the text placement values of a style.
 * KeyDrawParams turns them into pixel sizes for one key height.
 */
public class KeyVisualAttributes {

    final float mLetterRatio;
    final float mLabelRatio;
    final float mHintLetterRatio;
    final int mTextShadowColor;
    final float mLabelOffCenterRatio;
    final float mHintLabelOffCenterRatio;
    final float mHintLabelVerticalAdjustment;

    private KeyVisualAttributes(TypedArray a) {
        // An unset ratio stays 0, which KeyDrawParams turns into a 0 px text size.
        mLetterRatio = a.getFloat(R.styleable.Keyboard_Key_kbKeyLetterRatio, 0.0f);
        mLabelRatio = a.getFloat(R.styleable.Keyboard_Key_kbKeyLabelRatio, 0.0f);
        mHintLetterRatio = a.getFloat(R.styleable.Keyboard_Key_kbKeyHintLetterRatio, 0.0f);
        mTextShadowColor = a.getColor(R.styleable.Keyboard_Key_kbKeyTextShadowColor, 0);
        mLabelOffCenterRatio = a.getFloat(R.styleable.Keyboard_Key_kbKeyLabelOffCenterRatio, 0.0f);
        mHintLabelOffCenterRatio = a.getFloat(
                R.styleable.Keyboard_Key_kbKeyHintLabelOffCenterRatio, 0.0f);
        mHintLabelVerticalAdjustment = a.getFloat(
                R.styleable.Keyboard_Key_kbKeyHintLabelVerticalAdjustment, 0.0f);
    }

    /**
     * Reads an array obtained with R.styleable.Keyboard_Key. Attributes the style leaves unset
     * count as 0.
     */
    public static KeyVisualAttributes newInstance(TypedArray keyAttr) {
        // The array is only read here and not recycled, so obtaining and recycling it stay with
        // the caller.
        return new KeyVisualAttributes(keyAttr);
    }
}
