package com.zalvilor.android.keyboard.theme;

import com.zalvilor.android.keyboard.base.BaseInfo;

/**
 * A keyboard theme: a row of the theme table, or a theme package of the store.
 */
public class ThemeInfo extends BaseInfo {
}
