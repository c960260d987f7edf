/*
 * Hosts the keyboard menu's second-level panel. setItemPosition swaps in one content view chosen
 * by a CommonMenu constant and slides the panel down into place, and closeSecondLevel slides it
 * back up. Each add method clears the existing children before adding its own view, so the panel
 * shows one content view at a time. Theme, emoji and sound inflate the same layout and differ only
 * in which data setter runs on it, while the shortcut panel comes from a ShortCutController. The
 * slide distance is fixed in the attribute constructor, and onMeasure forces the size to the
 * default keyboard dimensions plus padding.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.settingmenu.shortcut.ShortCutController;

public class MenuSecondLevelView extends LinearLayout {
    private final long mAnimatorTime = 300;//ms
    private LayoutInflater mInflater;
    /**
     * Slide distance in pixels for opening and closing. It is the default keyboard height plus the
     * suggestion strip height, and it stays 0 unless the attribute constructor runs.
     */
    private int mHeight = 0;

    public MenuSecondLevelView(Context context) {
        super(context);
    }

    public MenuSecondLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For a keyboard height of 600 px and a strip of 100 px, mHeight is 700, so opening
        // animates translationY from -700 to 0 over 300 ms.
        this.mHeight = ResourceUtils.getDefaultKeyboardHeight(getResources())
                + getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
        mInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children get measured. The size it set is then replaced by the
        // default keyboard width and height plus padding, ignoring the parent's specs. The
        // suggestion strip height that mHeight includes is not counted here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        final int height = ResourceUtils.getDefaultKeyboardHeight(res) + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    public void setItemPosition(int position) {
        // A position that matches no case adds nothing and leaves the previous content in place,
        // but the open animation below still runs.
        switch (position) {
            case CommonMenu.MENU_THEME_VIEW:
                addThemeView(R.layout.common_menu_theme_emoji);
                break;
            case CommonMenu.MENU_EMOJI_VIEW:
                addEmojiView(R.layout.common_menu_theme_emoji);
                break;
            case CommonMenu.MENU_COOLFONT_VIEW:
                addCoolFontView(R.layout.common_menu_font);
                break;
            case CommonMenu.MENU_SHORTCUT_VIEW:
                addShortCutView();
                break;
            case CommonMenu.MENU_KEYBOARD_LAYOUT_VIEW:
                addKeyboardLayoutView(R.layout.common_menu_keyboard_layout);
                break;
            case CommonMenu.MENU_SOUND_VIEW:
                addSoundView(R.layout.common_menu_theme_emoji);
                break;

        }
        // The content is swapped before the slide starts, so the panel animates in with the new
        // view already attached.
        translateAnimation(-mHeight, 0);
    }

    /**
     * Only moves the panel up by mHeight; its child view stays attached until the next
     * setItemPosition replaces it.
     */
    public void closeSecondLevel() {
        translateAnimation(0, -mHeight);
    }

    private void addThemeView(int layout) {
        removeAllViews();
        // Inflating with a null parent drops the layout root's XML layout params, and the cast
        // requires that root to be a MenuThemeAndEmojiLayout.
        MenuThemeAndEmojiLayout themeView = (MenuThemeAndEmojiLayout) mInflater.inflate(layout, null);
        themeView.setThemeData(R.string.common_menu_theme_item);
        addView(themeView);
    }

    private void addEmojiView(int layout) {
        removeAllViews();
        MenuThemeAndEmojiLayout emojiView = (MenuThemeAndEmojiLayout) mInflater.inflate(layout, null);
        emojiView.setEmojiData(R.string.common_menu_emoji_item);
        addView(emojiView);
    }

    private void addSoundView(int layout) {
        removeAllViews();
        MenuThemeAndEmojiLayout soundView = (MenuThemeAndEmojiLayout) mInflater.inflate(layout, null);
        soundView.setSoundData(R.string.common_menu_sound_item);
        addView(soundView);
    }

    private void addKeyboardLayoutView(int layout) {
        removeAllViews();
        RelativeLayout baseView = (RelativeLayout) (mInflater.inflate(layout, null));

        final Resources res = getContext().getResources();
        final int height = ResourceUtils.getDefaultKeyboardHeight(res) + getPaddingTop()
                + getPaddingBottom();
        // Padding is added to the default keyboard height so this view matches the height that
        // onMeasure reports.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        baseView.setLayoutParams(params);

        addView(baseView);
    }

    private void addShortCutView() {
        removeAllViews();
        View shortCutView = (new ShortCutController(getContext())).getRootView();
        // The shortcut view gets the default keyboard height without padding, and the same params
        // object is both set on the view and passed to addView.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                ResourceUtils.getDefaultKeyboardHeight(getResources()));

        shortCutView.setLayoutParams(params);

        addView(shortCutView, params);
    }

    private void addCoolFontView(int layout) {
        removeAllViews();
        MenuThemeAndEmojiLayout fontView = (MenuThemeAndEmojiLayout) mInflater.inflate(layout, null);
        fontView.setFontData(R.string.common_menu_font_item);
        addView(fontView);
    }

    /**
     * fromY and toY are the start and end translationY values in pixels. Each call starts a new
     * animator.
     */
    private void translateAnimation(int fromY, int toY) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", fromY, toY);
        objectAnimator.setDuration(mAnimatorTime);
        objectAnimator.start();
    }

}
