/*
 * ImageView that reads its icon from the commonMenuIcon attribute in the constructor and sets it
 * once inflation finishes; with the one-argument constructor the drawable stays null, so the image
 * is cleared.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlefen.coolkey.R;

public class MenuImageView extends ImageView {

    private Drawable mDrawable;

    public MenuImageView(Context context) {
        super(context);
    }

    public MenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonMenuTheme);
        mDrawable = a.getDrawable(R.styleable.CommonMenuTheme_commonMenuIcon);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageDrawable(mDrawable);
    }

}
