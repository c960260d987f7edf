package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.keyboard.theme.SizeTheme;

/**
 * Draws a {@link Keyboard} and sends its key touches to the {@link KeyboardActionListener}: a
 * touch down is a press (onPressKey), lifting the finger on the key sends the key's code
 * (onCodeInput) and then its release (onReleaseKey).
 */
public class MainKeyboardView extends View {

    /** Letter size as a part of the key height. */
    private static final float LETTER_RATIO = 0.45f;
    /** Size of the word labels (delete, space, enter, emoji) as a part of the key height. */
    private static final float LABEL_RATIO = 0.28f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mPressedState = new int[] { android.R.attr.state_pressed };
    private final int[] mNormalState = new int[0];

    private Keyboard mKeyboard;
    private KeyboardActionListener mKeyboardActionListener;
    private Key mPressedKey;
    private Drawable mKeyBackground;
    private Drawable mFunctionalKeyBackground;
    private Drawable mSpaceKeyBackground;
    private Drawable mDeleteKeyIcon;
    private SizeTheme mSizeTheme;
    private Typeface mKeyTypeface = Typeface.DEFAULT;

    public MainKeyboardView(final Context context) {
        super(context);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * Shows the given keyboard in place of the current one.
     */
    public void setKeyboard(final Keyboard keyboard) {
        mKeyboard = keyboard;
        mPressedKey = null;
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    /**
     * Sets the look of the keys: the backgrounds drawn behind the letter keys, the functional
     * keys (delete, enter and the emoji key) and the space key (each one's pressed state shows a
     * pressed key), the colour of the labels, and the icon drawn on the delete key in place of its
     * label (none: null).
     */
    public void setKeyStyle(final Drawable keyBackground, final Drawable functionalKeyBackground,
            final Drawable spaceKeyBackground, final int keyTextColor,
            final Drawable deleteKeyIcon) {
        mKeyBackground = keyBackground;
        mFunctionalKeyBackground = functionalKeyBackground;
        mSpaceKeyBackground = spaceKeyBackground;
        mPaint.setColor(keyTextColor);
        mDeleteKeyIcon = deleteKeyIcon;
        invalidate();
    }

    /**
     * Sets the sizes of the letters and the word labels to a theme's; null keeps the keyboard's
     * own.
     */
    public void setSizeTheme(final SizeTheme sizeTheme) {
        mSizeTheme = sizeTheme;
        invalidate();
    }

    public void setKeyTypeface(final Typeface typeface) {
        mKeyTypeface = typeface;
        invalidate();
    }

    public Typeface getKeyTypeface() {
        return mKeyTypeface;
    }

    public int getKeyTextColor() {
        return mPaint.getColor();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(mKeyboard.getWidth() + getPaddingLeft() + getPaddingRight(),
                mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTypeface(mKeyTypeface);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (final Key key : mKeyboard.getKeys()) {
            final Rect bounds = key.getBounds();
            final Drawable background = key.getCode() == Keyboard.CODE_SPACE ? mSpaceKeyBackground
                    : key.isFunctional() ? mFunctionalKeyBackground : mKeyBackground;
            background.setState(key == mPressedKey ? mPressedState : mNormalState);
            background.setBounds(bounds);
            background.draw(canvas);
            if (key.getCode() == Keyboard.CODE_DELETE && mDeleteKeyIcon != null) {
                final int halfWidth = mDeleteKeyIcon.getIntrinsicWidth() / 2;
                final int halfHeight = mDeleteKeyIcon.getIntrinsicHeight() / 2;
                mDeleteKeyIcon.setBounds(bounds.centerX() - halfWidth,
                        bounds.centerY() - halfHeight, bounds.centerX() + halfWidth,
                        bounds.centerY() + halfHeight);
                mDeleteKeyIcon.draw(canvas);
                continue;
            }
            mPaint.setTextSize(textSize(key));
            // Centres the label vertically: the baseline sits half the text's height below the
            // middle.
            final float baseline = bounds.exactCenterY()
                    - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(key.getLabel(), bounds.exactCenterX(), baseline, mPaint);
        }
        canvas.restore();
    }

    /**
     * The text size of a key's label: the keyboard's own part of the key height, or the theme's
     * size, which is a size in pixels where the theme sets one, else a part of the key height.
     */
    private float textSize(final Key key) {
        final int height = key.getBounds().height();
        if (mSizeTheme == null) {
            return height * (key.isFunctional() ? LABEL_RATIO : LETTER_RATIO);
        }
        final int size = key.isFunctional() ? mSizeTheme.getLabelSize() : mSizeTheme.getLetterSize();
        if (size > 0) {
            return size;
        }
        return height * (key.isFunctional() ? mSizeTheme.getLabelRatio()
                : mSizeTheme.getLetterRatio());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x = (int) event.getX() - getPaddingLeft();
        final int y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedKey = mKeyboard.getKeyAt(x, y);
                if (mPressedKey != null) {
                    mKeyboardActionListener.onPressKey(mPressedKey.getCode(), 0, true);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPressedKey != null) {
                    final Key key = mPressedKey;
                    mPressedKey = null;
                    invalidate();
                    final boolean onKey = key == mKeyboard.getKeyAt(x, y);
                    // A finger that slid off the key before lifting types nothing.
                    if (onKey) {
                        mKeyboardActionListener.onCodeInput(key.getCode(), x, y, false);
                    }
                    mKeyboardActionListener.onReleaseKey(key.getCode(), !onKey);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPressedKey != null) {
                    final Key key = mPressedKey;
                    mPressedKey = null;
                    invalidate();
                    mKeyboardActionListener.onReleaseKey(key.getCode(), true);
                }
                return true;
            default:
                return true;
        }
    }
}
