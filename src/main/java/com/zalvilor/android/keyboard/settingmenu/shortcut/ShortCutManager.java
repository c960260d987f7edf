package com.zalvilor.android.keyboard.settingmenu.shortcut;

import android.content.Context;
import android.provider.UserDictionary;

/**
 * Puts shortcuts into the system's user dictionary, where keyboards look them up.
 */
public class ShortCutManager {

    /**
     * Frequency of a word the user adds, as the system's user dictionary settings give it.
     */
    private static final int FREQUENCY_FOR_USER_DICTIONARY_ADDS = 250;

    private static ShortCutManager sInstance;

    private ShortCutManager() {
    }

    public static ShortCutManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShortCutManager();
        }
        return sInstance;
    }

    /**
     * Adds the word with its shortcut to the user dictionary, for all languages (no locale).
     */
    public void addWord(Context context, String shortcut, String word) {
        UserDictionary.Words.addWord(context, word, FREQUENCY_FOR_USER_DICTIONARY_ADDS,
                shortcut, null);
    }
}
