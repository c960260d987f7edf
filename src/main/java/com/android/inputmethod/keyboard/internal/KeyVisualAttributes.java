package com.android.inputmethod.keyboard.internal;

/**
 * The look of the keyboard's keys that the emoji palette draws its keys with. The keyboard creates
 * one and hands it to the palettes when they start.
 */
public class KeyVisualAttributes {

    public KeyVisualAttributes() {
    }
}
