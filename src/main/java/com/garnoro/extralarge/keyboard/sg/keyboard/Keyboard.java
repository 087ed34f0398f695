/*
 * Parses a layout resource once with the platform parser, wraps each parsed key in a Key and
 * exposes the list and sizes KeyboardView needs. setShifted rewrites labels on the platform keys
 * themselves, so a change lasts until the next call, and a new Keyboard starts again from the
 * layout's labels.
 */
package com.garnoro.extralarge.keyboard.sg.keyboard;

import android.content.Context;

import com.garnoro.extralarge.keyboard.sg.keyboard.internal.KeyVisualAttributes;
import com.garnoro.extralarge.keyboard.sg.keyboard.internal.KeyboardIconsSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of one layout from res/xml, parsed by the platform's
 * android.inputmethodservice.Keyboard (Keyboard, Row and Key elements). Key widths and heights
 * given as %p are fractions of the display's width and height.
 */
public class Keyboard {

    /** The height of the layouts' keys; all rows of a layout share it. */
    public final int mMostCommonKeyHeight;
    /** Zero: the keys' heights already leave out any gap between rows. */
    public final int mVerticalGap = 0;
    /** Null: a layout sets no visual attributes, so the view's own apply. */
    public final KeyVisualAttributes mKeyVisualAttributes = null;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final KeyboardIconsSet mIconsSet = new KeyboardIconsSet();
    private final List<Key> mSortedKeys = new ArrayList<>();

    public Keyboard(Context context, int xmlLayoutResId) {
        final android.inputmethodservice.Keyboard keyboard =
                new android.inputmethodservice.Keyboard(context, xmlLayoutResId);
        for (android.inputmethodservice.Keyboard.Key key : keyboard.getKeys()) {
            mSortedKeys.add(new Key(key));
        }
        // A layout needs at least one key: get(0) throws on an empty list.
        mMostCommonKeyHeight = mSortedKeys.get(0).getHeight();
        // getMinWidth is the widest row's width as the platform's parser computed it, so this is
        // the width the keys actually take.
        mOccupiedWidth = keyboard.getMinWidth();
        mOccupiedHeight = keyboard.getHeight();
    }

    /** The first key with the given code, or null. */
    public Key getKey(int code) {
        for (Key key : mSortedKeys) {
            // Linear scan; with duplicate codes the earliest key in row order wins.
            if (key.getCode() == code) return key;
        }
        return null;
    }

    /** The keys row by row, each row from left to right. */
    public List<Key> getSortedKeys() {
        // The live list, not a copy: changes made by callers affect this keyboard.
        return mSortedKeys;
    }

    public boolean hasKey(Key key) {
        // Key does not override equals, so this matches only the same wrapper object.
        return mSortedKeys.contains(key);
    }

    /** Shows the one-letter labels in upper case when shifted, otherwise in lower case. */
    public void setShifted(boolean shifted) {
        for (Key key : mSortedKeys) {
            final CharSequence label = key.mKey.label;
            if (label != null && label.length() == 1 && Character.isLetter(label.charAt(0))) {
                // Only the label changes; the code stays as the layout gave it, which is why the
                // service commits labels for letters. For example "a" becomes "A", while "?123"
                // and icon keys are left alone.
                key.mKey.label = String.valueOf(shifted ? Character.toUpperCase(label.charAt(0))
                        : Character.toLowerCase(label.charAt(0)));
            }
        }
    }
}
