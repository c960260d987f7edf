/*
 * Defines category ids 0 to 5, which also index the name array and both icon arrays, so every
 * array must stay in id order with one entry per id. The ids also serve as tab positions in
 * PalettesActionBar.
 */
package com.zalvilor.android.keyboard.palettes;

import com.ixlefen.coolkey.R;

public class PalettesCategory {
    public static final int ALPHABET = 0;
    public static final int EMOJI = 1;
    public static final int GIF = 2;
    public static final int STICKER = 3;
    public static final int LOVEYOU = 4;
    public static final int EMOTICON = 5;

    private static final String[] sCategoryName = new String[]{"alphabet", "emoji", "gif", "sticker","loveyou","kissyou"};
    private static final int[] sCategoryId = new int[]{ALPHABET, EMOJI, GIF, STICKER, LOVEYOU,EMOTICON};
    private static final int[] sCategoryTabIcons = new int[]{
            R.drawable.ic_smallclassify_abc,
            R.drawable.ic_smallclassify_face,
            R.drawable.ic_smallclassify_gif,
            R.drawable.ic_smallclassify_tags,
            R.drawable.ic_smallclassify_heart,
            R.drawable.ic_smallclassify_textface};
    private static final int[] sCategoryTabIconspress = new int[]{
            R.drawable.ic_smallclassify_abcpress,
            R.drawable.ic_smallclassify_facepress,
            R.drawable.ic_smallclassify_gifpress,
            R.drawable.ic_smallclassify_tagspress,
            R.drawable.ic_smallclassify_heartpress,
            R.drawable.ic_smallclassify_textfacepress};


    /**
     * Builds a label from name and id; for example, GIF (2) gives "gif-2" and EMOTICON (5) gives
     * "kissyou-5". An id outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static String getPalettesCategoryName(int categoryId) {
        return sCategoryName[categoryId] + "-" + categoryId;
    }

    /**
     * Returns the static array itself, so a caller that writes into it changes every later lookup.
     */
    public static String[] getCategoryNames() {
        return sCategoryName;
    }

    /**
     * Returns the shared array, as getCategoryNames does; PalettesActionBar.fill reads tab tags
     * from it by index.
     */
    public static int[] getCategoryIds() {
        return sCategoryId;
    }

    public static int getCategoryTabIcon(int categoryId) {
        return sCategoryTabIcons[categoryId];
    }

    /**
     * Returns the pressed variant of the tab icon, indexed by id in the same way as
     * getCategoryTabIcon.
     */
    public static int getCategoryPressTabIcon(int categoryId) {
        return sCategoryTabIconspress[categoryId];
    }


}
