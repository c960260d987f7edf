/*
 * Holds static tables for two GIF categories, recent (id 0) and face (id 1), each indexed by
 * category id. It also holds one process-wide current category, which starts at face.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import com.ixlefen.coolkey.R;

public class GifCategory {

    public static final int GIF_RECENT = 0;
    public static final int GIF_FACE = 1;
    public static final int GIF_CHILD = 2;
    public static final int GIF_CHILD_PAGER_COUNT = 1;
    /**
     * Shared by every caller in the process, because it is static.
     */
    private static int mCurrentCategoryId = GIF_FACE;

    private static final int[] sCategoryId = {GIF_RECENT, GIF_FACE};

    /**
     * Appends the index to the name: position 1 gives "face-1". Only 0 and 1 have entries, so
     * GIF_CHILD (2) would throw.
     */
    public static String getGifCategoryName(int position) {
        return sCategoryName[position] + "-" + position;
    }

    private static final String[] sCategoryName = {
            "recent",
            "face",
    };

    private static final String[] sAnalyticsName = {
            "gif_category_recent_click",
            "gif_category_face_click",
    };

    private static final int[] sCategoryTabIcons = {
            R.drawable.ic_emoij_recents_normal_default,
            R.drawable.ic_emoij_people_normal_default,
    };


    /**
     * All lookups index the arrays by id, so the arrays must stay in step with sCategoryId.
     */
    public static String getAnalyticsName(int id) {
        return sAnalyticsName[id];
    }

    /**
     * Returns the internal array itself, so a caller that writes to it changes the shared table.
     */
    public static String[] getCategoryNames() {
        return sCategoryName;
    }

    public static int[] getCategoryIds() {
        return sCategoryId;
    }

    public static int getCategoryTabIcon(int categoryId) {
        return sCategoryTabIcons[categoryId];
    }


    public static int getCurrentCategoryId() {
        return mCurrentCategoryId;
    }

    public static void setCurrentCategoryId(int currentCategoryId) {
        mCurrentCategoryId = currentCategoryId;
    }

}
