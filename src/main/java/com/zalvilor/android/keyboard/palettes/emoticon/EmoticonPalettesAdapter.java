/*
 * Builds the emoticon palette's pages. For each position it inflates an emoticon keyboard view,
 * tags it with the category id at that position, gives it the shared key listener and fills it
 * with that category's emoticons from the factory. Pages are inflated anew each time the pager
 * asks, so the recent page rereads the stored recents whenever it is rebuilt.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.coolkey.R;

/**
 * Pager of the emoticon palette: one emoticon keyboard page per category id, tagged with that id.
 */
public class EmoticonPalettesAdapter extends PagerAdapter {

    private final EmoticonKeyBoardView.OnKeyEventListener mOnKeyEventListener;
    private EmoticonKeyBoardFactory mEmoticonKeyBoardFactory;

    public EmoticonPalettesAdapter(EmoticonKeyBoardView.OnKeyEventListener listener) {
        mOnKeyEventListener = listener;
    }

    /**
     * Must be set before the pager builds its first page, since instantiateItem calls the factory
     * without a null check.
     */
    public void setEmoticonKeyBoardFactory(EmoticonKeyBoardFactory factory) {
        mEmoticonKeyBoardFactory = factory;
    }

    @Override
    public int getCount() {
        return EmoticonCategory.getCategoryIds().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final EmoticonKeyBoardView keyboardView = (EmoticonKeyBoardView) LayoutInflater.from(
                container.getContext()).inflate(R.layout.emoticon_keyboard_view, container, false);
        final int categoryId = EmoticonCategory.getCategoryIds()[position];
        keyboardView.setTag(categoryId);
        keyboardView.setOnKeyEventListener(mOnKeyEventListener);
        keyboardView.setKeyBoard(mEmoticonKeyBoardFactory.getEmoticons(container.getContext(), categoryId));
        container.addView(keyboardView);
        return keyboardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is dropped rather than kept, so the next instantiateItem for this position
        // inflates a fresh one.
        container.removeView((View) object);
    }
}
