/*
 * Builds, once in the constructor, every background drawable used by the keyboard, key preview and
 * suggestion strip views. It does this by looking up named drawables in a theme apk's Resources
 * through ResourcesUtil.getDrawableFromRes with the given package name. Most key backgrounds are
 * wrapped in StateListDrawables that map view states such as pressed, focused, checked or keyboard
 * edge to separate drawables, and the order in which entries are added decides which one wins. The
 * resources and package name are stored first because every helper reads them from fields. After
 * construction the object only hands out the cached drawables through getters, and no method in it
 * reloads them.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.ResourcesUtil;

/**
 * Loads the drawables used by the keyboard views from the resources of a
 * theme apk.
 */

public class DrawableTheme {

    /** background image or color of main keyboard view */

    private static final String MAIN_KEYBOARD_BACKGROUND_RES = "background";

    /** background image or color of more keys keyboard view */
    private static final String MORE_KEYBOARD_BACKGROUND_RES = "more_background";
    /**
     * Looked up without any states and returned as the plain background of the more-suggestions
     * keyboard view.
     */
    private static final String MORE_SUGGESTION_KEYBOARD_BACKGROUND_RES = "more_suggestion_background";
    private static final String SUGGESTION_BACKGROUND_RES = "suggestion_background";
    /**
     * Same resource name as MAIN_KEYBOARD_BACKGROUND_RES, so the emoji and main keyboard
     * backgrounds are looked up from one resource.
     */
    private static final String EMOJI_KEYBOARD_BACKGROUND_RES = "background";

    /** pressed background of an empty key */
    private static final String KEY_EMPTY_PRESSED_RES = "empty_pressed";

    /**
     * Used for the active and pressed entry of the main key background.
     */
    private static final String KEY_ACTIVE_PRESSED_RES = "btn_keyboard_key_pressed";

    /**
     * Drawn for a key in state_active that is not pressed.
     */
    private static final String KEY_ACTIVE_NORMAL_RES = "btn_keyboard_key_normal";

    /** background of the space bar key */
    private static final String SPACE_BAR_KEY_NORMAL_RES = "space_key_normal";

    /**
     * Same name as the normal space bar resource, so the focused entry shows the same image as the
     * unpressed one.
     */
    private static final String SPACE_BAR_KEY_FOCUS_RES = "space_key_normal";

    /**
     * Added first in the space bar StateListDrawable, so a pressed space bar shows it even when it
     * is also focused.
     */
    private static final String SPACE_BAR_KEY_PRESSED_RES = "space_key_pressed";

    /**
     * Drawn for a key in state_empty that is not pressed.
     */
    private static final String EMPTY_NORMAL = "empty_normal";

    /**
     * Fallback for a pressed key that no earlier checkable, empty or active entry matched.
     */
    private static final String INPUT_PRESSED = "input_pressed";

    /**
     * Catch-all added with an empty state set as the last entry, so it covers every key state not
     * matched above.
     */
    private static final String INPUT_NORMAL = "input_normal";

    /**
     * Same name as MORE_KEY_NORMAL_RES, so a focused more key looks like an unpressed one.
     */
    private static final String MORE_KEY_FOCUS_RES = "more_normal";

    private static final String MORE_KEY_PRESSED_RES = "more_pressed";

    private static final String MORE_KEY_NORMAL_RES = "more_normal";

    /**
     * Same name as the normal more-suggestion resource, so focus gives no separate look there
     * either.
     */
    private static final String MORE_SUGGESTION_KEY_FOCUS_RES = "more_suggestion_normal";

    private static final String MORE_SUGGESTION_KEY_PRESSED_RES = "more_suggestion_pressed";

    private static final String MORE_SUGGESTION_KEY_NORMAL_RES = "more_suggestion_normal";

    /**
     * Preview background when the key is at neither edge and has no more keys.
     */
    private static final String PREVIEW_NORMAL_RES = "preview_normal";

    /**
     * Preview for a key at the left edge without more keys.
     */
    private static final String PREVIEW_LEFT_RES = "preview_left_normal";

    /** key preview at the right edge **/
    private static final String PREVIEW_RIGHT_RES = "preview_right_normal";

    /**
     * Preview for a key that has more keys but sits at neither edge.
     */
    private static final String PREVIEW_MORE_RES = "preview_more";

