package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.palettes.ExpressionPalettes;
import com.zalvilor.android.keyboard.settingmenu.CommonMenu;
import com.zalvilor.android.keyboard.theme.ColorTheme;
import com.zalvilor.android.keyboard.theme.DrawableTheme;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.Constans;

import java.io.File;

/**
 * Owns the keyboard's input view (the strip with the menu button, the letter keyboard, the
 * expression palettes and the menu) and switches between them, the keyboard layouts and the
 * themes. LatinIME binds it with {@link #init(LatinIME)}.
 */
public class KeyboardSwitcher {

    private static KeyboardSwitcher sInstance;

    private LatinIME mLatinIME;
    private View mCurrentInputView;
    private View mMainKeyboardFrame;
    private View mSuggestStrip;
    private MainKeyboardView mKeyboardView;
    private ExpressionPalettes mExpressionPalettes;
    private CommonMenu mCommonMenu;
    private int mKeyboardId = Keyboard.KEYBOARD_ID_ALPHABET;
    private boolean mIsSplitLayoutOffered;
    private boolean mIsSplitLayout;

    private KeyboardSwitcher() {
    }

    /**
     * The process's switcher, made on first use: the store may switch themes before the keyboard
     * has started.
     */
    public static KeyboardSwitcher getInstance() {
        if (sInstance == null) {
            sInstance = new KeyboardSwitcher();
        }
        return sInstance;
    }

    /**
     * Binds the switcher to the service that has just been created, and loads the selected theme.
     */
    public static void init(final LatinIME latinIme) {
        final KeyboardSwitcher switcher = getInstance();
        switcher.mLatinIME = latinIme;
        final ThemeInfo selectedTheme = ThemeDbOperator.querySelectedTheme(latinIme);
        switcher.loadTheme(latinIme, selectedTheme != null
                && selectedTheme.getId() >= KeyboardTheme.THEME_PACKAGE_MIN_ID);
    }

    public LatinIME getLatinIME() {
        return mLatinIME;
    }

    /**
     * The EditorInfo of the editor the keyboard types into.
     */
    public EditorInfo getEditorInfo() {
        return mLatinIME.getCurrentInputEditorInfo();
    }

