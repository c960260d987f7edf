/*
 * Builds the item once, at construction. The shared layout is inflated into this view, then the
 * styled attributes fill its icon and label children.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.coolkey.R;

/**
 * One entry of the menu's first level: an icon above a label, both given by the layout's
 * android:src and android:text attributes.
 */
public class MenuItemView extends LinearLayout {

    /**
     * With no attributes, the icon drawable and label text come out null, which leaves both empty.
     */
    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come first, because the children found below exist only after the layout is
        // attached to this view.
        LayoutInflater.from(context).inflate(R.layout.common_menu_item, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        ((ImageView) findViewById(R.id.menu_item_icon)).setImageDrawable(
                a.getDrawable(R.styleable.MenuItemView_android_src));
        ((TextView) findViewById(R.id.menu_item_label)).setText(
                a.getText(R.styleable.MenuItemView_android_text));
        a.recycle();
    }
}
