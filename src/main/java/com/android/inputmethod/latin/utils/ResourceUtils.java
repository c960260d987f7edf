package com.android.inputmethod.latin.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixlefen.coolkey.R;

/**
 * Sizes of the keyboard, from the screen and the app's resources.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The keyboard spans the whole screen width. */
    public static int getDefaultKeyboardWidth(final Resources res) {
        final DisplayMetrics dm = res.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * The keyboard's height: config_default_keyboard_height, but no more than the fraction
     * config_max_keyboard_height of the screen height.
     */
    public static int getDefaultKeyboardHeight(final Resources res) {
        final DisplayMetrics dm = res.getDisplayMetrics();
        final float keyboardHeight = res.getDimension(R.dimen.config_default_keyboard_height);
        final float maxKeyboardHeight = res.getFraction(R.fraction.config_max_keyboard_height,
                dm.heightPixels, dm.heightPixels);
        return (int) Math.min(keyboardHeight, maxKeyboardHeight);
    }
}