    /**
     * Inflates a new input view, showing the letter keyboard in the current theme.
     */
    public View onCreateInputView() {
        // The palettes hold support library views, which need an AppCompat theme.
        final Context context = new ContextThemeWrapper(mLatinIME, R.style.KeyboardTheme);
        mCurrentInputView = LayoutInflater.from(context).inflate(R.layout.input_view, null);
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mSuggestStrip = mCurrentInputView.findViewById(R.id.suggest_strip);
        mKeyboardView = (MainKeyboardView) mCurrentInputView.findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboardActionListener(mLatinIME);
        mExpressionPalettes = (ExpressionPalettes) mCurrentInputView.findViewById(
                R.id.expression_palettes);
        mExpressionPalettes.setKeyboardActionListener(mLatinIME);
        mCommonMenu = (CommonMenu) mCurrentInputView.findViewById(R.id.common_menu);
        // A turned screen makes the input view again, and may offer the split layout or not.
        resetParamSplitValues();
        mCurrentInputView.findViewById(R.id.menu_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mCommonMenu.showCommonMenu();
                    }
                });
        setKeyboard(mKeyboardId);
        return mCurrentInputView;
    }

    public View getInputView() {
        return mCurrentInputView;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    public ExpressionPalettes getExpressionPalettes() {
        return mExpressionPalettes;
    }

    public CommonMenu getCommonMenu() {
        return mCommonMenu;
    }

    /**
     * Builds the keyboard with the given id again, with the split setting, the font type and the
     * theme as they are now, and shows it.
     */
    public void setKeyboard(final int keyboardId) {
        mKeyboardId = keyboardId;
        final Resources res = mLatinIME.getResources();
        mKeyboardView.setKeyboard(new Keyboard(res,
                ResourceUtils.getDefaultKeyboardWidth(res),
                ResourceUtils.getDefaultKeyboardHeight(res), mIsSplitLayout));
        mKeyboardView.setKeyTypeface(readKeyTypeface());
        final SelfDefineTheme selfDefineTheme = SelfDefineTheme.getInstance();
        if (selfDefineTheme.mIsSelfEnable) {
            final DrawableTheme drawableTheme = selfDefineTheme.getDrawableTheme();
            final ColorTheme colorTheme = selfDefineTheme.getColorTheme();
            final Drawable mainKeyBackground = drawableTheme.getMainKeyBackground();
            // A package whose functional key states are all plain colours has none.
            final Drawable functionalKeyBackground = drawableTheme.getFunctionalKeyBackground();
            // A package without a delete key icon gives a transparent colour in its place.
            final Drawable deleteKeyIcon = selfDefineTheme.getIconTheme().getDeleteKey();
            mKeyboardView.setBackground(drawableTheme.getMainKeyboardViewBackground());
            mKeyboardView.setKeyStyle(mainKeyBackground, functionalKeyBackground != null
                    ? functionalKeyBackground : mainKeyBackground,
                    drawableTheme.getSpaceBarBackground(), colorTheme.getKeyTextColor(),
                    deleteKeyIcon instanceof ColorDrawable ? null : deleteKeyIcon);
            mKeyboardView.setSizeTheme(selfDefineTheme.getSizeTheme());
            mSuggestStrip.setBackground(drawableTheme.getSuggestionBackground());
        } else {
            final Drawable keyBackground = res.getDrawable(R.drawable.btn_keyboard_key_colorkey);
            mKeyboardView.setBackgroundResource(R.color.keyboard_background_colorkey);
            mKeyboardView.setKeyStyle(keyBackground, keyBackground, keyBackground,
                    res.getColor(R.color.keyboard_key_text_colorkey), null);
            mKeyboardView.setSizeTheme(null);
            mSuggestStrip.setBackgroundResource(R.color.keyboard_suggest_strip_colorkey);
        }
    }

    public int getkeyboardId() {
        return mKeyboardId;
    }

    /**
     * The typeface the stored font type names: a font under the assets' font folder, or a
     * downloaded font file given by its full path. A font chosen so wins over the theme's; with
     * none stored, the theme package's typeface while it is on, else the default typeface.
     */
    private Typeface readKeyTypeface() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mLatinIME);
        final String fontType = Settings.readFontType(prefs);
        if (TextUtils.isEmpty(fontType)) {
            final SelfDefineTheme selfDefineTheme = SelfDefineTheme.getInstance();
            return selfDefineTheme.mIsSelfTypeFaceEnable
                    ? selfDefineTheme.getTypefaceTheme().getKeyTypeface() : Typeface.DEFAULT;
        }
        if (fontType.startsWith(File.separator)) {
            return Typeface.createFromFile(fontType);
        }
        return Typeface.createFromAsset(mLatinIME.getAssets(), Constans.MENU_FONT_PATH + fontType);
    }

    /**
     * Reads again whether the screen offers the split layout and the split setting; the next
     * setKeyboard splits the keys when both ask for it.
     */
    public void resetParamSplitValues() {
        mIsSplitLayoutOffered = mLatinIME.getResources().getBoolean(
                R.bool.config_split_layout_offered);
        mIsSplitLayout = mIsSplitLayoutOffered && Settings.getInstance().readSplitKeyboard(
                PreferenceManager.getDefaultSharedPreferences(mLatinIME));
    }

    /**
     * Whether this screen offers the split layout; the menu shows its Layout entry only then.
     */
    public boolean getIsSplitLayout() {
        return mIsSplitLayoutOffered;
    }

    /**
     * Shows the expression palettes in place of the strip and the keyboard, on the tab that was
     * open last (the emoji key).
     */
    public void showExpressionPalettes() {
        mExpressionPalettes.startPalettes(new KeyVisualAttributes(), new KeyboardIconsSet());
        mExpressionPalettes.changeToPalettesByCategoryPageId();
        mMainKeyboardFrame.setVisibility(View.GONE);
        mExpressionPalettes.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the expression palettes and shows the letter keyboard again (the palettes' ABC tab).
     */
    public void hideExpressionPalettes() {
        mExpressionPalettes.stopExpressionPalettes();
        mExpressionPalettes.setVisibility(View.GONE);
        mMainKeyboardFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the theme with the given id in the theme table and loads it: a theme package
     * through SelfDefineTheme, while a built-in theme turns the self-defined theme off. An input
     * view that is showing is made again in the new theme. An id that is not in the theme table
     * changes nothing.
     */
    public void switchThemeById(final int themeId) {
        final Context context = mLatinIME != null ? mLatinIME : ImeApplication.getInstance();
        final KeyboardTheme keyboardTheme = KeyboardTheme.searchKeyboardThemeById(context, themeId);
        if (keyboardTheme == null) {
            return;
        }
        ThemeDbOperator.setSelected(context, themeId);
        loadTheme(context, keyboardTheme.isThemePackage());
        if (mCurrentInputView != null) {
            mLatinIME.setInputView(onCreateInputView());
        }
    }

    /**
     * Loads the selected theme package, or turns the self-defined theme off for a built-in theme.
     * A package whose file is gone has had its row deleted by SelfDefineTheme.init, and the
     * keyboard keeps its own look.
     */
    private void loadTheme(final Context context, final boolean isThemePackage) {
        final SelfDefineTheme selfDefineTheme = SelfDefineTheme.getInstance();
        if (isThemePackage && selfDefineTheme.init(context)) {
            return;
        }
        if (isThemePackage) {
            KeyboardTheme.updateAvailableThemeArray(context);
        }
        selfDefineTheme.mIsSelfEnable = false;
        selfDefineTheme.mIsSelfTypeFaceEnable = false;
    }
}
