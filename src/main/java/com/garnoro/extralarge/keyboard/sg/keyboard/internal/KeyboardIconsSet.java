package com.garnoro.extralarge.keyboard.sg.keyboard.internal;

/**
 * The icons a keyboard's keys may ask for. The layouts give each key its icon themselves
 * (android:keyIcon), so this set holds none; KeyboardView passes it to Key.getIcon.
 */
public class KeyboardIconsSet {
}
