/*
 * Reads every colour once, in the constructor. Each named colour resource is looked up in the
 * theme apk's package through ResourcesUtil, and the result is stored in a final field. The
 * getters then only return those stored values, so a theme change needs a new ColorTheme instance.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.res.Resources;

import com.zalvilor.android.keyboard.utils.ResourcesUtil;

/**
 * Loads the text and palette colours of a theme from the resources of a theme apk. A colour the
 * apk does not hold reads as transparent (0).
 */
public class ColorTheme {

    /** Colour resource names looked up in the theme apk package. */
    private static final String KEY_TEXT_COLOR = "key_text_color";

    /** Top bar of the palettes: tab icons, the line under the current page and the background. */
    private static final String EMOJI_TOP_ICO_NORMAL = "emoji_top_ico_normal";

    private static final String EMOJI_TOP_ICO_PRESSED = "emoji_top_ico_pressed";

    private static final String EMOJI_TOP_PAGE_LINE_NOW = "emoji_top_page_line_now";

    private static final String EMOJI_TOP_BACKGROUND = "emoji_top_background";

    private static final String EMOJI_TOP_PAGE_LINE_COLOR = "emoji_top_page_line_color";

    /** Bottom bar of the palettes, where the palette kinds are chosen. */
    private static final String EMOJI_BOTTOM_BACKGROUND = "emoji_bottom_background";

    private static final String EMOJI_BOTTOM_ICON_NORMAL = "emoji_bottom_icon_normal";

    private static final String EMOJI_BOTTOM_ICON_PRESSED = "emoji_bottom_icon_pressed";

    private static final String EMOJI_BOTTOM_ICON_PRESSED_BACKGROUND = "emoji_bottom_icon_pressed_background";

    /** Buttons of the keyboard menu. */
    private static final String BTN_MENU_SWITCH_COLOR = "btn_menu_switch_color";

    private static final String BTN_MENU_PACK_UP_COLOR = "btn_menu_pack_up_color";

    private static final String BTN_MENU_PACK_UP_BACKGROUND_COLOR = "btn_menu_pack_up_background_color";

    /**
     * One colour int per resource name above, in the same order, fixed once the constructor
     * finishes.
     */
    private final int mKeyTextColor;
    private final int mEmojiTopIcoNormal;
    private final int mEmojiTopIcoPressed;
    private final int mEmojiTopPageLineNow;
    private final int mEmojiTopBackground;
    private final int mEmojiTopPageLineColor;
    private final int mEmojiBottomBackground;
    private final int mEmojiBottomIconNormal;
    private final int mEmojiBottomIconPressed;
    private final int mEmojiBottomIconPressedBackground;
    private final int mBtnMenuSwitchColor;
    private final int mBtnMenuPackUpColor;
    private final int mBtnMenuPackUpBackgroundColor;

    /**
     * colorThemeApkResources must be the Resources of the apk named by apkPackageName, since each
     * name is resolved inside that package. The thirteen lookups all happen here, and the getters
     * never touch the resources again.
     */
    public ColorTheme(Resources colorThemeApkResources, String apkPackageName) {
        mKeyTextColor = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, KEY_TEXT_COLOR);
        mEmojiTopIcoNormal = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_TOP_ICO_NORMAL);
        mEmojiTopIcoPressed = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_TOP_ICO_PRESSED);
        mEmojiTopPageLineNow = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_TOP_PAGE_LINE_NOW);
        mEmojiTopBackground = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_TOP_BACKGROUND);
        mEmojiTopPageLineColor = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_TOP_PAGE_LINE_COLOR);
        mEmojiBottomBackground = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_BOTTOM_BACKGROUND);
        mEmojiBottomIconNormal = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_BOTTOM_ICON_NORMAL);
        mEmojiBottomIconPressed = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, EMOJI_BOTTOM_ICON_PRESSED);
        mEmojiBottomIconPressedBackground = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName,
                EMOJI_BOTTOM_ICON_PRESSED_BACKGROUND);
        mBtnMenuSwitchColor = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, BTN_MENU_SWITCH_COLOR);
        mBtnMenuPackUpColor = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName, BTN_MENU_PACK_UP_COLOR);
        mBtnMenuPackUpBackgroundColor = ResourcesUtil.getColorIntFromRes(colorThemeApkResources, apkPackageName,
                BTN_MENU_PACK_UP_BACKGROUND_COLOR);
    }

    /**
     * Returns the value read for key_text_color; like every getter here, it does no lookup of its
     * own.
     */
    public int getKeyTextColor() {
        return mKeyTextColor;
    }

    /**
     * The getters follow the order of the resource names: the top bar first, then the bottom bar,
     * then the menu buttons.
     */
    public int getEmojiTopIcoNormal() {
        return mEmojiTopIcoNormal;
    }

    public int getEmojiTopIcoPressed() {
        return mEmojiTopIcoPressed;
    }

    public int getEmojiTopPageLineNow() {
        return mEmojiTopPageLineNow;
    }

    public int getEmojiTopBackground() {
        return mEmojiTopBackground;
    }

    /**
     * Returns the value of emoji_top_page_line_color, which is a different resource from
     * emoji_top_page_line_now, read just above.
     */
    public int getEmojiTopPageLineColor() {
        return mEmojiTopPageLineColor;
    }

    public int getEmojiBottomBackground() {
        return mEmojiBottomBackground;
    }

    public int getEmojiBottomIconNormal() {
        return mEmojiBottomIconNormal;
    }

    public int getEmojiBottomIconPressed() {
        return mEmojiBottomIconPressed;
    }

    public int getEmojiBottomIconPressedBackground() {
        return mEmojiBottomIconPressedBackground;
    }

    public int getBtnMenuSwitchColor() {
        return mBtnMenuSwitchColor;
    }

    public int getBtnMenuPackUpColor() {
        return mBtnMenuPackUpColor;
    }

    /**
     * Last of the thirteen values. Adding a colour means adding a name constant, a final field, a
     * lookup in the constructor and a getter like this one.
     */
    public int getBtnMenuPackUpBackgroundColor() {
        return mBtnMenuPackUpBackgroundColor;
    }
}
