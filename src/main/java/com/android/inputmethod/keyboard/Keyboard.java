package com.android.inputmethod.keyboard;

import android.content.res.Resources;

import com.ixlefen.coolkey.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The letter keyboard: one row of keys for each string of R.array.keyboard_letter_rows, delete at
 * the end of the last letter row, and a bottom row of the emoji key, space and enter. When split,
 * the rows leave a gap in the middle and a key that would cross it is cut in two.
 */
public class Keyboard {

    /** The id of the letter keyboard, the only one this keyboard has. */
    public static final int KEYBOARD_ID_ALPHABET = 0;

    public static final int CODE_DELETE = -5;
    public static final int CODE_SPACE = 32;
    public static final int CODE_ENTER = 10;
    public static final int CODE_EMOJI = -11;
    /** Sent by the expression palettes' ABC tab to bring the letters back. */
    public static final int CODE_ALPHA_FROM_EMOJI = -14;

    /** Width of delete, the emoji key and enter, in letter key widths. */
    private static final float FUNCTIONAL_KEY_UNITS = 1.5f;

    /** Width of the gap between the halves of a split keyboard, in letter key widths. */
    private static final float SPLIT_GAP_UNITS = 2f;

    private final int mWidth;
    private final int mHeight;
    private final List<Key> mKeys = new ArrayList<>();

    /**
     * Lays the keys out to fill width x height pixels.
     */
    public Keyboard(final Resources res, final int width, final int height,
            final boolean isSplitLayout) {
        mWidth = width;
        mHeight = height;
        final String[] letterRows = res.getStringArray(R.array.keyboard_letter_rows);
        float units = 0;
        for (int row = 0; row < letterRows.length; row++) {
            units = Math.max(units, rowUnits(letterRows[row], row == letterRows.length - 1));
        }
        final float gapUnits = isSplitLayout ? SPLIT_GAP_UNITS : 0;
        final float unitWidth = width / (units + gapUnits);
        final int gap = Math.round(gapUnits * unitWidth);
        final int rowHeight = height / (letterRows.length + 1);

        for (int row = 0; row < letterRows.length; row++) {
            final String letters = letterRows[row];
            final boolean withDelete = row == letterRows.length - 1;
            // Each row is centred in the keyboard.
            float x = (units - rowUnits(letters, withDelete)) / 2 * unitWidth;
            final int y = row * rowHeight;
            for (int i = 0; i < letters.length(); ) {
                final int code = letters.codePointAt(i);
                addKey(code, new String(Character.toChars(code)), x, y, unitWidth, rowHeight,
                        width, gap);
                x += unitWidth;
                i += Character.charCount(code);
            }
            if (withDelete) {
                addKey(CODE_DELETE, res.getString(R.string.key_label_delete), x, y,
                        FUNCTIONAL_KEY_UNITS * unitWidth, rowHeight, width, gap);
            }
        }

        final int y = letterRows.length * rowHeight;
        final float functionalWidth = FUNCTIONAL_KEY_UNITS * unitWidth;
        final float spaceWidth = (units - 2 * FUNCTIONAL_KEY_UNITS) * unitWidth;
        addKey(CODE_EMOJI, res.getString(R.string.key_label_emoji), 0, y, functionalWidth,
                rowHeight, width, gap);
        addKey(CODE_SPACE, res.getString(R.string.key_label_space), functionalWidth, y, spaceWidth,
                rowHeight, width, gap);
        addKey(CODE_ENTER, res.getString(R.string.key_label_enter), functionalWidth + spaceWidth,
                y, functionalWidth, rowHeight, width, gap);
    }

    /**
     * The width of a letter row in letter key widths, with delete if it ends the row.
     */
    private static float rowUnits(final String letters, final boolean withDelete) {
        final int count = letters.codePointCount(0, letters.length());
        return withDelete ? count + FUNCTIONAL_KEY_UNITS : count;
    }

    /**
     * Adds a key placed at x in a keyboard without the gap. With a gap, a key in the right half
     * moves right by the gap, and a key across the middle becomes two keys, one on each side.
     */
    private void addKey(final int code, final String label, final float x, final int y,
            final float keyWidth, final int keyHeight, final int width, final int gap) {
        final int left = Math.round(x);
        final int right = Math.round(x + keyWidth);
        final int middle = (width - gap) / 2;
        if (gap == 0 || right <= middle) {
            mKeys.add(new Key(code, label, left, y, right - left, keyHeight));
        } else if (left >= middle) {
            mKeys.add(new Key(code, label, left + gap, y, right - left, keyHeight));
        } else {
            mKeys.add(new Key(code, label, left, y, middle - left, keyHeight));
            mKeys.add(new Key(code, label, middle + gap, y, right - middle, keyHeight));
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public List<Key> getKeys() {
        return Collections.unmodifiableList(mKeys);
    }

    /**
     * The key at the given point of the keyboard view, or null in a gap.
     */
    public Key getKeyAt(final int x, final int y) {
        for (final Key key : mKeys) {
            if (key.getBounds().contains(x, y)) {
                return key;
            }
        }
        return null;
    }
}
