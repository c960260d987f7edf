package com.zalvilor.android.keyboard.settingmenu.shortcut;

import android.content.Context;
import android.view.View;

/**
 * A panel built in code: the constructor makes its view, then finds its children, fills them
 * and sets their listeners, in that order.
 */
public abstract class BaseController {

    protected Context mContext;

    private View mRootView;

    public BaseController(Context context) {
        mContext = context;
        mRootView = getView(context);
        initView(mRootView);
        initData(context);
        initEvent();
    }

    /**
     * Makes the panel's root view.
     */
    public abstract View getView(Context context);

    /**
     * Finds the children of the root view.
     */
    public abstract void initView(View rootView);

    /**
     * Fills the children with data.
     */
    public abstract void initData(Context context);

    /**
     * Sets the children's listeners.
     */
    public abstract void initEvent();

    public View getRootView() {
        return mRootView;
    }
}
