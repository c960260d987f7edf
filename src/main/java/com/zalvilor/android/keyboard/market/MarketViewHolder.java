/*
 * Binds one market list row through a holder that is stored as the tag of the row's view, so a
 * recycled view returns the same holder and its cached child views. The static get method either
 * inflates a new row or recovers the holder from a reused one. Each setter looks up a child
 * through getView, changes it and returns this, so calls can be chained. Downloads go through the
 * shared DownloadManager, which is keyed by URL, and analytics events are logged for known
 * resource types.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.bumptech.glide.Glide;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.view.MarketItemView;

public class MarketViewHolder {

    /**
     * Holds child views keyed by view id, filled lazily by getView for the life of the row view.
     */
    private SparseArray<View> mViews;
    private Context mContext;
    /**
     * Set at creation and overwritten each time get reuses this holder for another row.
     */
    private int mPosition;
    private View mConvertView;

    public MarketViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        mViews = new SparseArray<>();
        mConvertView = convertView;
        mContext = context;
        // Tagging the row view is what lets get recover this holder when the view is recycled.
        mConvertView.setTag(this);
    }

    /**
     * A non-null convertView must have been made by this method, because its tag is cast to
     * MarketViewHolder; a view with another tag fails the cast, and one with no tag fails on the
     * position update.
     */
    public static synchronized MarketViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        MarketViewHolder viewHolder;
        if (convertView == null) {
            // Passing false inflates with the parent's layout parameters but leaves attaching the
            // row to the list.
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            viewHolder = new MarketViewHolder(context, view, parent, layoutId, position);
        } else {
            viewHolder = (MarketViewHolder) convertView.getTag();
            viewHolder.mPosition = position;
        }
        return viewHolder;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // If findViewById finds nothing, null is cached, so the lookup runs again on the next
        // call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked here, so a view of the wrong type only fails when the caller
        // assigns the result.
        return (T) view;
    }
    public View getConvertView(){
        return  mConvertView;
    }

    /**
     * 设置文字
     */
    public MarketViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 设置可见性
     */
    public MarketViewHolder setVisibility(int viewId, int visibility) {
        View view =  getView(viewId);
        view.setVisibility(visibility);
        return this;
    }
    /**
     * Does the same as setVisibility.
     */
    public MarketViewHolder setViewVisibility(int viewId, int visibility){
        View view =  getView(viewId);
        view.setVisibility(visibility);
        return this;
    }
    /**
     * 下载文件（字体保存为.zip，其他类型保存为.apk）
     */
    public MarketViewHolder setDownloaderFileTask(String fileNetUrl, String downPath, String fileName,int id, String type,
                                                  Downloader.OnDownListener listener) {
        // The type string must be non-null, because equals is called on it. Each of the four known
        // types logs an event named after it: type "font" with id 7 logs "font_download_id_7". Any
        // other type logs nothing but still downloads.
        Downloader downloader=null;
        if(type.equals("theme")){
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event",
                    "theme_download_id_"+id);
        }else if(type.equals("emoji")){
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event",
                    "emoji_download_id_"+id);
        }  else if(type.equals("sound")){
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event",
                    "sound_download_id_"+id);
        } else if(type.equals("font")){
            AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event",
                    "font_download_id_"+id);
            // Only fonts are saved as fileName plus ".zip".
            downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(fileNetUrl);
            if (downloader == null) {
                downloader = new Downloader(mContext, fileNetUrl, downPath, fileName+".zip", listener);
                DownloadManager.getInstance(mContext).download(downloader);
            } else {
                downloader.setDownloadListener(listener);
            }
            return  this;
        }

        // Every type except "font" reaches this point and is saved with ".apk".
        downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(fileNetUrl);
        if (downloader == null) {
            downloader = new Downloader(mContext, fileNetUrl, downPath, fileName+".apk", listener);
            DownloadManager.getInstance(mContext).download(downloader);
        } else {
            downloader.setDownloadListener(listener);
        }
        return this;
    }

    /**
     * 显示主题名字
     */
    public MarketViewHolder setMarketItemTitle(int viewId, String title) {
        MarketItemView itemView = getView(viewId);
        itemView.setTitle(title);
        return this;
    }

    /**
     * 设置下载状态类型
     */
    public MarketViewHolder setMarketDownloadType(int viewId, int type) {
        MarketItemView itemView = getView(viewId);
        itemView.setDownloadType(type);
        return this;
    }

    /**
     * 设置MarketItemView是否被勾选
     */
    public MarketViewHolder setMarketChecked(int viewId, boolean checked) {
        MarketItemView itemView = getView(viewId);
        itemView.setChecked(checked);
        return this;
    }

    /**
     * 设置MarketItemView点击监听器
     */
    public MarketViewHolder setMarketOnClickListener(int viewId, View.OnClickListener listener) {
        MarketItemView itemView = getView(viewId);
        itemView.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置按钮的点击事件
     */
    public MarketViewHolder setMarketButtonOnClickListener(int viewId, boolean isDownloading, View.OnClickListener listener) {
        MarketItemView itemView = getView(viewId);
        itemView.setMarketButtonOnclick(listener, isDownloading);
        return this;
    }

    /***
     * 设置进度
     */
    public MarketViewHolder setMarketProgress(int viewId, int percent) {
        MarketItemView itemView = getView(viewId);
        itemView.setProgress(percent);
        return this;
    }


    /**
     * 加载MarketItemView 的 previewImageView -- 预览ImageView
     */
    public MarketViewHolder setMarketPreview(int viewId, BaseInfo item) {
        MarketItemView itemView = getView(viewId);
        ImageView previewImageView = itemView.getPreviewImageView();
        // The cast needs the preview's parent to be a LinearLayout. The height is set from
        // computeImageWidth before loading the image.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) previewImageView.getLayoutParams();
        layout.height = MarketItemView.computeImageWidth(mContext);
        previewImageView.setLayoutParams(layout);
        String path;

        // 下载类型为2时使用本地预览文件，否则使用网络地址
        if (item.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
            path = item.getPreviewFilePath();
        } else {
            path = item.getPreviewNetUrl();
        }

        // Glide shows the placeholder drawable until the local file or network image loads, and
        // cross-fades to the image when it arrives.
        Glide.with(mContext).load(path).crossFade().placeholder(R.drawable.colorkey_theme).into(previewImageView);
        return this;
    }

}
