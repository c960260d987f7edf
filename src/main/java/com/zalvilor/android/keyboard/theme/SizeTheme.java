/*
 * Supplies fixed size, ratio, padding and timing values for keyboard drawing when a self-defined
 * theme is active. Every value is a constant set in the constructor. Getters for pixel-like
 * quantities pass the stored number through ScreenUtils.dip2px with the held Context, so their
 * results depend on that Context. Ratio, alpha and timing getters return the stored number
 * unchanged. The Context must be set at construction, before any scaled getter is called.
 */
package com.zalvilor.android.keyboard.theme;

import android.content.Context;
import android.content.res.Resources;

import com.zalvilor.android.keyboard.utils.ScreenUtils;

public class SizeTheme {

    /**
     * Letter and label text each have a ratio and an absolute size; here the sizes are -1 and the
     * ratios carry real values, and callers choose which one applies.
     */
    private final float mLetterRatio;
    private final int mLetterSize;

    private final float mLabelRatio;
    private final int mLabelSize;

    /**
     * Ratio fields are stored and returned as plain multipliers, never scaled through the Context.
     */
    private final float mHintLetterRatio;

    /**
     * For the more-suggestions panel the pattern is reversed: the ratios are -1 and the sizes are
     * 18, scaled on read.
     */
    private final float mMoreSuggestionLetterRatio;
    private final int mMoreSuggestionLetterSize;

    private final float mMoreSuggestionLabelRatio;
    private final int mMoreSuggestionLabelSize;

    private final float mMoreSuggestionHintLetterRatio;

    private final float mLargeLetterRatio;
    private final float mShiftedLetterHintRatio;

    private final float mPreviewTextRatio;
    private final float mHintLabelRatio;

    private final float mHintLabelVerticalAdjustment;

    private final float mLabelOffCenterRatio;
    private final float mHintLabelOffCenterRatio;

    private final int mPreviewOffset;
    private final int mPreviewHeight;

    private final int mGesturePreviewTextSize;
    private final int mGesturePreviewTextOffset;

    private final float mGesturePreviewHorizontalPadding;
    private final float mGesturePreviewVerticalPadding;

    private final float mGesturePreviewRoundRadius;

    private final float mTrailStartWidth;
    private final float mTrailEndWidth;

    private final float mTrailBodyRatio;
    private final float mTrailShadowRatio;

    private final int mFadeoutStartDelay;
    private final int mFadeoutDuration;

    private final int mUpdateInterval;
    private final float mLanguageOnSpaceBarTextRatio;

    private final float mLanguageOnSpaceBarTextShadowRadius;
    private final int mLanguageOnSpaceBarFinalAlpha;

    private final float mSpaceBarIconWidthRatio;
    private final float mKeyHintLetterPadding;

    private final float mKeyPopupHintLetterPadding;
    private final String mKeyPopupHintLetter;

    private final float mKeyShiftedLetterHintPadding;
    private final float mKeyTextShadowRadius;

    /**
     * Needed only by the scaled getters; each call converts again rather than caching a pixel
     * value.
     */
    private Context mContext;

    public SizeTheme(Context context, Resources resources, String packageName) {
        mContext = context;
        mLetterRatio = 0.55f;
        // -1 is handed back unchanged by getLetterSize and getLabelSize, so a caller that treats
        // it as a size gets a negative number.
        mLetterSize = -1;
        mLabelRatio = 0.34f;
        mLabelSize = -1;
        mHintLetterRatio = 0.25f;
        mMoreSuggestionLetterRatio = -1;
        mMoreSuggestionLetterSize = 18;
        mMoreSuggestionLabelRatio = -1;
        mMoreSuggestionLabelSize = 18;
        mMoreSuggestionHintLetterRatio = 0.18f;
        mLargeLetterRatio = 0.65f;
        mShiftedLetterHintRatio = 0.35f;
        mPreviewTextRatio = 0.82f;
        mHintLabelRatio = 0.44f;
        mHintLabelVerticalAdjustment = 0.2f;
        // A negative off-center ratio is kept as is, so the label offset it feeds has the opposite
        // sign to the hint label's 2.
        mLabelOffCenterRatio = -1.75f;
        mHintLabelOffCenterRatio = 2f;
        // These whole numbers are stored unscaled; getPreviewOffset and getPreviewHeight pass 26
        // and 90 to dip2px on each call.
        mPreviewOffset = 26;
        mPreviewHeight = 90;
        mGesturePreviewTextSize = 24;
        mGesturePreviewTextOffset = 73;
        mGesturePreviewHorizontalPadding = 24;
        mGesturePreviewVerticalPadding = 16;
        mGesturePreviewRoundRadius = 2;
        mTrailStartWidth = 10;
        mTrailEndWidth = 2.5f;
        mTrailBodyRatio = 1.0f;
        // Kept slightly negative and returned unscaled by getTrailShadowRatio.
        mTrailShadowRatio = -0.01f;
        // Delay, duration and interval are returned as stored (100, 800, 20) with no Context
        // scaling.
        mFadeoutStartDelay = 100;
        mFadeoutDuration = 800;
        mUpdateInterval = 20;
        mLanguageOnSpaceBarTextRatio = 0.33735f;
        mLanguageOnSpaceBarTextShadowRadius = 1.0f;
        // 0x80 is 128, about half of the 0 to 255 alpha range.
        mLanguageOnSpaceBarFinalAlpha = 0x80;
        mSpaceBarIconWidthRatio = 1.0f;
        mKeyHintLetterPadding = 4.0f;
        mKeyPopupHintLetterPadding = 2.0f;
        // The Unicode horizontal ellipsis, returned as the popup hint text.
        mKeyPopupHintLetter = "\u2026";
        mKeyShiftedLetterHintPadding = 2.0f;
        // Returned raw by getKeyTextShadowRadius, so callers receive -1.0f, not a scaled radius.
        mKeyTextShadowRadius = -1.0f;
    }

