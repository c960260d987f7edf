package com.android.inputmethod.keyboard;

import android.graphics.Rect;

/**
 * One key of a {@link Keyboard}: the code it sends, the label it shows and where it sits in the
 * keyboard view, in pixels.
 */
public class Key {

    private final int mCode;
    private final String mLabel;
    private final Rect mBounds;

    public Key(final int code, final String label, final int x, final int y, final int width,
            final int height) {
        mCode = code;
        mLabel = label;
        mBounds = new Rect(x, y, x + width, y + height);
    }

    public int getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The key's area in the keyboard view; callers must not change it.
     */
    public Rect getBounds() {
        return mBounds;
    }

    /**
     * True for the keys that do something other than type their letter: delete, space, enter and
     * the emoji key.
     */
    public boolean isFunctional() {
        return mCode == Keyboard.CODE_DELETE || mCode == Keyboard.CODE_SPACE
                || mCode == Keyboard.CODE_ENTER || mCode == Keyboard.CODE_EMOJI;
    }
}
