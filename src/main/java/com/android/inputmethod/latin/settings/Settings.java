package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;

import com.zalvilor.android.keyboard.palettes.PalettesCategory;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;

/**
 * The keyboard's settings as kept in the default shared preferences: the keys and how each one
 * is read and written.
 */
public final class Settings {
    // Keyboard sound and vibration, set on SettingsActivity and read by SettingsValues.
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_VIBRATION_DURATION_SETTINGS = "pref_vibration_duration_settings";
    public static final String PREF_KEYPRESS_SOUND_VOLUME = "pref_keypress_sound_volume";

    public static final String PREF_SPLIT_KEYBOARD = "pref_split_keyboard";
    public static final String PREF_FONT_TYPE = "pref_font_type";
    public static final String PREF_EMOJI_STATE = "pref_emoji_state";
    public static final String PREF_EMOJI_CURRENT_ID = "pref_emoji_current_id";
    public static final String PREF_LAST_TYPED_GIF_CATEGORY_PAGE_ID = "pref_last_typed_gif_category_page_id";
    public static final String PREF_EMOJI_ART_RECENT_KEYS = "pref_emoji_art_recent_keys";
    public static final String PREF_EMOJI_RECENT_KEYS = "emoji_recent_keys";
    public static final String PREF_EMOTICON_RECENT_KEYS = "emoticon_recent_keys";
    public static final String PREF_GIF_RECENT_KEYS = "gif_recent_keys";

    /** The stored emoji id when no self emoji is chosen. */
    public static final int NO_EMOJI_ID = -1;

    private static final Settings sInstance = new Settings();

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    /** True when the keyboard is split in two halves; false until the menu sets it. */
    public boolean readSplitKeyboard(final SharedPreferences prefs) {
        return prefs.getBoolean(PREF_SPLIT_KEYBOARD, false);
    }

    public static void writeSplitKeyboard(final SharedPreferences prefs, final boolean split) {
        prefs.edit().putBoolean(PREF_SPLIT_KEYBOARD, split).apply();
    }

    /** The path of the chosen font file, or "" when none was chosen. */
    public static String readFontType(final SharedPreferences prefs) {
        return prefs.getString(PREF_FONT_TYPE, "");
    }

    public static void writeFontType(final SharedPreferences prefs, final String fontPath) {
        prefs.edit().putString(PREF_FONT_TYPE, fontPath).apply();
    }

    /** EmojiControl.EMOJI_DEFAULT or EMOJI_SELF; the default emoji until a set is chosen. */
    public static int readEmojiState(final SharedPreferences prefs) {
        return prefs.getInt(PREF_EMOJI_STATE, EmojiControl.EMOJI_DEFAULT);
    }

    public static void writeEmojiState(final SharedPreferences prefs, final int state) {
        prefs.edit().putInt(PREF_EMOJI_STATE, state).apply();
    }

    /** The id of the chosen emoji set, or NO_EMOJI_ID. */
    public static int readEmojiCurrentId(final SharedPreferences prefs) {
        return prefs.getInt(PREF_EMOJI_CURRENT_ID, NO_EMOJI_ID);
    }

    public static void writeCurrentEmoji(final SharedPreferences prefs, final int emojiId) {
        prefs.edit().putInt(PREF_EMOJI_CURRENT_ID, emojiId).apply();
    }

    /** The palette tab opened last, a PalettesCategory id; the emoji tab at first. */
    public static int readLastTypedGifCategoryPageId(final SharedPreferences prefs) {
        return prefs.getInt(PREF_LAST_TYPED_GIF_CATEGORY_PAGE_ID, PalettesCategory.EMOJI);
    }

    public static void writeLastTypedGifCategoryPageId(final SharedPreferences prefs, final int categoryPageId) {
        prefs.edit().putInt(PREF_LAST_TYPED_GIF_CATEGORY_PAGE_ID, categoryPageId).apply();
    }

    /** The recent emoji art keys as a JSON array string, or "". */
    public static String readEmojiArtRecentKeys(final SharedPreferences prefs) {
        return prefs.getString(PREF_EMOJI_ART_RECENT_KEYS, "");
    }

    public static void writeEmojiArtRecentKeys(final SharedPreferences prefs, final String keys) {
        prefs.edit().putString(PREF_EMOJI_ART_RECENT_KEYS, keys).apply();
    }

    /** The recent emoji codes as a JSON array string, or "". */
    public static String readEmojiRecentKeys(final SharedPreferences prefs) {
        return prefs.getString(PREF_EMOJI_RECENT_KEYS, "");
    }

    public static void writeEmojiRecentKeys(final SharedPreferences prefs, final String keys) {
        prefs.edit().putString(PREF_EMOJI_RECENT_KEYS, keys).apply();
    }

    /** The recent emoticons as a JSON array string, or "". */
    public static String readEmoticonRecentKeys(final SharedPreferences prefs) {
        return prefs.getString(PREF_EMOTICON_RECENT_KEYS, "");
    }

    public static void writeEmoticonRecentKeys(final SharedPreferences prefs, final String keys) {
        prefs.edit().putString(PREF_EMOTICON_RECENT_KEYS, keys).apply();
    }

    /** The recent GIF keys as a JSON array string of objects, or "[]". */
    public static String readGifRecentKeys(final SharedPreferences prefs) {
        return prefs.getString(PREF_GIF_RECENT_KEYS, "[]");
    }

    public static void writeGifRecentKeys(final SharedPreferences prefs, final String keys) {
        prefs.edit().putString(PREF_GIF_RECENT_KEYS, keys).apply();
    }
}
