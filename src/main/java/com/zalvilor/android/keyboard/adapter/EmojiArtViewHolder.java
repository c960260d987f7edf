/*
 * Looks up a single text view once at construction and shows each bound string in it.
 */
package com.zalvilor.android.keyboard.adapter;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.coolkey.R;

public class EmojiArtViewHolder extends RecylerViewHolder<String> {
    private TextView mEmojiArtView;

    public EmojiArtViewHolder(ViewGroup viewGroup, @LayoutRes int layoutRes) {
        super(viewGroup, layoutRes);
        mEmojiArtView = (TextView) getView(R.id.tv_emoji_art);
    }

    @Override
    protected void setData(String emojiArt) {
        mEmojiArtView.setText(emojiArt);
    }

}
