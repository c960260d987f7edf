package com.android.inputmethod.keyboard.emoji;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.Constans;

/**
 * The categories of the default emoji palette. A category's id is its tab and page index; each
 * category but recent has an array of emoji codes ("u1f600", code points in hexadecimal after "u",
 * joined by "_").
 */
final class EmojiCategory {

    static final int ID_RECENTS = 0;
    static final int ID_FACE = 1;

    private static final int[] sCategoryArrayIds = {
            0,
            R.array.emoji_face,
            R.array.emoji_nature,
            R.array.emoji_places,
            R.array.emoji_objects,
            R.array.emoji_symbols};

    private static final String[] sAnalyticsName = {
            Constans.EMOJI_CATEGORY_RECENT_CLICK,
            Constans.EMOJI_CATEGORY_FACE_CLICK,
            Constans.EMOJI_CATEGORY_NATURE_CLICK,
            Constans.EMOJI_CATEGORY_PLACES_CLICK,
            Constans.EMOJI_CATEGORY_OBJECT_CLICK,
            Constans.EMOJI_CATEGORY_SYMBOLS_CLICK};

    /**
     * Shared by the process, so the palette opens again on the category used last.
     */
    private static int sCurrentCategoryId = ID_FACE;

    private EmojiCategory() {
    }

    static int getCategoryCount() {
        return sCategoryArrayIds.length;
    }

    /**
     * The array of the category's emoji codes; not for ID_RECENTS.
     */
    static int getCategoryArrayId(int categoryId) {
        return sCategoryArrayIds[categoryId];
    }

    static String getAnalyticsName(int categoryId) {
        return sAnalyticsName[categoryId];
    }

    static int getCurrentCategoryId() {
        return sCurrentCategoryId;
    }

    static void setCurrentCategoryId(int categoryId) {
        sCurrentCategoryId = categoryId;
    }

    /**
     * The text an emoji code stands for, e.g. "u1f600" gives the grinning face and "u2764_fe0f"
     * the red heart with its emoji presentation.
     */
    static String getEmojiText(String code) {
        return CodesArrayParser.parseLabel(code.substring(1).replace('_', ','));
    }
}
