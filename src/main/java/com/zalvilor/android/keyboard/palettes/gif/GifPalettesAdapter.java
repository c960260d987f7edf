/*
 * Supplies the pages of the GIF ViewPager. It works in two modes: group mode builds one page per
 * category, and child mode builds a fixed number of pages that all show one group's GIFs. Each
 * page is a freshly inflated GifKeyBoardView. The page reads its data from the GifKeyBoardFactory
 * that was last passed to setGifKeyBoardFactory.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.ShareUtils;

final class GifPalettesAdapter extends PagerAdapter {

    /**
     * Source of every page's data; instantiateItem reads it, so it is set before pages are built.
     */
    private GifKeyBoardFactory mGifKeyBoardFactory;
    private boolean mIsGroup;
    private int gifType;
    private GifKeyBoardView.OnKeyEventListener mOnKeyEventListener;

    public GifPalettesAdapter(GifKeyBoardView.OnKeyEventListener onKeyEventListener) {
        mIsGroup = true;
        gifType = 0;
        this.mOnKeyEventListener = onKeyEventListener;
    }

    public void setGifKeyBoardFactory(GifKeyBoardFactory gifKeyBoardFactory, boolean isGroup) {
        this.mGifKeyBoardFactory = gifKeyBoardFactory;
        this.mIsGroup = isGroup;
        // The GIF type is fetched again on each factory change and comes from the package name of
        // the editor in focus, so pages match the app being typed into.
        gifType = ShareUtils.getGifType(KeyboardSwitcher.getInstance().getLatinIME(), KeyboardSwitcher.getInstance().getEditorInfo().packageName);
    }

    @Override
    public int getCount() {
        // Group mode gives one page per category id, or 0 when no ids exist; child mode gives
        // GIF_CHILD_PAGER_COUNT pages.
        return mIsGroup ? GifCategory.getCategoryIds() == null ? 0 : GifCategory.getCategoryIds().length : GifCategory.GIF_CHILD_PAGER_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity is the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GifKeyBoardView keyboardView = (GifKeyBoardView) LayoutInflater.from(container.getContext()).inflate(R.layout.gif_keyboard_layout, container, false);
        keyboardView.setOnKeyEventListener(mOnKeyEventListener);
        // The listener and type are set before setGifInfos, because the page copies them into its
        // adapter there.
        keyboardView.setGifType(gifType);

        if (mIsGroup) {
            if (position == GifCategory.GIF_RECENT) {
                keyboardView.setGifInfos(mGifKeyBoardFactory.getRecentGifInfos(), GifCategory.GIF_RECENT);
            } else if (position == GifCategory.GIF_FACE) {
                // When the factory is marked disconnected, the face page shows the no-network
                // panel instead of an empty-data panel.
                if (!mGifKeyBoardFactory.isNetworkConnected()) {
                    keyboardView.showNoNetWorkFailedView();
                } else {
                    keyboardView.setGifInfos(mGifKeyBoardFactory.getGroupGifInfos(), GifCategory.GIF_FACE);
                }
            }
        } else {
            // In child mode every position shows the same group list.
            keyboardView.setGifInfos(mGifKeyBoardFactory.getGifInfos(), GifCategory.GIF_CHILD);
        }

        container.addView(keyboardView);
        return keyboardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
