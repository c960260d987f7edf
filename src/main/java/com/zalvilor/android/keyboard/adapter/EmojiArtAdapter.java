/*
 * Shows a list of strings, each in its own inflated text view, and passes the tapped string to an
 * optional listener.
 */
package com.zalvilor.android.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.coolkey.R;

public class EmojiArtAdapter extends
        ABaseAdapter<String, ABaseAdapter.BaseViewHolder> {

    private OnItemClickListerner mListener;

    public EmojiArtAdapter(Context context, OnItemClickListerner listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public ABaseAdapter.BaseViewHolder
    createViewHolder(int type, ViewGroup parent) {
        // Inflated with a null parent, so layout parameters from the child's XML root are not
        // applied.
        View view = View.inflate(getContext(), R.layout.emojiart_keyboard_child, null);
        return new BaseViewHolder(view);
    }

    @Override
    public void bindViewHolder(ABaseAdapter.BaseViewHolder holder, int position, final String data) {
        final TextView textView = (TextView) holder.getView(R.id.tv_emoji_art);
        textView.setText(data);
        // Each bind replaces the previous click listener; it reads the view's current text, so a
        // recycled view reports what it shows now.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(textView.getText().toString());
                }
            }
        });
    }


    public interface OnItemClickListerner {
        void onItemClick(String emojiArt);
    }
}
