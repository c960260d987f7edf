/*
 * Binds a list of emoticon strings to text cells in a RecyclerView, each sized to a quarter of the
 * keyboard height and drawn in the theme's text color. A tap passes the cell's text to the
 * EmoticonKeyBoardView.OnKeyEventListener, which must be set before the first tap.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;

import java.util.ArrayList;
import java.util.List;

public class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mEmoticons = new ArrayList<>();
    private EmoticonKeyBoardView.OnKeyEventListener mListener;
    private int mKeyboardHeight;
    private int mEmoticonTextColor;

    public void setListener(EmoticonKeyBoardView.OnKeyEventListener listener) {
        mListener = listener;
    }

    /**
     * Null or empty input is ignored, so the previous list stays; otherwise the given list is kept
     * by reference, not copied.
     */
    public void setData(List<String> data) {
        if (data != null && data.size()>0) {
            this.mEmoticons = data;
        }
    }

    /**
     * height is the keyboard height used to size each cell; the text color comes from the custom
     * theme's key text color or from a resource.
     */
    public EmoticonAdapter(Context context ,int height) {
        mKeyboardHeight = height;
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mEmoticonTextColor = SelfDefineTheme.getInstance().getColorTheme().getKeyTextColor();
        } else {
            mEmoticonTextColor = context.getResources().getColor(R.color.emoticon_text_color);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new EmoticonViewHolder(View.inflate(parent.getContext(), R.layout.emoticon_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EmoticonViewHolder emoticonViewHolder = (EmoticonViewHolder) holder;
        emoticonViewHolder.mItem.setText(mEmoticons.get(position));
        emoticonViewHolder.mItem.setTextColor(mEmoticonTextColor);
        ViewGroup.LayoutParams layoutParams = emoticonViewHolder.mItem.getLayoutParams();
        // Integer quarter of the keyboard height: 801 px gives 200 px per cell, so with the
        // three-column grid four rows span the keyboard.
        layoutParams.height = mKeyboardHeight / 4;
        // A new click listener is attached on every bind, replacing the one left from the cell's
        // previous position.
        emoticonViewHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onEmoticonCodeInput((String) ((TextView)v).getText());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEmoticons == null ? 0 : mEmoticons.size();
    }

    public class EmoticonViewHolder extends RecyclerView.ViewHolder {
        public TextView mItem;

        public EmoticonViewHolder(View itemView) {
            super(itemView);
            this.mItem = (TextView) itemView.findViewById(R.id.emoticon_item);
        }
    }
}
