/*
 * Fixed table of the emoji-art keyboard categories, stored in parallel static arrays where the
 * array index is the category id. Each instance builds a map from category name to id. The
 * category the user last picked is held in one static field shared by every caller.
 */
package com.zalvilor.android.keyboard.palettes.emojiart;

import com.ixlefen.coolkey.R;

import java.util.HashMap;

public class EmojiArtCategory {
    public static final int EMOJIART_RECENT = 0;
    public static final int EMOJIART_FACE = 1;

    /**
     * sCategoryId, sCategoryName and sCategoryTabIcons must stay the same length and order,
     * because each id doubles as the index into the other two.
     */
    private static final int[] sCategoryId = new int[]{
            EMOJIART_RECENT,
            EMOJIART_FACE,
    };
    private static final String[] sCategoryName = new String[]{
            "recent",
            "face"
    };
    private final HashMap<String, Integer> mCategoryNameToIdMap =
            new HashMap<String, Integer>();
    private static final int[] sCategoryTabIcons = new int[]{
            R.drawable.ic_emoij_recents_normal_default,
            R.drawable.ic_emoij_people_normal_default
    };

    public EmojiArtCategory() {
        for (int i = 0; i < sCategoryName.length; i++) {
            mCategoryNameToIdMap.put(sCategoryName[i], i);
        }
    }

    public static String getEmojiArtCategoryName(int categoryId) {
        // An id outside 0..1 throws ArrayIndexOutOfBoundsException. The same holds for
        // getCategoryTabIcon.
        return sCategoryName[categoryId];
    }

    public static String[] getCategoryNames() {
        // Returns the static array itself, so a caller writing into it changes the names for
        // everyone.
        return sCategoryName;
    }

    public static int[] getCategoryIds() {
        return sCategoryId;
    }

    public static int getCategoryTabIcon(int categoryId) {
        return sCategoryTabIcons[categoryId];
    }

    public int getCategoryId(String categoryName) {
        // Only the text before the first "-" is looked up. For example, "face-2" becomes "face"
        // and then id 1. An unknown prefix gives null, and unboxing it throws
        // NullPointerException.
        final String[] element = categoryName.split("-");
        return mCategoryNameToIdMap.get(element[0]);
    }

    // Get current category id that user selected.
    private static int mCurrentCategoryId;

    public static void setCurrentCategoryId(final int categoryId) {
        mCurrentCategoryId = categoryId;
    }

    public static int getCurrentCategoryId() {
        return mCurrentCategoryId;
    }
}
