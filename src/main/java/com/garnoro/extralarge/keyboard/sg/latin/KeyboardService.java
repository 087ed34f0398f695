/*
 * Runs the keyboard as an input method: it builds a KeyboardView, listens to its touches, and on
 * each finger-down finds the key under the finger and dispatches on its code. Special codes switch
 * layout, toggle shift, delete, add a space or handle return; every other key commits its label
 * through the current input connection. Shift state lives both in mShifted and in the Keyboard's
 * rewritten labels, and setKeyboard resets the two together.
 */
package com.garnoro.extralarge.keyboard.sg.latin;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.keyboard.Key;
import com.garnoro.extralarge.keyboard.sg.keyboard.Keyboard;
import com.garnoro.extralarge.keyboard.sg.keyboard.KeyboardView;

import java.util.Locale;

/**
 * The input method. Its input view is a KeyboardView showing one of three layouts from res/xml;
 * a touch on a key acts when the finger goes down. The look is read from PrefManager by each new
 * KeyboardView, and the switches of the two settings screens from the default SharedPreferences
 * on every key press.
 */
public class KeyboardService extends InputMethodService implements View.OnTouchListener {

    /** Key of NormalSettingActivity's switch (res/xml/prefs_general.xml); off by default. */
    public static final String PREF_VIBRATE_ON_KEYPRESS = "vibrate_on_keypress";
    /** Key of OtherSettingActivity's switch (res/xml/prefs_other.xml); off by default. */
    public static final String PREF_AUTO_CAPITALIZATION = "auto_capitalization";

    // The layouts' android:codes of the keys that commit no label.
    private static final int CODE_SHIFT = -1;
    private static final int CODE_SYMBOLS = -2;
    private static final int CODE_ALPHABET = -3;
    private static final int CODE_MORE_SYMBOLS = -4;
    private static final int CODE_DELETE = -5;
    /**
     * Return and space are matched by character code, the same values Key uses to choose their
     * backgrounds.
     */
    private static final int CODE_RETURN = 10;
    private static final int CODE_SPACE = 32;

    private static final long VIBRATE_MILLIS = 30;

    private KeyboardView mInputView;
    private Keyboard mKeyboard;
    private boolean mShifted;

    /** Builds a new KeyboardView showing the letters; its constructor reads the stored theme. */
    @Override
    public View onCreateInputView() {
        mInputView = new KeyboardView(this, null);
        // The listener goes on before setKeyboard, and mInputView must be assigned before it,
        // since setKeyboard hands the new Keyboard to this view.
        mInputView.setOnTouchListener(this);
        setKeyboard(R.xml.kbd_alphabet);
        return mInputView;
    }

    /** Each editor gets a new input view, so a look changed since the last one shows. */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The new view also resets the layout to letters and shift to off for every editor.
        setInputView(onCreateInputView());
    }

    private void setKeyboard(int xmlLayoutResId) {
        mKeyboard = new Keyboard(this, xmlLayoutResId);
        // A fresh Keyboard has the layout's own labels, so shift must start off to match them.
        mShifted = false;
        mInputView.setKeyboard(mKeyboard);
    }

    private void setShifted(boolean shifted) {
        mShifted = shifted;
        mKeyboard.setShifted(shifted);
        // The labels changed inside the Keyboard, which the view cannot see, so every key is
        // redrawn.
        mInputView.invalidateAllKeys();
    }

    /** Finds the key under a finger going down and acts on it; every event is consumed. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Move, up and second-finger events are consumed but ignored, so a held key does not
        // repeat and a sliding finger types nothing more.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        // Key positions are relative to the view's padded area; for example a touch at x 130 with
        // left padding 10 becomes 120, inside a key at x 100 with width 50.
        final int x = (int) event.getX() - view.getPaddingLeft();
        final int y = (int) event.getY() - view.getPaddingTop();
        for (Key key : mKeyboard.getSortedKeys()) {
            // Bounds are half-open, so a point on a shared edge belongs to the right or lower key;
            // a touch between keys does nothing.
            if (x >= key.getX() && x < key.getX() + key.getWidth()
                    && y >= key.getY() && y < key.getY() + key.getHeight()) {
                onKey(key);
                break;
            }
        }
        return true;
    }

    private void onKey(Key key) {
        // Read on every press, so toggling the switch takes effect with no restart.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(PREF_VIBRATE_ON_KEYPRESS, false)) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MILLIS);
        }
        final InputConnection ic = getCurrentInputConnection();
        switch (key.getCode()) {
            case CODE_SHIFT:
                setShifted(!mShifted);
                break;
            case CODE_DELETE:
                ic.deleteSurroundingText(1, 0);
                break;
            case CODE_SYMBOLS:
                setKeyboard(R.xml.kbd_symbols);
                break;
            case CODE_MORE_SYMBOLS:
                setKeyboard(R.xml.kbd_more_symbols);
                break;
            case CODE_ALPHABET:
                setKeyboard(R.xml.kbd_alphabet);
                break;
            case CODE_SPACE:
                ic.commitText(" ", 1);
                break;
            case CODE_RETURN:
                onReturn(ic);
                break;
            default:
                // Any other code, including letters, digits and symbols, commits its label, so
                // such keys need a text label.
                onLabelKey(ic, key.getLabel());
        }
    }

    /**
     * Performs the editor's action, unless it has none or asks return to stay a line break (as a
     * multi-line field does); then a new line is committed.
     */
    private void onReturn(InputConnection ic) {
        final int options = getCurrentInputEditorInfo().imeOptions;
        // For example, a field with IME_ACTION_SEARCH performs search, but adding
        // IME_FLAG_NO_ENTER_ACTION turns return back into a line break.
        final int action = options & EditorInfo.IME_MASK_ACTION;
        if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED
                && (options & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
            ic.performEditorAction(action);
        } else {
            ic.commitText("\n", 1);
        }
    }

    /**
     * Commits the label. A letter typed after shift is already upper case and ends the shift;
     * with auto-capitalization on, a letter that starts a sentence (at the start of the field or
     * of a line, or after ". ", "? " or "! ", as the editor's caps mode tells) is committed in
     * upper case as well.
     */
    private void onLabelKey(InputConnection ic, String label) {
        final boolean letter = label.length() == 1 && Character.isLetter(label.charAt(0));
        if (letter && PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(PREF_AUTO_CAPITALIZATION, false)
                && ic.getCursorCapsMode(TextUtils.CAP_MODE_SENTENCES) != 0) {
            // Locale.ROOT keeps the case mapping independent of the device language.
            label = label.toUpperCase(Locale.ROOT);
        }
        ic.commitText(label, 1);
        // Digits and symbols leave shift on; only a letter releases it, after the commit, so the
        // upper-case label goes out first.
        if (letter && mShifted) setShifted(false);
    }
}
