/*
 * Thin static wrappers that pass a tag, message and optional throwable straight to
 * android.util.Log at error or info level, with no filtering of their own.
 */
package com.zalvilor.android.keyboard.utils;

import android.util.Log;

/**
 * Log lines of the app, written through android.util.Log.
 */
public class DebugLog {

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logi(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }
}
