/*
 * Builds and updates a detail dialog for one market item: a title, a preview image sized to the
 * screen, and a download button whose text, colour and progress bar follow the item's download
 * state. setBaseInfo must come before create, which reads the name, download type and preview
 * paths from it. After create, setDownloadText and setProgressValue post their view changes to the
 * application's global handler rather than touching the views inside the call.
 */
package com.zalvilor.android.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

public class MarketDialog extends Dialog {

	/**
	 * Width in dp taken off the screen width to size the preview image in create.
	 */
	private static final float BOUND_WIDTH = 96f;

	public MarketDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private DialogInterface.OnClickListener mButtonClickListener;
		private ImageView mDetailImageView;
		private Dialog mDialog;
		private BaseInfo mBaseInfo;

		private TextView mName;
		private TextView mDownload;

		private ProgressBar mProgressBar;

		public Builder setBaseInfo(BaseInfo base) {
			mBaseInfo = base;
			return this;
		}

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Before create this only stores the listener, and create wires it to the button; after
		 * create it wires the button at once, so either order works, and the listener always gets
		 * the dialog and BUTTON_POSITIVE.
		 */
		public Builder setDownloadListener(DialogInterface.OnClickListener listener) {
			this.mButtonClickListener = listener;
			if (mDialog != null) {
				mDialog.findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
				mDialog.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			return this;
		}

		public MarketDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MarketDialog dialog = new MarketDialog(mContext,
					R.style.market_item_detail_dialog);
			View layout = inflater.inflate(R.layout.market_item_detail_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			mProgressBar = (ProgressBar) layout.findViewById(R.id.pb_detail_download);
			mName = (TextView) layout.findViewById(R.id.tv_title);
			mName.setText(mBaseInfo.getName());
			mDetailImageView = (ImageView) layout.findViewById(R.id.img_detail);
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDetailImageView.getLayoutParams();
			// With a 1080-pixel screen where 96 dp converts to 288 pixels, width is 792 and height
			// is (int)(792 * 0.72619045) = 575.
			int width = ScreenUtils.getScreenWidth(mDetailImageView.getContext())
						- ScreenUtils.dip2px(mDetailImageView.getContext(), BOUND_WIDTH);
			layoutParams.width = width;
			layoutParams.height = (int) (width * MarketItemView.MARKET_ITEM_IMAGE_PERCENT);

			mDetailImageView.setLayoutParams(layoutParams);

			// 已下载时用本地预览图，否则用网络预览图
			String previewPath;
			// Both the not-downloaded and downloading states load the network URL.
			if (mBaseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
				previewPath = mBaseInfo.getPreviewFilePath();
			} else {
				previewPath = mBaseInfo.getPreviewNetUrl();
			}
			Glide.with(mContext).load(previewPath).crossFade()
                .placeholder(R.drawable.colorkey_theme).into(mDetailImageView);

			mDownload = (TextView) layout.findViewById(R.id.tv_download);

			if (mButtonClickListener != null) {
				layout.findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.tv_download).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
			}

			dialog.setContentView(layout);

			// mDialog has to be set first, because setDownloadText does nothing while it is null.
			mDialog = dialog;

			setDownloadText(mBaseInfo);

			return dialog;
		}

		/**
		 * Always stores base, but changes views only once create has set mDialog. A download type
		 * outside the three MarketItemView constants leaves the views as they were.
		 */
		public void setDownloadText(final BaseInfo base) {
			mBaseInfo = base;
			if (mDialog != null) {
				ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
					@Override
					public void run() {
						// 0: 未下载, 1: 下载中, 2: 已下载
						switch (base.getDownloadType()) {
							case MarketItemView.UNDOWNLOADED_TYPE:
								mProgressBar.setVisibility(View.GONE);
								mDownload.setText(R.string.market_item_download);
								mDownload.setTextColor(mContext.getResources().getColor(
										R.color.market_item_detail_click_able));
								break;
							case MarketItemView.DOWNLOADING_TYPE:
								mDownload.setText(R.string.market_item_downloading);
								mProgressBar.setVisibility(View.VISIBLE);
								mDownload.setTextColor(mContext.getResources().getColor(
										R.color.market_item_detail_click_unable));
								break;
							case MarketItemView.DOWNLOADED_TYPE:
								// A select type of 1 shows the in-use text in the unclickable
								// colour; any other value offers the use text in the clickable
								// colour, and the progress bar is left unchanged.
								if (mBaseInfo.getSelectType() == 1) {
									mDownload.setText(R.string.market_item_used);
									mDownload.setTextColor(mContext.getResources().getColor(
											R.color.market_item_detail_click_unable));
								} else {
									mDownload.setText(R.string.market_item_to_used);
									mDownload.setTextColor(mContext.getResources().getColor(
											R.color.market_item_detail_click_able));
								}

								break;
						}
					}
				});
			}
		}

		/**
		 * Ignored unless the dialog exists and is showing. The bar is shown for any value and
		 * hidden again at 100 or more, so 40 shows it at 40 and 100 hides it.
		 */
		public void setProgressValue(final int value) {
			if (mDialog != null && mDialog.isShowing()) {
				ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setVisibility(View.VISIBLE);
						mProgressBar.setProgress(value);
						if(value >= 100){
							mProgressBar.setVisibility(View.GONE);
						}
					}});
			}
		}
	}

}
