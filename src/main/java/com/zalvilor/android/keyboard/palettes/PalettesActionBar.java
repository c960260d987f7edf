/*
 * Provides the bottom tab bar for the palettes. fill adds one icon per category, and a tap
 * forwards the tab's category id to the single OnTabChangedListener and recolors the tabs. Colors
 * come from the custom theme when it is enabled and otherwise from resources. A tab's child index,
 * its tag and its category id must coincide, because one number both picks the callback and
 * selects the highlighted child.
 */
package com.zalvilor.android.keyboard.palettes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;

public class PalettesActionBar extends LinearLayout implements View.OnClickListener {

    private OnTabChangedListener mOnTabChangedListener;

    private int mBottomBackgroundColor;
    private int mBottomTabIconNormalColor;
    private int mBottomTabIconSelectedColor;
    private int mBottomTabSelectedBackgroundColor;

    public PalettesActionBar(Context context) {
        this(context, null);
    }

    public PalettesActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so every construction path resolves the four colors
     * once; the fields are not set anywhere else.
     */
    public PalettesActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mBottomBackgroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiBottomBackground();
            mBottomTabIconNormalColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiBottomIconNormal();
            mBottomTabIconSelectedColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiBottomIconPressed();
            mBottomTabSelectedBackgroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiBottomIconPressedBackground();
        } else {
            mBottomBackgroundColor = getResources().getColor(R.color.palettes_actionbar_background_color);
            mBottomTabIconNormalColor = getResources().getColor(R.color.palettes_actionbar_tab_normal_color);
            mBottomTabIconSelectedColor = getResources().getColor(R.color.palettes_actionbar_tab_selected_color);
            mBottomTabSelectedBackgroundColor = getResources().getColor(R.color.palettes_action_tab_selected_background_color);
        }
    }

    /**
     * Repaints the bar background and highlights postIndex without calling the listener.
     * ExpressionPalettes calls it on each palette switch, so a tap through onClick applies the
     * same highlight twice.
     */
    public void resetTabIcon(int postIndex) {
        setBackgroundColor(mBottomBackgroundColor);
        updateTabStatListColor(postIndex);

    }


    /**
     * Each tab gets weight 1.0, so visible tabs split the width evenly; the STICKER tab is GONE
     * and takes no space, leaving five. categoryNames only sets the count, because icon and tag
     * come from PalettesCategory by index. Calling fill again appends a second set of tabs.
     */
    public void fill(String[] categoryNames) {
        for (int i = 0; i < categoryNames.length; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.emoji_keyboard_tab_icon, null);
            imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            params.gravity = Gravity.CENTER;// 显示图标居中
            if (i == PalettesCategory.STICKER){
                imageView.setVisibility(View.GONE);
            }
            imageView.setLayoutParams(params);
            imageView.setImageResource(PalettesCategory.getCategoryTabIcon(i));
            imageView.setTag(PalettesCategory.getCategoryIds()[i]);
            imageView.setOnClickListener(this);
            addView(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap does nothing at all, not even recoloring.
        if (mOnTabChangedListener != null) {
            // The tag is the boxed category id set in fill; unboxing assumes the clicked view is
            // one of those tabs.
            int tabId = (int) v.getTag();
            switch (tabId) {
                case PalettesCategory.ALPHABET:
                    mOnTabChangedListener.onChangedToQwerty();
                    break;
                case PalettesCategory.EMOJI:
                    mOnTabChangedListener.onChangedToEmoji();
                    break;
                case PalettesCategory.GIF:
                    mOnTabChangedListener.onChangedToGif();
                    break;
                case PalettesCategory.STICKER:
                    mOnTabChangedListener.onChangedToSticker();
                    break;
                case PalettesCategory.LOVEYOU:
                    mOnTabChangedListener.onChangedToLoveyou();
                    break;
                case PalettesCategory.EMOTICON:
                    mOnTabChangedListener.onChangedToEmoticon();
                    break;
                default:
                    break;
            }
            // tabId doubles as the child index here; an unknown id skips every callback and leaves
            // all tabs in normal colors.
            updateTabStatListColor(tabId);
        }
    }


    /**
     * Gives the child at position the selected tint and background and every other child the
     * normal ones. The cast requires every child to be an ImageView, as fill's tabs are. A
     * position past the last child, for example 6, leaves all tabs normal.
     */
    private void updateTabStatListColor(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView tabIv = (ImageView) getChildAt(i);
            if (position == i) {
                tabIv.setColorFilter(mBottomTabIconSelectedColor);
                tabIv.setBackgroundColor(mBottomTabSelectedBackgroundColor);
            } else {
                tabIv.setColorFilter(mBottomTabIconNormalColor);
                tabIv.setBackgroundColor(mBottomBackgroundColor);
            }
        }
    }


    /**
     * Has one callback per category; onClick picks the callback from the tapped tab's id.
     */
    public interface OnTabChangedListener {

        void onChangedToQwerty();

        void onChangedToEmoji();

        void onChangedToGif();

        void onChangedToSticker();

        void onChangedToLoveyou();

        void onChangedToEmoticon();
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        mOnTabChangedListener = onTabChangedListener;
    }
}
