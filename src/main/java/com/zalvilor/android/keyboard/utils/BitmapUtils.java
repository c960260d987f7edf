package com.zalvilor.android.keyboard.utils;

import android.graphics.Bitmap;

/**
 * Helpers for reading bitmaps.
 */
public class BitmapUtils {

    /**
     * The colour of the bitmap's top left pixel, the picture's background for a loading image
     * drawn on a plain field.
     */
    public static int getPixColor(Bitmap bitmap) {
        return bitmap.getPixel(0, 0);
    }
}
