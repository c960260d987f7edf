/*
 * Swaps one palette view at a time (emoji, GIF, emoji art, emoticon) into a content frame when
 * PalettesActionBar reports a tab change. onFinishInflate builds the tab bar and inflates each
 * palette once, detached. Each onChangedTo* handler then clears the frame, adds its view, stores
 * the category in shared preferences and highlights the tab. mCurrentCategoryId blocks a switch to
 * the palette already shown. changeToPalettesByCategoryPageId replays the stored choice.
 */
package com.zalvilor.android.keyboard.palettes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.palettes.emojiart.EmojiArtPalettesView;
import com.zalvilor.android.keyboard.palettes.emoticon.EmoticonPalettesView;
import com.zalvilor.android.keyboard.palettes.gif.GifPalettesView;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;

/**
 * Hosts the palette tab bar and one content frame, and swaps a single palette view into the frame
 * per tab. mCurrentCategoryId holds the category id on show.
 */
public class ExpressionPalettes extends LinearLayout implements PalettesActionBar.OnTabChangedListener {

    private PalettesActionBar mPalettesActionBar;
    private GifPalettesView mGifPalettesView;
    private EmojiArtPalettesView mEmojiArtPalettesView;
    private EmojiPalettesView mEmojiPalettesView;
    private EmoticonPalettesView mEmoticonPalettesView;
    private FrameLayout mContent;
    private KeyboardActionListener mKeyboardActionListener;

    private SharedPreferences mSharedPreferences;

    /**
     * Category now in mContent; each onChangedTo* handler compares against it, so a repeated tap
     * or restore does nothing.
     */
    private int mCurrentCategoryId = PalettesCategory.ALPHABET;

    public ExpressionPalettes(Context context) {
        super(context);
    }


    public ExpressionPalettes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionPalettes(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Ignores the parent's measure specs and forces keyboard size plus the suggestion strip. For
     * example, with a default width of 1080 and no padding, the width is 1080. The height is the
     * default keyboard height plus the strip height plus top and bottom padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        final int height = ResourceUtils.getDefaultKeyboardHeight(res)
                + res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Palettes are inflated with a null parent, so they stay detached until a tab adds one to
     * mContent; the null checks keep a palette that already exists. The action bar gets one tab
     * per category name, six in all, and this view as its listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPalettesActionBar = (PalettesActionBar) findViewById(R.id.palettes_action_bar);
        mPalettesActionBar.setOnTabChangedListener(this);
        mPalettesActionBar.fill(PalettesCategory.getCategoryNames());
        if (mEmojiPalettesView == null) {
            mEmojiPalettesView = (EmojiPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.emoji_palettes_view, null);
        }
        if (mGifPalettesView == null) {
            mGifPalettesView = (GifPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.gif_palettes_view, null);
        }
        if (mEmojiArtPalettesView == null) {
            mEmojiArtPalettesView = (EmojiArtPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.emojiart_keyboard_palettes_view, null);
        }
        if (mEmoticonPalettesView == null) {
            mEmoticonPalettesView = (EmoticonPalettesView) LayoutInflater.from(getContext()).inflate(R.layout.emoticon_palettes_view, null);
        }
        mContent = (FrameLayout) findViewById(R.id.palettes_content_frame);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /**
     * Resetting mCurrentCategoryId to ALPHABET makes the next changeToPalettesByCategoryPageId re-add the
     * palette view, because no stored id equals 0.
     */
    public void stopExpressionPalettes() {
        mEmojiPalettesView.stopEmojiPalettes();
        mGifPalettesView.stopGifPalettes();
        mCurrentCategoryId = PalettesCategory.ALPHABET;
    }

    /**
     * Only the emoji palette receives the key visual attributes. The emoji art and emoticon
     * palettes take just the icon set, to theme their delete keys, and the GIF palette gets
     * nothing here.
     */
    public void startPalettes(KeyVisualAttributes keyVisualAttr, KeyboardIconsSet keyboardIconsSet) {
        mEmojiPalettesView.startEmojiPalettes(keyVisualAttr, keyboardIconsSet);
        mEmojiArtPalettesView.switchDeleteKeyTheme(keyboardIconsSet);
        mEmoticonPalettesView.switchDeleteKeyTheme(keyboardIconsSet);
    }


    public void setHardwareAcceleratedDrawingEnabled(boolean isHardwareAcceleratedDrawingEnabled) {
        mEmojiPalettesView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
        mGifPalettesView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
    }


    /**
     * The listener is also kept here because onChangedToQwerty sends the return-to-alphabet key
     * through it; the emoji art palette takes it via setOnKeyboardActionListener.
     */
    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mEmojiPalettesView.setKeyboardActionListener(listener);
        mGifPalettesView.setKeyboardActionListener(listener);
        mEmoticonPalettesView.setKeyboardActionListener(listener);
        mEmojiArtPalettesView.setOnKeyboardActionListener(listener);

        mKeyboardActionListener = listener;
    }

