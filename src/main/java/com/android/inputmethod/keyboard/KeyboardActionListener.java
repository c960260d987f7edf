package com.android.inputmethod.keyboard;

/**
 * Receives what the keyboard and the expression palettes send: key presses, key codes and whole
 * pieces of text. LatinIME implements it.
 */
public interface KeyboardActionListener {

    /**
     * Called when a key is touched, before its code is sent; the key press feedback (sound and
     * vibration) plays here.
     *
     * @param primaryCode the code of the key
     * @param repeatCount how many times the key has repeated while held, 0 for the first press
     * @param isSinglePointer true when only one finger is on the keyboard
     */
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    /**
     * Called when a key is released.
     *
     * @param primaryCode the code of the key
     * @param withSliding true when the finger slid off the key
     */
    void onReleaseKey(int primaryCode, boolean withSliding);

    /**
     * Sends a key code: a character's code point, or one of the keyboard's negative codes
     * (-5 delete, -11 emoji key, -14 back to the letters).
     *
     * @param primaryCode the code of the key
     * @param x the x coordinate of the touch in the keyboard, or -1 when there is none
     * @param y the y coordinate of the touch in the keyboard, or -1 when there is none
     * @param isKeyRepeat true when the code is sent again because the key is held
     */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    /**
     * Sends a piece of text, such as an emoji, an emoticon or a GIF's description.
     *
     * @param text the text to commit
     */
    void onTextInput(String text);
}
