/*
 * Container layout for the emoji-art keyboard. Once inflated, it looks up its top and bottom child
 * layouts and sets its own size. The width is the default keyboard width. The height is the
 * default keyboard height minus the vertical padding, the suggestion strip and the emoji category
 * page-id bar.
 */
package com.zalvilor.android.keyboard.palettes.emojiart;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.palettes.KeyboardInputListener;

public class EmojiArtKeyBoardView extends LinearLayout {

    private String TAG = EmojiArtKeyBoardView.class.getSimpleName();

    private LinearLayout mTopLayout;
    private LinearLayout mBottomLayout;

    private int mWidth;
    private int mHeight;
    private int mCurrentOrientation;
    private KeyboardInputListener mKeyboardInputListener;

    public EmojiArtKeyBoardView(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation from XML and
        // creation in code set up the view the same way.
        this(context, null);
    }

    public EmojiArtKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiArtKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWidth = ResourceUtils.getDefaultKeyboardWidth(getResources());
        // For example, with a height of 800, padding of 10 and 10, a strip of 120 and a page-id
        // bar of 60: 800 − 10 − 10 − 120 − 60 = 600 pixels.
        mHeight = ResourceUtils.getDefaultKeyboardHeight(getResources()) - getPaddingTop() - getPaddingBottom()
                - getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height)
                - (int) getResources().getDimension(R.dimen.config_emoji_category_page_id_height);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Looked up only in portrait, so in landscape mBottomLayout stays null.
            mBottomLayout = (LinearLayout) findViewById(R.id.emojiart_keyboard_bottom_layout);
        }
        mTopLayout = (LinearLayout) findViewById(R.id.emojiart_keyboard_top_layout);
        // Replaces the layout params entirely, overriding any width and height given in the XML.
        setLayoutParams(new LayoutParams(mWidth, mHeight));

    }
}
