package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.latin.utils.ResourceUtils;

/**
 * Screen sizes and unit conversions.
 */
public class ScreenUtils {

    /** The width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Converts dip to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The height left for a palette's pages inside the keyboard: the keyboard's height less the
     * view's vertical padding.
     */
    public static int computeKeyboardHeight(View view) {
        return ResourceUtils.getDefaultKeyboardHeight(view.getResources()) - view.getPaddingTop()
                - view.getPaddingBottom();
    }
}
