package com.zalvilor.android.keyboard.palettes.emojiart;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.keyboard.palettes.KeyboardInputListener;

import java.util.List;

/**
 * Pager over the emoji art pages, one per category id in order. Each page is tagged with its
 * category id, so the palette finds the recent page with findViewWithTag(0).
 */
public class EmojiArtPagerAdapter extends PagerAdapter {

    private final List<View> mPageViews;

    /**
     * The listener is the palette the pages type through; the pages' own adapters already hold
     * it, so the pager keeps only the views.
     */
    public EmojiArtPagerAdapter(List<View> pageViews, KeyboardInputListener listener) {
        mPageViews = pageViews;
    }

    @Override
    public int getCount() {
        return mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPageViews.get(position);
        page.setTag(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