    /**
     * Leaves the palettes by sending CODE_ALPHA_FROM_EMOJI as a press followed by a release, as if
     * that key had been tapped. The stored category is not rewritten, so a later
     * changeToPalettesByCategoryPageId reopens the last palette, and the reset to ALPHABET lets it
     * pass the guard. With no listener set, the handler only stops the GIF palette and resets the
     * id.
     */
    @Override
    public void onChangedToQwerty() {
        if (mCurrentCategoryId != PalettesCategory.ALPHABET) {
            mGifPalettesView.stopGifPalettes();
            if (mKeyboardActionListener != null) {
                mKeyboardActionListener.onCodeInput(Keyboard.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
                mKeyboardActionListener.onReleaseKey(Keyboard.CODE_ALPHA_FROM_EMOJI, false);
            }
            mCurrentCategoryId = PalettesCategory.ALPHABET;
        }
    }

    /**
     * removeAllViews must come first. Palettes are only ever added to mContent, so clearing it
     * ensures the emoji view has no parent, because addView throws for a child that already has
     * one. resetActionIcon runs before mCurrentCategoryId changes.
     */
    @Override
    public void onChangedToEmoji() {
        if (mCurrentCategoryId != PalettesCategory.EMOJI) {
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "emoji_tab_click");
            mContent.removeAllViews();
            mContent.addView(mEmojiPalettesView);
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, PalettesCategory.EMOJI);
            resetActionIcon(PalettesCategory.EMOJI, mCurrentCategoryId);
            mCurrentCategoryId = PalettesCategory.EMOJI;
        }
    }


    /**
     * The GIF palette is stopped before it is re-added, and startFirstPalettes is called after
     * addView, so it restarts on every entry to this tab.
     */
    @Override
    public void onChangedToGif() {
        if (mCurrentCategoryId != PalettesCategory.GIF) {
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "gif_tab_click");
            mGifPalettesView.stopGifPalettes();
            mContent.removeAllViews();
            mContent.addView(mGifPalettesView);
            mGifPalettesView.startFirstPalettes();
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, PalettesCategory.GIF);
            resetActionIcon(PalettesCategory.GIF, mCurrentCategoryId);
            mCurrentCategoryId = PalettesCategory.GIF;
        }
    }

    /**
     * Only stores the choice and highlights the tab; mContent is left alone, so the previous
     * palette stays on screen. The sticker tab is GONE in PalettesActionBar.fill, so this handler
     * is reached through a stored STICKER id.
     */
    @Override
    public void onChangedToSticker() {
        if (mCurrentCategoryId != PalettesCategory.STICKER) {
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, PalettesCategory.STICKER);
            resetActionIcon(PalettesCategory.STICKER, mCurrentCategoryId);
            mCurrentCategoryId = PalettesCategory.STICKER;
        }
    }

    @Override
    public void onChangedToLoveyou() {
        if (mCurrentCategoryId != PalettesCategory.LOVEYOU) {
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "emojiart_tab_click");
            mContent.removeAllViews();
            mContent.addView(mEmojiArtPalettesView);
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, PalettesCategory.LOVEYOU);
            resetActionIcon(PalettesCategory.LOVEYOU, mCurrentCategoryId);
            mCurrentCategoryId = PalettesCategory.LOVEYOU;
        }
    }

    @Override
    public void onChangedToEmoticon() {
        if (mCurrentCategoryId != PalettesCategory.EMOTICON) {
            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "emoticon_tab_click");
            mContent.removeAllViews();
            resetActionIcon(PalettesCategory.EMOTICON, mCurrentCategoryId);
            mContent.addView(mEmoticonPalettesView);
            Settings.writeLastTypedGifCategoryPageId(mSharedPreferences, PalettesCategory.EMOTICON);
            mCurrentCategoryId = PalettesCategory.EMOTICON;
        }
    }

    /**
     * Reopens the palette stored by the last onChangedTo* handler. A stored ALPHABET (0) or any
     * unknown value falls to the default and opens emoji. If the stored id equals
     * mCurrentCategoryId, for example GIF while GIF is showing, the handler's guard makes this a
     * no-op.
     */
    public void changeToPalettesByCategoryPageId() {
        switch (Settings.readLastTypedGifCategoryPageId(mSharedPreferences)) {
            case PalettesCategory.EMOJI:
                onChangedToEmoji();
                break;
            case PalettesCategory.GIF:
                onChangedToGif();
                break;
            case PalettesCategory.STICKER:
                onChangedToSticker();
                break;
            case PalettesCategory.EMOTICON:
                onChangedToEmoticon();
                break;
            case PalettesCategory.LOVEYOU:
                onChangedToLoveyou();
                break;
            default:
                onChangedToEmoji();
                break;
        }
    }

    /**
     * Works because tab positions equal category ids; for example, GIF has id 2 and is the third
     * tab.
     */
    public void resetActionIcon(int postIndex, int preIndex) {
        mPalettesActionBar.resetTabIcon(postIndex);
    }
}
