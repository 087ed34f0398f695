/*
 * Holds the pixel text sizes and placement values used to draw keys, filled by updateParams from a
 * KeyVisualAttributes and a key height. mayCloneAndUpdateParams lets one key override them without
 * touching the shared instance, through a private copy constructor that carries every field over.
 */
package com.garnoro.extralarge.keyboard.sg.keyboard.internal;

/**
 * The text sizes in pixels and the text placement values with which KeyboardView draws a key.
 */
public class KeyDrawParams {

    public int mLetterSize;
    public int mLabelSize;
    public int mHintLetterSize;
    public int mTextShadowColor;
    public float mLabelOffCenterRatio;
    public float mHintLabelOffCenterRatio;
    public float mHintLabelVerticalAdjustment;
    /**
     * Never set by updateParams, so an update or a clone keeps whatever alpha the caller put here.
     */
    public int mAnimAlpha;

    public KeyDrawParams() {
    }

    /**
     * Copies all eight fields, mAnimAlpha included.
     */
    private KeyDrawParams(KeyDrawParams copyFrom) {
        mLetterSize = copyFrom.mLetterSize;
        mLabelSize = copyFrom.mLabelSize;
        mHintLetterSize = copyFrom.mHintLetterSize;
        mTextShadowColor = copyFrom.mTextShadowColor;
        mLabelOffCenterRatio = copyFrom.mLabelOffCenterRatio;
        mHintLabelOffCenterRatio = copyFrom.mHintLabelOffCenterRatio;
        mHintLabelVerticalAdjustment = copyFrom.mHintLabelVerticalAdjustment;
        mAnimAlpha = copyFrom.mAnimAlpha;
    }

    /**
     * Sets every value from attr, the sizes scaled by keyHeight; for example, a letter ratio of
     * 0.5 with a key height of 150 gives 75 px. A null attr changes nothing.
     */
    public void updateParams(int keyHeight, KeyVisualAttributes attr) {
        if (attr == null) return;
        // The int cast truncates: a ratio of 0.45 at a key height of 150 gives 67.5, stored as 67.
        mLetterSize = (int) (keyHeight * attr.mLetterRatio);
        mLabelSize = (int) (keyHeight * attr.mLabelRatio);
        mHintLetterSize = (int) (keyHeight * attr.mHintLetterRatio);
        mTextShadowColor = attr.mTextShadowColor;
        mLabelOffCenterRatio = attr.mLabelOffCenterRatio;
        mHintLabelOffCenterRatio = attr.mHintLabelOffCenterRatio;
        mHintLabelVerticalAdjustment = attr.mHintLabelVerticalAdjustment;
    }

    /**
     * Returns these params when attr is null, otherwise a copy updated with attr, so that a key's
     * own attributes never change the params shared by the other keys.
     */
    public KeyDrawParams mayCloneAndUpdateParams(int keyHeight, KeyVisualAttributes attr) {
        // Key.getVisualAttributes always returns null, so with the shown Key this returns the
        // shared instance.
        if (attr == null) return this;
        final KeyDrawParams newParams = new KeyDrawParams(this);
        newParams.updateParams(keyHeight, attr);
        return newParams;
    }
}
