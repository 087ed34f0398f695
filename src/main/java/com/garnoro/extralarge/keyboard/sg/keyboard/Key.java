/*
 * Wraps a platform-parsed key and answers the drawing questions KeyboardView asks: its geometry,
 * code, label, icon, which background and text size it takes, and a set of feature flags. Most
 * answers are fixed, so only the code, the label and the view's default label flags vary what a
 * key gets; Keyboard.setShifted changes the label through the shared mKey.
 */
package com.garnoro.extralarge.keyboard.sg.keyboard;

import android.graphics.drawable.Drawable;

import com.garnoro.extralarge.keyboard.sg.keyboard.internal.KeyDrawParams;
import com.garnoro.extralarge.keyboard.sg.keyboard.internal.KeyVisualAttributes;
import com.garnoro.extralarge.keyboard.sg.keyboard.internal.KeyboardIconsSet;

/**
 * One key of a Keyboard, over a key the platform parsed from a layout. Positions and sizes are in
 * pixels from the keyboard's top left corner. Keys have no hints and no attributes of their own,
 * so only the view's default label flags decide the flag questions that take them.
 */
public class Key {

    /**
     * Bits tested in the view's default label flags; for example flags 0x03 set both, and 0x02
     * only the bottom alignment.
     */
    private static final int LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO = 0x01;
    private static final int LABEL_FLAGS_ALIGN_HINT_LABEL_TO_BOTTOM = 0x02;

    /**
     * Package-private so Keyboard can rewrite the label in place; the wrapper keeps no copy, so
     * every change shows through the getters.
     */
    final android.inputmethodservice.Keyboard.Key mKey;

    Key(android.inputmethodservice.Keyboard.Key key) {
        mKey = key;
    }

    public int getX() {
        return mKey.x;
    }

    public int getY() {
        return mKey.y;
    }

    public int getWidth() {
        return mKey.width;
    }

    public int getHeight() {
        return mKey.height;
    }

    /**
     * The drawn area equals the key's full area: no inset is taken.
     */
    public int getDrawX() {
        return mKey.x;
    }

    public int getDrawWidth() {
        return mKey.width;
    }

    /** The first of the layout's codes, or the label's first character when it gives none. */
    public int getCode() {
        return mKey.codes[0];
    }

    /** Null for a key that shows an icon. */
    public String getLabel() {
        return mKey.label == null ? null : mKey.label.toString();
    }

    public String getHintLabel() {
        return null;
    }

    /** The layout's icon with the given alpha, or null for a key that shows a label. */
    public Drawable getIcon(KeyboardIconsSet iconsSet, int alpha) {
        if (mKey.icon != null) {
            // The alpha is set on the layout's own drawable, so it stays until the next call sets
            // it again.
            mKey.icon.setAlpha(alpha);
        }
        return mKey.icon;
    }

    public KeyVisualAttributes getVisualAttributes() {
        return null;
    }

    /**
     * Every key is a real, enabled key; no layout key is treated as a gap.
     */
    public boolean isSpacer() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Space (code 32) takes the space bar background; keys with a negative code (shift, delete and
     * the layout switches) and return (code 10) take the functional one; letters and symbols take
     * the key background.
     */
    public Drawable selectBackgroundDrawable(Drawable keyBackground,
            Drawable functionalKeyBackground, Drawable spacebarBackground) {
        // For example, delete (-5) takes the functional background and the letter a (97) the key
        // background.
        if (getCode() == ' ') return spacebarBackground;
        if (getCode() < 0 || getCode() == '\n') return functionalKeyBackground;
        return keyBackground;
    }

    /** A one-character label takes the letter size, a longer one the label size. */
    public int selectTextSize(KeyDrawParams params) {
        // For example, "q" gets mLetterSize, while "?123" or an icon key with no label gets
        // mLabelSize.
        return mKey.label != null && mKey.label.length() == 1
                ? params.mLetterSize : params.mLabelSize;
    }

    public int selectHintTextSize(KeyDrawParams params) {
        return params.mHintLetterSize;
    }

    public boolean needsToKeepBackgroundAspectRatio(int defaultLabelFlags) {
        return (defaultLabelFlags & LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO) != 0;
    }

    public boolean isAlignHintLabelToBottom(int defaultLabelFlags) {
        return (defaultLabelFlags & LABEL_FLAGS_ALIGN_HINT_LABEL_TO_BOTTOM) != 0;
    }

    public boolean hasCustomActionLabel() {
        return false;
    }

    public boolean isAlignLabelOffCenter() {
        return false;
    }

    public boolean needsAutoXScale() {
        return false;
    }

    public boolean needsAutoScale() {
        return false;
    }

    public boolean hasHintLabel() {
        return false;
    }

    public boolean hasShiftedLetterHint() {
        return false;
    }

    public boolean isAlignIconToBottom() {
        return false;
    }
}
