package com.zalvilor.android.keyboard.palettes.emoji;

import com.zalvilor.android.keyboard.base.BaseInfo;

/**
 * An emoji set: a row of the emoji table, or an emoji package of the store.
 */
public class EmojiInfo extends BaseInfo {
}
