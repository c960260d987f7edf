package com.android.inputmethod.keyboard;

import android.content.Context;

import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme the keyboard can switch to: a row of the theme table. Built-in themes have ids below
 * {@link #THEME_PACKAGE_MIN_ID} and use the keyboard's own look; ids from it on are theme packages
 * (APK files) that SelfDefineTheme loads.
 */
public final class KeyboardTheme {

    /**
     * The first id of a theme package; ids below it are built-in themes.
     */
    public static final int THEME_PACKAGE_MIN_ID = 1000;

    /**
     * Read from the theme table on first use, and again by each updateAvailableThemeArray.
     */
    private static volatile List<KeyboardTheme> sAvailableThemes;

    public final int mThemeId;

    private KeyboardTheme(final int themeId) {
        mThemeId = themeId;
    }

    /**
     * True when this theme is a theme package rather than a built-in theme.
     */
    public boolean isThemePackage() {
        return mThemeId >= THEME_PACKAGE_MIN_ID;
    }

    /**
     * Reloads the themes the keyboard can switch to from the theme table. Callers run it after
     * they add or remove rows, so that a switch to a new row finds it.
     */
    public static void updateAvailableThemeArray(final Context context) {
        final List<KeyboardTheme> themes = new ArrayList<>();
        for (final ThemeInfo themeInfo : ThemeDbOperator.queryList(context)) {
            themes.add(new KeyboardTheme(themeInfo.getId()));
        }
        sAvailableThemes = themes;
    }

    /**
     * The available theme with the given id, or null when the theme table had no such row at the
     * last update.
     */
    public static KeyboardTheme searchKeyboardThemeById(final Context context, final int themeId) {
        if (sAvailableThemes == null) {
            updateAvailableThemeArray(context);
        }
        for (final KeyboardTheme theme : sAvailableThemes) {
            if (theme.mThemeId == themeId) {
                return theme;
            }
        }
        return null;
    }
}
