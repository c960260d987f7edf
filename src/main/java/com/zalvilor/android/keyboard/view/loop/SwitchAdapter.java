package com.zalvilor.android.keyboard.view.loop;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.download.Downloader;
import com.bumptech.glide.Glide;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the carousel (SwitchView): one carousel image per item. A tap on a page asks the
 * subclass for the item's downloader (bind) and download listener (bindDownloadListener) and
 * hands both to handClick.
 */
public abstract class SwitchAdapter<T extends BaseInfo> extends PagerAdapter {

    protected Context mContext;
    private List<T> mItems = new ArrayList<>();

    public SwitchAdapter(Context context) {
        mContext = context;
    }

    /**
     * The listener that follows the item's download, or null when nothing is left to download.
     */
    public abstract Downloader.OnDownListener bindDownloadListener(BaseInfo baseInfo);

    /**
     * The downloader of the item's package, or null when it is downloaded.
     */
    public abstract Downloader bind(BaseInfo baseInfo);

    /**
     * Called when the user taps the item's page.
     */
    public abstract void handClick(BaseInfo baseInfo, Downloader downloader, Downloader.OnDownListener listener);

    /**
     * Replaces the items with a copy of list; notifyDataSetChanged shows them.
     */
    public void setItems(List<T> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final T item = mItems.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Downloader downloader = bind(item);
                handClick(item, downloader, bindDownloadListener(item));
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(mContext).load(item.getLoopImageUrl()).crossFade()
                .placeholder(R.drawable.colorkey_theme_carousel).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are made again on every notifyDataSetChanged, since setItems may have changed them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
