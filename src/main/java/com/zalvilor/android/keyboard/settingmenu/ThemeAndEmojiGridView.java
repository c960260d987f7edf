/*
 * GridView whose measured height comes from the menuType XML attribute instead of its content.
 * FONT_MENU takes the full default keyboard height, and OTHER_MENU subtracts
 * common_item_bottom_height from it.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;

/**
 * 主题表情 GridView
 */
public class ThemeAndEmojiGridView extends GridView {
    private static final int OTHER_MENU = 0;
    private static final int FONT_MENU = 1;
    private int mMenuType;

    public ThemeAndEmojiGridView(Context context) {
        this(context, null);
    }

    public ThemeAndEmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.ThemeAndEmojiGridView);
        // When the attribute is unset the grid uses OTHER_MENU sizing.
        mMenuType = attr.getInteger(R.styleable.ThemeAndEmojiGridView_menuType, OTHER_MENU);
        attr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still runs so the grid measures its columns and children before the height is
        // overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        final Resources res = getContext().getResources();
        // A menuType other than 0 or 1 leaves the height at 0.
        if (mMenuType == FONT_MENU) {
            height = ResourceUtils.getDefaultKeyboardHeight(res);
        } else if (mMenuType == OTHER_MENU) {
            height = ResourceUtils.getDefaultKeyboardHeight(res)
                    - res.getDimensionPixelSize(R.dimen.common_item_bottom_height);
        }

        setMeasuredDimension(widthMeasureSpec, height);
    }
}
