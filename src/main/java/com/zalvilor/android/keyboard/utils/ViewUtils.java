package com.zalvilor.android.keyboard.utils;

/**
 * Helpers for handling taps on views.
 */
public class ViewUtils {

    /**
     * Taps closer together than this, in milliseconds, count as one.
     */
    private static final long FAST_DOUBLE_CLICK_INTERVAL = 500;

    private static long sLastClickTime;

    /**
     * True when this tap comes less than FAST_DOUBLE_CLICK_INTERVAL after the last tap that was
     * let through; only a tap that is let through becomes the new last tap.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < FAST_DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