    /** key preview with more keys at the left edge */
    private static final String PREVIEW_LEFT_MORE_RES = "preview_left_more";

    /** key preview with more keys at the right edge **/
    private static final String PREVIEW_RIGHT_MORE_RES = "preview_right_more";

    /**
     * Default entry of the function key StateListDrawable, together with the focus and pressed
     * names below.
     */
    private static final String FUNCTIONAL_KEY_NORMAL_RES = "function_normal";

    /** background of function key focused */
    private static final String FUNCTIONAL_KEY_FOCUS_RES = "function_normal";

    /** pressed background of function keys */
    private static final String FUNCTIONAL_KEY_PRESSED_RES = "function_pressed";

    /**
     * Each normal/pressed pair from here to DELETE_PRESSED goes to
     * getFunctionalKeyBackgroundFromApk, with the normal name passed again as the focus name.
     */
    private static final String COMMA_NORMAL = "comma_normal";

    private static final String COMMA_PRESSED = "comma_pressed";

    private static final String TO_EMOJI_NORMAL = "to_emoji_normal";

    private static final String TO_EMOJI_PRESSED = "to_emoji_pressed";

    private static final String PERIOD_NORMAL = "period_normal";

    private static final String PERIOD_PRESSED = "period_pressed";

    private static final String SLASH_NORMAL = "slash_normal";

    private static final String SLASH_PRESSED = "slash_pressed";

    private static final String UNDERLINE_NORMAL = "underline_normal";

    private static final String UNDERLINE_PRESSED = "underline_pressed";

    private static final String TO_SYMBOL_NORMAL = "to_symbol_normal";

    private static final String TO_SYMBOL_PRESSED = "to_symbol_pressed";

    private static final String DELETE_NORMAL = "delete_normal";

    private static final String DELETE_PRESSED = "delete_pressed";

    /**
     * Loaded as a single drawable with no state entries.
     */
    private static final String NAME_SUGGESTIONS_STRIP_DIVIDER = "suggestions_strip_divider";

    /**
     * The four shift names fill the checkable entries of the main key background: off means
     * unchecked, on means checked.
     */
    private static final String BTN_SHIFT_KEY_NORMAL_OFF = "btn_shift_key_normal_off";

    private static final String BTN_SHIFT_KEY_PRESSED_OFF = "btn_shift_key_pressed_off";

    private static final String BTN_SHIFT_KEY_PRESSED_ON = "btn_shift_key_pressed_on";

    private static final String BTN_SHIFT_KEY_NORMAL_ON = "btn_shift_key_normal_on";

    /**
     * Normal and pressed names shared by all five strip button backgrounds built in the
     * constructor.
     */
    private static final String BTN_SUGGESTION_BACKGROUND_NORMAL = "btn_suggestion_background_normal";

    private static final String BTN_SUGGESTION_BACKGROUND_PRESSED = "btn_suggestion_background_pressed";

    /**
     * Loaded once per slot of the suggestion background array.
     */
    private static final String BTN_SUGGESTION_WORD_BACKGROUND = "btn_suggestion_word_background";

    /**
     * Array length for the suggestion backgrounds, so three slots, indexes 0 to 2.
     */
    private static final int MAX_SUGGESTION_IN_STRIP = 3;

    /**
     * A StateListDrawable that picks a preview shape from the edge and more-keys states.
     */
    private final Drawable mKeyPreviewViewBackground;

    private final Drawable mMainKeyboardViewBackground;

    private final Drawable mMoreKeysKeyboardViewBackground;

    private final Drawable mMoreSuggestionKeyboardViewBackground;

    private final Drawable mSuggestionBackground;

    private final Drawable mEmojiKeyboardViewBackground;

    /**
     * Holds MAX_SUGGESTION_IN_STRIP entries, each filled by its own loader call.
     */
    private final Drawable[] mSuggestionKeyBackgrounds;

    private final Drawable mMoreKeyBackground;

    /**
     * Main key StateListDrawable covering the checkable, empty, active and pressed combinations.
     */
    private final Drawable mMainKeyBackground;

    private final Drawable mSpaceBarBackground;

    /**
     * May be null, as may every field from mCommaBackground to mDeleteBackground, because all of
     * them come from getFunctionalKeyBackgroundFromApk.
     */
    private final Drawable mFunctionalKeyBackground;

    private final Drawable mMoreSuggestionKeyBackground;

