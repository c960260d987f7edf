package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.zalvilor.android.keyboard.utils.ResourcesUtil;

/**
 * Loads the key font of a theme: the string key_typeface of the theme apk names a font file in
 * the apk's assets. Without it the keys keep the system font.
 */
public class TypefaceTheme {

    private static final String TAG = TypefaceTheme.class.getSimpleName();

    private static final String KEY_TYPEFACE = "key_typeface";

    private Typeface mKeyTypeface = Typeface.DEFAULT;

    public TypefaceTheme(Resources typefaceThemeApkResources, Context context, String apkPackageName) {
        String fontFile = ResourcesUtil.getFontStringFromRes(typefaceThemeApkResources, KEY_TYPEFACE, apkPackageName);
        if (!TextUtils.isEmpty(fontFile)) {
            try {
                mKeyTypeface = Typeface.createFromAsset(typefaceThemeApkResources.getAssets(), fontFile);
            } catch (RuntimeException e) {
                Log.w(TAG, "font " + fontFile + " of " + apkPackageName + " cannot be read", e);
            }
        }
    }

    public Typeface getKeyTypeface() {
        return mKeyTypeface;
    }
}
