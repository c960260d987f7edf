package com.zalvilor.android.keyboard.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zalvilor.android.keyboard.utils.ResourcesUtil;

/**
 * Loads the key icons and strip button icons of a theme from the resources
 * of a theme apk.
 */
public class IconTheme {

    /** Resource names of the icons that appear on the keyboard. */

    private static final String NAME_UNDEFINED = "undefined";

    /**
     * Each name is looked up in the icon theme apk, and its place in ICON_NAMES fixes its index in
     * the icon array.
     */
    private static final String NAME_SHIFT_KEY = "shift_key";

    private static final String NAME_DELETE_KEY = "delete_key";

    private static final String NAME_SETTINGS_KEY = "settings_key";

    private static final String NAME_SPACE_KEY = "space_key";

    private static final String NAME_ENTER_KEY = "enter_key";

    private static final String NAME_GO_KEY = "go_key";

    private static final String NAME_SEARCH_KEY = "search_key";

    private static final String NAME_SEND_KEY = "send_key";

    private static final String NAME_NEXT_KEY = "next_key";

    private static final String NAME_DONE_KEY = "done_key";

    private static final String NAME_PREVIOUS_KEY = "previous_key";

    private static final String NAME_TAB_KEY = "tab_key";

    private static final String NAME_SHORTCUT_KEY = "shortcut_key";

    private static final String NAME_SPACE_KEY_FOR_NUMBER_LAYOUT = "space_key_for_number_layout";

    private static final String NAME_SHIFT_KEY_SHIFTED = "shift_key_shifted";

    private static final String NAME_SHORTCUT_KEY_DISABLED = "shortcut_key_disabled";

    private static final String NAME_LANGUAGE_SWITCH_KEY = "language_switch_key";

    private static final String NAME_ZWNJ_KEY = "zwnj_key";

    private static final String NAME_ZWJ_KEY = "zwj_key";

    private static final String NAME_EMOJI_ACTION_KEY = "emoji_action_key";

    private static final String NAME_EMOJI_NORMAL_KEY = "emoji_normal_key";


    /** Icon resource names; the order gives the index into the icon drawables. */
    private static final String[] ICON_NAMES = {
            NAME_UNDEFINED, // 0
            NAME_SHIFT_KEY,
            NAME_DELETE_KEY,
            NAME_SETTINGS_KEY,
            NAME_SPACE_KEY,
            NAME_ENTER_KEY,
            NAME_GO_KEY,
            NAME_SEARCH_KEY,
            NAME_SEND_KEY,
            NAME_NEXT_KEY,
            NAME_DONE_KEY,
            NAME_PREVIOUS_KEY,
            NAME_TAB_KEY,
            NAME_SHORTCUT_KEY,
            NAME_SPACE_KEY_FOR_NUMBER_LAYOUT,
            NAME_SHIFT_KEY_SHIFTED,
            NAME_SHORTCUT_KEY_DISABLED,
            NAME_LANGUAGE_SWITCH_KEY,
            NAME_ZWNJ_KEY,
            NAME_ZWJ_KEY,
            NAME_EMOJI_ACTION_KEY,
            NAME_EMOJI_NORMAL_KEY
    };

    /** icon graphic and control */

    private final Drawable mIconDrawables[] = new Drawable[ICON_NAMES.length];
    /**
     * The strip button icons below are loaded outside ICON_NAMES, so they have no index in the
     * icon array.
     */
    private final Drawable mBtnSettingButton;
    private final Drawable mBtnHideMenu;
    private final Drawable mBtnMoreSuggestionsStripKey;
    private final Drawable mBtnKeyboard;
    private final Drawable mBtnBack;
    private final Drawable mShortcut;
    private final Drawable mDeleteKey;

    private static final String NAME_BTN_SETTING_BUTTON = "btn_setting_button";

    private static final String NAME_BTN_HIDE_MENU = "btn_hide_menu";

    private static final String NAME_BTN_MORE_SUGGESTIONS_STRIP_KEY = "btn_more_suggestions_strip_key";

    private static final String NAME_BTN_KEYBOARD = "btn_keyboard";

    private static final String NAME_BTN_BACK = "btn_back";

    public IconTheme(Resources iconThemeApkResources, String apkPackageName) {
        // mIconDrawables[i] always pairs with ICON_NAMES[i]. With 22 names the indices run from 0
        // to 21, and index 0 is loaded like any other name.
        for (int i = 0; i < ICON_NAMES.length; ++i) {
            mIconDrawables[i] = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, ICON_NAMES[i], apkPackageName);
        }

        mBtnSettingButton = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, NAME_BTN_SETTING_BUTTON, apkPackageName);
        mBtnHideMenu = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, NAME_BTN_HIDE_MENU, apkPackageName);
        mBtnMoreSuggestionsStripKey = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, NAME_BTN_MORE_SUGGESTIONS_STRIP_KEY
                , apkPackageName);
        mBtnKeyboard = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, NAME_BTN_KEYBOARD, apkPackageName);
        mBtnBack = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, NAME_BTN_BACK, apkPackageName);
        // Loads the same resource as index 13 of the icon array, kept in its own field.
        mShortcut = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, NAME_SHORTCUT_KEY, apkPackageName);
        // Loads the same resource as index 2 of the icon array.
        mDeleteKey = ResourcesUtil.getDrawableFromRes(iconThemeApkResources, NAME_DELETE_KEY, apkPackageName);
    }

    //gets the key icons, in ICON_NAMES order

    public Drawable[] getIconDrawables() {
        // Returns the internal array, not a copy, so changing an element changes it for every
        // caller. Inserting a name into ICON_NAMES shifts every later index.
        return mIconDrawables;
    }

    //access to the setting button icon

    public Drawable getBtnSettingButton() {
        return mBtnSettingButton;
    }

    //access to the hide menu button icon

    public Drawable getBtnHideMenu() {
        return mBtnHideMenu;
    }

    //access to the more suggestions strip key icon

    public Drawable getBtnMoreSuggestionsStripKey() {
        return mBtnMoreSuggestionsStripKey;
    }

    //access to the keyboard button icon

    public Drawable getBtnKeyboard() {
        return mBtnKeyboard;
    }

    public Drawable getBtnBack() {
        return mBtnBack;
    }

    //access to shortcut icon

    public Drawable getShortcut() {
        return mShortcut;
    }


    //access to the delete key icon

    public Drawable getDeleteKey() {
        return mDeleteKey;
    }
}