    /**
     * This and the next four fields each come from a separate getStateDrawableFromApk call with
     * the same names, so each holds its own StateListDrawable object with its own current state.
     */
    private final Drawable mBtnKeyboardBackground;

    private final Drawable mBtnMoreSuggestionStripKeyBackground;

    private final Drawable mBtnHideMenuBackground;

    private final Drawable mBtnSettingButtonBackground;

    private final Drawable mBtnViceKeyBackground;

    /**
     * Holds the result of the loader exactly as returned, with no state wrapping.
     */
    private final Drawable mSuggestionStripDivider;

    private final Drawable mCommaBackground;

    private final Drawable mToEmojiBackground;

    private final Drawable mPeriodBackground;

    private final Drawable mSlashBackground;

    private final Drawable mUnderlineBackground;

    private final Drawable mToSymbolBackground;

    private final Drawable mDeleteBackground;

    /**
     * Assigned only in the constructor, before any helper runs, and read by every loader call.
     */
    private Resources mThemeApkResources;

    private String mApkPackageName;

    public DrawableTheme(Resources themeApkResources, String apkPackageName) {
        // Both assignments must come before the helper calls below, which read these fields
        // instead of taking parameters; moved lower, the helpers would pass null resources and
        // package name to the loader.
        mThemeApkResources = themeApkResources;
        mApkPackageName = apkPackageName;
        // Stays null when the pressed and normal function drawables are both ColorDrawable
        // instances.
        mFunctionalKeyBackground = getFunctionalKeyBackgroundFromApk(FUNCTIONAL_KEY_NORMAL_RES,
                FUNCTIONAL_KEY_FOCUS_RES, FUNCTIONAL_KEY_PRESSED_RES);
        // The helpers from here to the preview call build new StateListDrawables and never return
        // null.
        mSpaceBarBackground = getSpaceBarKeyBackgroundFromApk();
        mMainKeyBackground = getKeyStateDrawableFromApk();
        mMoreKeyBackground = getMoreKeyBackgroundFromApk();
        mMoreSuggestionKeyBackground = getMoreSuggestionKeyBackgroundFromApk();
        mSuggestionKeyBackgrounds = getSuggestionKeyBackgroundFromApk();
        mKeyPreviewViewBackground = getKeyPreviewBackgroundFromApk();
        // The five view backgrounds from here to the more-keys one are stored exactly as the
        // loader returns them.
        mMainKeyboardViewBackground = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                MAIN_KEYBOARD_BACKGROUND_RES, mApkPackageName);
        mEmojiKeyboardViewBackground = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                EMOJI_KEYBOARD_BACKGROUND_RES, mApkPackageName);
        mSuggestionBackground = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                SUGGESTION_BACKGROUND_RES, mApkPackageName);
        mMoreSuggestionKeyboardViewBackground = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                MORE_SUGGESTION_KEYBOARD_BACKGROUND_RES, mApkPackageName);
        mMoreKeysKeyboardViewBackground = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                MORE_KEYBOARD_BACKGROUND_RES, mApkPackageName);
        // The normal name is also passed as the focus name, so a focused button shows the normal
        // image and a pressed one shows the pressed image.
        mBtnKeyboardBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL,
                BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnMoreSuggestionStripKeyBackground = getStateDrawableFromApk(
                BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_NORMAL,
                BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnHideMenuBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL,
                BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnSettingButtonBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL,
                BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        mBtnViceKeyBackground = getStateDrawableFromApk(BTN_SUGGESTION_BACKGROUND_NORMAL,
                BTN_SUGGESTION_BACKGROUND_NORMAL, BTN_SUGGESTION_BACKGROUND_PRESSED);
        // The divider is taken directly as a single drawable.
        mSuggestionStripDivider = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                NAME_SUGGESTIONS_STRIP_DIVIDER, mApkPackageName);
        // These punctuation, emoji, symbol and delete backgrounds use the null-returning helper,
        // so each getter can hand out null for a theme that supplies only colors.
        mCommaBackground = getFunctionalKeyBackgroundFromApk(COMMA_NORMAL,
                COMMA_NORMAL, COMMA_PRESSED);
        mToEmojiBackground = getFunctionalKeyBackgroundFromApk(TO_EMOJI_NORMAL,
                TO_EMOJI_NORMAL, TO_EMOJI_PRESSED);
        mPeriodBackground = getFunctionalKeyBackgroundFromApk(PERIOD_NORMAL,
                PERIOD_NORMAL, PERIOD_PRESSED);
        mSlashBackground = getFunctionalKeyBackgroundFromApk(SLASH_NORMAL,
                SLASH_NORMAL, SLASH_PRESSED);
        mUnderlineBackground = getFunctionalKeyBackgroundFromApk(UNDERLINE_NORMAL,
                UNDERLINE_NORMAL, UNDERLINE_PRESSED);
        mToSymbolBackground = getFunctionalKeyBackgroundFromApk(TO_SYMBOL_NORMAL,
                TO_SYMBOL_NORMAL, TO_SYMBOL_PRESSED);
        mDeleteBackground = getFunctionalKeyBackgroundFromApk(DELETE_NORMAL,
                DELETE_NORMAL, DELETE_PRESSED);
    }


    /**
     * Builds the main key background from ten looked-up drawables and registers them from the most
     * specific state set to the least specific.
     */
    private StateListDrawable getKeyStateDrawableFromApk() {

        // StateListDrawable uses the first entry whose states all hold for the view, so entries
        // added earlier take priority over later ones.
        final StateListDrawable sd = new StateListDrawable();
        final Drawable checkableCheckedPressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, BTN_SHIFT_KEY_PRESSED_ON, mApkPackageName);


        final Drawable checkablePressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, BTN_SHIFT_KEY_PRESSED_OFF, mApkPackageName);

        final Drawable checkableChecked = ResourcesUtil.getDrawableFromRes(mThemeApkResources, BTN_SHIFT_KEY_NORMAL_ON, mApkPackageName);

        final Drawable emptyPressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, KEY_EMPTY_PRESSED_RES, mApkPackageName);

        final Drawable activePressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, KEY_ACTIVE_PRESSED_RES, mApkPackageName);

        final Drawable active = ResourcesUtil.getDrawableFromRes(mThemeApkResources, KEY_ACTIVE_NORMAL_RES, mApkPackageName);

        final Drawable checkable = ResourcesUtil.getDrawableFromRes(mThemeApkResources, BTN_SHIFT_KEY_NORMAL_OFF, mApkPackageName);

        final Drawable empty = ResourcesUtil.getDrawableFromRes(mThemeApkResources, EMPTY_NORMAL, mApkPackageName);

        final Drawable pressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, INPUT_PRESSED, mApkPackageName);

        final Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, INPUT_NORMAL, mApkPackageName);

        // Needs all three states, so it must come before the two-state checkable entries;
        // otherwise a checked, pressed shift key would match checkablePressed first.
        sd.addState(new int[]{
                android.R.attr.state_checkable,
                android.R.attr.state_checked,
                android.R.attr.state_pressed
        }, checkableCheckedPressed);
        // Example: a key with checkable and pressed but not checked fails the first entry and
        // matches this one, giving checkablePressed.
        sd.addState(new int[]{
                android.R.attr.state_checkable,
                android.R.attr.state_pressed
        }, checkablePressed);
        sd.addState(new int[]{
                android.R.attr.state_checkable,
                android.R.attr.state_checked
        }, checkableChecked);
        // Placed before the active pair, so a pressed key that is both empty and active shows
        // emptyPressed.
        sd.addState(new int[]{
                android.R.attr.state_empty,
                android.R.attr.state_pressed
        }, emptyPressed);
        sd.addState(new int[]{
                android.R.attr.state_active,
                android.R.attr.state_pressed
        }, activePressed);
        // Single-state entries come after all pressed pairs, so a pressed active key still reaches
        // activePressed.
        sd.addState(new int[]{
                android.R.attr.state_active
        }, active);
        sd.addState(new int[]{
                android.R.attr.state_checkable
        }, checkable);
        sd.addState(new int[]{
                android.R.attr.state_empty
        }, empty);
        // Reached only by pressed keys that are not checkable, empty or active.
        sd.addState(new int[]{
                android.R.attr.state_pressed
        }, pressed);
        // An empty state set matches any view, so it has to be the final entry or it would hide
        // the entries after it.
        sd.addState(new int[]{}, normal);
        return sd;
    }

    /** Returns null when every loaded state is a plain ColorDrawable. */
    private StateListDrawable getFunctionalKeyBackgroundFromApk(String normalString, String focusString, String pressedString) {
        // Registers pressed, then focused, then default, so a key that is both pressed and focused
        // shows the pressed image.
        final StateListDrawable sd = new StateListDrawable();
        // Stays true only while every drawable loaded so far is a ColorDrawable; when all three
        // names are empty nothing is loaded and it also stays true.
        boolean isNull = true;
        // An empty or null name adds no entry for that state.
        if (!TextUtils.isEmpty(pressedString)) {
            final Drawable pressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, pressedString, mApkPackageName);
            sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
            // instanceof is false for null, so a null result from the loader also clears the flag.
            if (!(pressed instanceof ColorDrawable)) {
                isNull = false;
            }
        }
        if (!TextUtils.isEmpty(focusString)) {
            final Drawable focus = ResourcesUtil.getDrawableFromRes(mThemeApkResources, focusString, mApkPackageName);
            sd.addState(new int[]{android.R.attr.state_focused}, focus);
            if (!(focus instanceof ColorDrawable)) {
                isNull = false;
            }
        }
        if (!TextUtils.isEmpty(normalString)) {
            final Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, normalString, mApkPackageName);
            sd.addState(new int[]{}, normal);
            if (!(normal instanceof ColorDrawable)) {
                isNull = false;
            }
        }
        // Example: pressed and normal both ColorDrawable gives null; one bitmap among them gives
        // the StateListDrawable.
        if (isNull) {
            return null;
        } else {
            return sd;
        }
    }

    private StateListDrawable getSpaceBarKeyBackgroundFromApk() {
        // The focus name equals the normal name, so only the pressed entry differs in look.
        return getStateDrawableFromApk(SPACE_BAR_KEY_NORMAL_RES,
                SPACE_BAR_KEY_FOCUS_RES, SPACE_BAR_KEY_PRESSED_RES);
    }

    private StateListDrawable getMoreKeyBackgroundFromApk() {
        // The normal and focus names are the same resource.
        return getStateDrawableFromApk(MORE_KEY_NORMAL_RES, MORE_KEY_FOCUS_RES,
                MORE_KEY_PRESSED_RES);
    }

    private StateListDrawable getMoreSuggestionKeyBackgroundFromApk() {
        // Same pattern as the more key background, using the more-suggestion names.
        return getStateDrawableFromApk(MORE_SUGGESTION_KEY_NORMAL_RES,
                MORE_SUGGESTION_KEY_FOCUS_RES, MORE_SUGGESTION_KEY_PRESSED_RES);
    }

    private Drawable[] getSuggestionKeyBackgroundFromApk() {
        // A fresh array on each call, with one loader call per slot.
        Drawable[] normal = new Drawable[MAX_SUGGESTION_IN_STRIP];
        for (int i = 0; i < MAX_SUGGESTION_IN_STRIP; i++) {
            normal[i] = ResourcesUtil.getDrawableFromRes(mThemeApkResources,
                    BTN_SUGGESTION_WORD_BACKGROUND, mApkPackageName);
        }
        return normal;
    }

    /**
     * Adds entries in the same order as getFunctionalKeyBackgroundFromApk but never returns null;
     * with all names empty, the StateListDrawable has no entries.
     */
    private StateListDrawable getStateDrawableFromApk(String normalString, String focusString, String pressedString) {
        final StateListDrawable sd = new StateListDrawable();
        if (!TextUtils.isEmpty(pressedString)) {
            final Drawable pressed = ResourcesUtil.getDrawableFromRes(mThemeApkResources, pressedString, mApkPackageName);
            sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (!TextUtils.isEmpty(focusString)) {
            final Drawable focus = ResourcesUtil.getDrawableFromRes(mThemeApkResources, focusString, mApkPackageName);
            sd.addState(new int[]{android.R.attr.state_focused}, focus);
        }
        if (!TextUtils.isEmpty(normalString)) {
            final Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, normalString, mApkPackageName);
            sd.addState(new int[]{}, normal);
        }
        return sd;
    }

    private StateListDrawable getKeyPreviewBackgroundFromApk() {
        // Two-state entries go first, so a key at the right edge with more keys gets rightMore
        // instead of right.
        StateListDrawable sd = new StateListDrawable();

        final Drawable normal = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_NORMAL_RES, mApkPackageName);
        final Drawable left = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_LEFT_RES, mApkPackageName);
        final Drawable more = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_MORE_RES, mApkPackageName);
        final Drawable right = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_RIGHT_RES, mApkPackageName);
        final Drawable leftMore = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_LEFT_MORE_RES, mApkPackageName);
        final Drawable rightMore = ResourcesUtil.getDrawableFromRes(mThemeApkResources, PREVIEW_RIGHT_MORE_RES, mApkPackageName);

        // Example: states right_edge and has_morekeys match here first; right_edge alone skips the
        // first two entries and matches the right entry.
        sd.addState(new int[]{R.attr.state_right_edge, R.attr.state_has_morekeys}, rightMore);
        sd.addState(new int[]{R.attr.state_left_edge, R.attr.state_has_morekeys}, leftMore);
        sd.addState(new int[]{R.attr.state_right_edge}, right);
        sd.addState(new int[]{R.attr.state_left_edge}, left);
        // Reached only when the key is at neither edge, since every edge case matched one of the
        // entries above.
        sd.addState(new int[]{R.attr.state_has_morekeys}, more);
        // The default entry when no edge or more-keys state is set.
        sd.addState(new int[]{}, normal);

        return sd;
    }

    /**
     * May return null when the function key drawables are all ColorDrawables.
     */
    public Drawable getFunctionalKeyBackground() {
        return mFunctionalKeyBackground;
    }

    public Drawable getSpaceBarBackground() {
        return mSpaceBarBackground;
    }

    /**
     * Always non-null, since the constructor stores a new StateListDrawable here.
     */
    public Drawable getMainKeyBackground() {
        return mMainKeyBackground;
    }

    public Drawable getMoreKeyBackground() {
        return mMoreKeyBackground;
    }

    public Drawable getMoreSuggestionKeyBackground() {
        return mMoreSuggestionKeyBackground;
    }

    /**
     * Returns the stored array itself, so a change made by one caller is seen by every later
     * caller.
     */
    public Drawable[] getSuggestionKeyBackground() {
        return mSuggestionKeyBackgrounds;
    }

    /**
     * Always a StateListDrawable built once in the constructor.
     */
    public Drawable getKeyPreviewViewBackground() {
        return mKeyPreviewViewBackground;
    }

    /**
     * Returns whatever the loader gave for the main background name.
     */
    public Drawable getMainKeyboardViewBackground() {
        return mMainKeyboardViewBackground;
    }

    /**
     * Comes from the same resource name as the main keyboard background.
     */
    public Drawable getEmojiKeyboardViewBackground() {
        return mEmojiKeyboardViewBackground;
    }

    public Drawable getSuggestionBackground() {
        return mSuggestionBackground;
    }

    public Drawable getMoreSuggestionKeyboardViewBackground() {
        return mMoreSuggestionKeyboardViewBackground;
    }

    public Drawable getMoreKeysKeyboardViewBackground() {
        return mMoreKeysKeyboardViewBackground;
    }

    /**
     * Each of the five strip button getters returns its own StateListDrawable built from the same
     * names.
     */
    public Drawable getBtnKeyboardBackground() {
        return mBtnKeyboardBackground;
    }

    public Drawable getBtnMoreSuggestionStripKeyBackground() {
        return mBtnMoreSuggestionStripKeyBackground;
    }

    public Drawable getBtnHideMenuBackground() {
        return mBtnHideMenuBackground;
    }

    public Drawable getBtnSettingButtonBackground() {
        return mBtnSettingButtonBackground;
    }

    public Drawable getBtnViceKeyBackground() {
        return mBtnViceKeyBackground;
    }

    /**
     * The divider drawable exactly as loaded.
     */
    public Drawable getSuggestionStripDivider() {
        return mSuggestionStripDivider;
    }

    /**
     * This getter and the ones below it can return null, since each field comes from the
     * null-returning helper.
     */
    public Drawable getCommaBackground() {
        return mCommaBackground;
    }

    public Drawable getToEmojiBackground() {
        return mToEmojiBackground;
    }

    public Drawable getPeriodBackground() {
        return mPeriodBackground;
    }

    public Drawable getSlashBackground() {
        return mSlashBackground;
    }

    public Drawable getUnderlineBackground() {
        return mUnderlineBackground;
    }

    public Drawable getToSymbolBackground() {
        return mToSymbolBackground;
    }

    /**
     * Null when both delete drawables are ColorDrawable instances.
     */
    public Drawable getDeleteBackground() {
        return mDeleteBackground;
    }

}
