/*
 * Static table of emoticon categories: ids 0 to 6 with 0 for recent, plus six-entry tables of
 * string-array resources, analytics event names and label strings for the non-recent categories,
 * and a current category id shared across the process.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import com.ixlefen.coolkey.R;

public class EmoticonCategory {
    public static final int EMOTICON_RECENT = 0;
    public static final int POSITIVE_EMOTICON = 1;
    public static final int NEGATIVE_EMOTICON = 2;
    public static final int NEUTRAL_EMOTICON = 3;
    public static final int VARIOUS_ACTIONS_EMOTICON = 4;
    public static final int ANIMALS_EMOTICON = 5;
    public static final int OTHER_TYPES_EMOTICON = 6;

    /**
     * Shared static state, starting at the positive category; any caller's setCurrentCategoryId
     * changes it for all readers.
     */
    private static int mCurrentCategoryId = POSITIVE_EMOTICON;

    /**
     * Six entries, listed from positive to other types at indexes 0 to 5.
     */
    private static final int[] sCategoryArrayIds = {
            R.array.positive_emoticon,
            R.array.negative_emoticon,
            R.array.neutral_emoticon,
            R.array.various_actions_emoticon,
            R.array.animals_emoticon,
            R.array.other_types_emoticon};

    /**
     * Seven ids including recent, one more than the other tables.
     */
    private static final int[] sCategoryId = {
            EMOTICON_RECENT,
            POSITIVE_EMOTICON,
            NEGATIVE_EMOTICON,
            NEUTRAL_EMOTICON,
            VARIOUS_ACTIONS_EMOTICON,
            ANIMALS_EMOTICON,
            OTHER_TYPES_EMOTICON
    };

    private static final String[] sAnalyticsName = {
            "emticon_category_positive_click",
            "emticon_category_negative_click",
            "emticon_category_neutral_click",
            "emticon_category_various_click",
            "emticon_category_animals_click",
            "emticon_category_other_click"
    };

    private static final String[] sCategoryName = {
            ">ω<",
            "-_-",
            "¬_¬",
            "^_~",
            ">°)",
            "^_^"
    };


    /**
     * No bounds check: a pos outside 0 to 5 throws ArrayIndexOutOfBoundsException, and
     * getAnalyticsName behaves the same.
     */
    public static String getEmoticonCategoryName(int pos) {
        return sCategoryName[pos];
    }

    public static String getAnalyticsName(int pos) {
        return sAnalyticsName[pos];
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes the shared table;
     * getCategoryIds does the same.
     */
    public static String[] getCategoryNames() {
        return sCategoryName;
    }

    public static int[] getCategoryIds() {
        return sCategoryId;
    }


    /**
     * Uses id directly as the index into the six-entry table, so id 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getCategoryArrayById(int id) {
        return sCategoryArrayIds[id];
    }

    public static int getCurrentCategoryId() {
        return mCurrentCategoryId;
    }

    public static void setCurrentCategoryId(int mCurrentCategoryId) {
        EmoticonCategory.mCurrentCategoryId = mCurrentCategoryId;
    }
}