    public float getLetterRatio() {
        return mLetterRatio;
    }

    public int getLetterSize() {
        return mLetterSize;
    }

    public float getLabelRatio() {
        return mLabelRatio;
    }

    public int getLabelSize() {
        return mLabelSize;
    }

    public float getHintLetterRatio() {
        return mHintLetterRatio;
    }

    public float getMoreSuggestionLetterRatio() {
        return mMoreSuggestionLetterRatio;
    }

    /**
     * The stored 18 goes through dip2px here, so the size follows the held Context's display.
     */
    public int getMoreSuggestionLetterSize() {
        return ScreenUtils.dip2px(mContext, mMoreSuggestionLetterSize);
    }

    public float getMoreSuggestionLabelRatio() {
        return mMoreSuggestionLabelRatio;
    }

    public int getMoreSuggestionLabelSize() {
        return ScreenUtils.dip2px(mContext, mMoreSuggestionLabelSize);
    }

    public float getMoreSuggestionHintLetterRatio() {
        return mMoreSuggestionHintLetterRatio;
    }

    public float getLargeLetterRatio() {
        return mLargeLetterRatio;
    }

    public float getShiftedLetterHintRatio() {
        return mShiftedLetterHintRatio;
    }

    public float getPreviewTextRatio() {
        return mPreviewTextRatio;
    }

    public float getHintLabelRatio() {
        return mHintLabelRatio;
    }

    public float getHintLabelVerticalAdjustment() {
        return mHintLabelVerticalAdjustment;
    }

    public float getLabelOffCenterRatio() {
        return mLabelOffCenterRatio;
    }

    public float getHintLabelOffCenterRatio() {
        return mHintLabelOffCenterRatio;
    }

    public int getPreviewOffset() {
        return ScreenUtils.dip2px(mContext, mPreviewOffset);
    }

    public int getPreviewHeight() {
        return ScreenUtils.dip2px(mContext, mPreviewHeight);
    }

    public int getGesturePreviewTextSize() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewTextSize);
    }

    public int getGesturePreviewTextOffset() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewTextOffset);
    }

    /**
     * These float getters return whatever dip2px yields for values such as 24, 16 or 2.5f, so any
     * rounding it applies carries into the float result.
     */
    public float getGesturePreviewHorizontalPadding() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewHorizontalPadding);
    }

    public float getGesturePreviewVerticalPadding() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewVerticalPadding);
    }

    public float getGesturePreviewRoundRadius() {
        return ScreenUtils.dip2px(mContext, mGesturePreviewRoundRadius);
    }

    public float getTrailStartWidth() {
        return ScreenUtils.dip2px(mContext, mTrailStartWidth);
    }

    public float getTrailEndWidth() {
        return ScreenUtils.dip2px(mContext, mTrailEndWidth);
    }

    public float getTrailBodyRatio() {
        return mTrailBodyRatio;
    }

    public float getTrailShadowRatio() {
        return mTrailShadowRatio;
    }

    public int getFadeoutStartDelay() {
        return mFadeoutStartDelay;
    }

    public int getFadeoutDuration() {
        return mFadeoutDuration;
    }

    public int getUpdateInterval() {
        return mUpdateInterval;
    }

    public float getLanguageOnSpaceBarTextRatio() {
        return mLanguageOnSpaceBarTextRatio;
    }

    public float getLanguageOnSpaceBarTextShadowRadius() {
        return mLanguageOnSpaceBarTextShadowRadius;
    }

    public int getLanguageOnSpaceBarFinalAlpha() {
        return mLanguageOnSpaceBarFinalAlpha;
    }

    public float getSpaceBarIconWidthRatio() {
        return mSpaceBarIconWidthRatio;
    }

    /**
     * Paddings are scaled on every read, while the popup hint letter below is a fixed string.
     */
    public float getKeyHintLetterPadding() {
        return ScreenUtils.dip2px(mContext, mKeyHintLetterPadding);
    }

    public String getKeyPopupHintLetter() {
        return mKeyPopupHintLetter;
    }

    public float getKeyPopupHintLetterPadding() {
        return ScreenUtils.dip2px(mContext, mKeyPopupHintLetterPadding);
    }

    public float getKeyShiftedLetterHintPadding() {
        return ScreenUtils.dip2px(mContext, mKeyShiftedLetterHintPadding);
    }

    public float getKeyTextShadowRadius() {
        return mKeyTextShadowRadius;
    }
}
