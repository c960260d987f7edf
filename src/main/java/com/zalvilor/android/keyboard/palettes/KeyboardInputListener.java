package com.zalvilor.android.keyboard.palettes;

/**
 * Receives the item a palette cell was tapped with, to be typed into the editor.
 */
public interface KeyboardInputListener {

    <T> void onTextInput(T text);
}
