/*
 * Binds a list of GifInfo items to GifChildView tiles in a RecyclerView and passes each tile the
 * adapter's current gif type. Clicking a group tile opens its second level through the key event
 * listener. Clicking a plain tile either shares its downloaded local file with the current
 * editor's app or inserts its URL as text, and records it as recent in both cases. Tiles with an
 * empty URL get no click handler.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.ShareUtils;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GifInfo> mGifInfos;
    private Context mContext;
    private GifKeyBoardView.OnKeyEventListener mOnKeyEventListener;
    /**
     * Defaults to 0, which equals GifCategory.GIF_RECENT. It is compared with both the ShareUtils
     * types and GIF_RECENT, and each tile receives it on bind.
     */
    private int mGifType;

    public GifAdapter(Context context, List<GifInfo> gifInfos, GifKeyBoardView.OnKeyEventListener onKeyEventListener) {
        mGifInfos = gifInfos;
        mContext = context;
        mOnKeyEventListener = onKeyEventListener;
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout parameters of the XML root are not applied.
        return new GifViewHolder(View.inflate(parent.getContext(), R.layout.gif_child_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GifViewHolder gifViewHolder = (GifViewHolder) holder;
        gifViewHolder.mItem.setGifInfo(mGifInfos.get(position));
        gifViewHolder.mItem.setGifType(mGifType);
        // The click listener is attached again on every bind, because recycled holders must refer
        // to the GifInfo now at this position.
        setItemListener(gifViewHolder.mItem, mGifInfos.get(position));
    }

    public void setGifType(int gifType) {
        mGifType = gifType;
    }

    private void setItemListener(View gifItem, final GifInfo gifInfo) {
        gifItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifInfo.isGroup()) {
                    if (mOnKeyEventListener != null) {
                        AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "gif_group_click");
                        mOnKeyEventListener.onGifToSecondKey(gifInfo.getTitle(), gifInfo.getGroupUrl());
                    }
                } else {
                    String packageName = KeyboardSwitcher.getInstance().getEditorInfo().packageName;
                    // A plain tile acts only once GifChildView has stored a local path after
                    // downloading, or when the recent category is shown. Otherwise the click does
                    // nothing.
                    if (!TextUtils.isEmpty(gifInfo.getLocalPath()) || mGifType == GifCategory.GIF_RECENT) {
                        // Stays empty for any gif type other than MP4 or GIF.
                        String type = "";
                        if (mGifType == ShareUtils.GIF_TYPE_MP4) {
                            type = "video/*";
                        } else if (mGifType == ShareUtils.GIF_TYPE_GIF) {
                            type = "image/*";
                        }

                        // If the editor's app can receive this type and a share URL exists, the
                        // local file is shared, but only when a local path is set. Otherwise the
                        // URL is inserted as text. These branches call mOnKeyEventListener without
                        // a null check.
                        if (ShareUtils.isHasShareApp(mContext, packageName, type) && !TextUtils.isEmpty(gifInfo.getShareUrl())) {
                            if (!TextUtils.isEmpty(gifInfo.getLocalPath())) {
                                AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "gif_child_click");
                                mOnKeyEventListener.onFlushRecentKey(gifInfo.getUrl(), gifInfo.getShareUrl(), gifInfo.getLocalPath());
                                ShareUtils.shareToSelectApp(mContext, packageName, gifInfo.getLocalPath(), type);
                            }
                        } else {
                            AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent("emoji_event", "gif_child_click");
                            mOnKeyEventListener.onFlushRecentKey(gifInfo.getUrl(), gifInfo.getShareUrl(), gifInfo.getLocalPath());
                            mOnKeyEventListener.onGifCodeInput(gifInfo.getUrl());
                        }
                    }
                }
            }
        });
        // An empty URL clears the listener set just above, so placeholder tiles cannot be clicked.
        if (TextUtils.isEmpty(gifInfo.getUrl())) {
            gifItem.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return mGifInfos.size();
    }

    public class GifViewHolder extends RecyclerView.ViewHolder {
        public GifChildView mItem;

        public GifViewHolder(View itemView) {
            super(itemView);
            mItem = (GifChildView) itemView.findViewById(R.id.gif_child_view);
        }
    }

}
