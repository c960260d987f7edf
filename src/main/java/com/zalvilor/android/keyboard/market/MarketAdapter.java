/*
 * Shows market items of one kind two to a row, each cell with a preview, title, in-use mark and a
 * download button whose action depends on the item's state. bindView builds a detail dialog per
 * cell, attaches a download listener that moves the item between not downloaded, downloading and
 * downloaded and refreshes the list, and re-attaches that listener to any download already running
 * for the item's URL. The host fragment receives finished downloads and item switches and supplies
 * the keyboard activation steps.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.font.FontInfo;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.view.MarketDialog;
import com.zalvilor.android.keyboard.view.MarketItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MarketAdapter<T extends BaseInfo> extends BaseAdapter {

	protected List<T> mList = new ArrayList<>();
	/**
	 * One of "theme", "emoji", "sound" or "font"; it picks the analytics event prefix and is
	 * passed to each download task.
	 */
	private String mRequestType = "emoji";
	protected Context mContext;
	private int mLayoutId;
	private BaseFragment mFragment;

	public MarketAdapter(Context context, int layoutId, BaseFragment fragment,String requestType) {
		mContext = context;
		mLayoutId = layoutId;
		mFragment = fragment;
		mRequestType = requestType;
	}

	/**
	 * Replaces the list reference itself, unlike addItems and setItems, and refreshes the view.
	 */
	public void setData(List<T> data) {
		mList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts rows, not items: 5 items give (5 + 1) / 2 = 3 rows, the last holding only a left
		// cell.
		return mList == null ? 0 : (mList.size() + 1) / 2;
	}

	@Override
	public T getItem(int position) {
		// Takes an item index, not a row index; getView asks for i * 2 and i * 2 + 1.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, final ViewGroup viewGroup) {
		if (mContext == null) {
			mContext = viewGroup.getContext();
		}

		final MarketViewHolder viewHolder = MarketViewHolder.get(mContext, view, viewGroup, mLayoutId, i);
		bindView(viewHolder, R.id.left_item, getItem(i * 2));
		// Only an odd-sized list leaves the last row without a right item; that cell is made
		// INVISIBLE so it keeps its space in the row.
		if (i * 2 + 1 < mList.size()) {
			viewHolder.setViewVisibility(R.id.right_item, View.VISIBLE);
			bindView(viewHolder, R.id.right_item, getItem(i * 2 + 1));
		} else {
			viewHolder.setViewVisibility(R.id.right_item, View.INVISIBLE);
		}
		return viewHolder.getConvertView();
	}

	private void bindView(final MarketViewHolder viewHolder, final int itemId, final T t) {
		final MarketDialog.Builder builder = new MarketDialog.Builder(mContext);
		builder.setBaseInfo(t);
		// The dialog gets a download button only for items not downloaded, or downloaded but not
		// in use; it clicks the cell's own button so both follow the same path.
		if(t.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE || (t.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && t.getSelectType() == 0)){
			builder.setDownloadListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if(!NetworkUtils.isNetworkAvailable()) {
						Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
					}else {
						((MarketItemView) viewHolder.getView(itemId)).buttonClick();
						dialogInterface.dismiss();
					}
				}
			});
		}

		// One listener per bound cell, used both by a download started from this cell and by one
		// already running for the item.
		final Downloader.OnDownListener downListener = new Downloader.OnDownListener() {
			@Override
			public void onDownStart() {
				viewHolder.setMarketProgress(itemId, 0);
			}

			@Override
			public void onDownPause() {
			}

			@Override
			public void onDownFinish() {
				// The fragment is told first, then the item is marked downloaded and not in use,
				// and the dialog's text and listener are reset for that new state.
				mFragment.afterDownload(t);
				t.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
				t.setSelectType(0);

				ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
				builder.setDownloadText(t);
				if(t.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE || (t.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && t.getSelectType() == 0)){
					builder.setDownloadListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							((MarketItemView) viewHolder.getView(itemId)).buttonClick();
							dialogInterface.dismiss();
						}
					});
				}
			}

			@Override
			public void onDownError() {
				t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
				ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
						if(!NetworkUtils.isNetworkAvailable()){
							Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onDownProgress(final long downloaded, final long total) {
				ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
					@Override
					public void run() {
						// Percent from long arithmetic: 512 of 2048 bytes gives 51200 / 2048 = 25.
						viewHolder.setMarketProgress(itemId, (int) (downloaded * 100 / total));
					}
				});
				builder.setProgressValue((int) (downloaded * 100 / total));
			}

			@Override
			public void onDownResume() {
			}

            @Override
            public void onDownStop() {
                viewHolder.setMarketProgress(itemId, 0);
				t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);

				ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        };

		// A downloader already registered for this URL means the download is still running, so the
		// item is shown as downloading and its progress is routed to this cell's listener.
		final Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(t.getDownloadUrl());
		if (downloader != null) {
			t.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
			downloader.setDownloadListener(downListener);
		}

		viewHolder.setMarketPreview(itemId, t);
		viewHolder.setMarketItemTitle(itemId, t.getName());
		viewHolder.setMarketChecked(itemId, t.getSelectType() == 1);
		viewHolder.setMarketDownloadType(itemId, t.getDownloadType());
		// A cell tap logs an event such as "font_detail_click_id_12" for request type "font" and
		// net id 12, then opens the detail dialog only while the host activity is neither
		// finishing nor destroyed.
		viewHolder.setMarketOnClickListener(itemId, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mRequestType.equals("theme")) {
					AnalyticsUtils.getInstance(mContext).standardClickEvent(
							"resource_event",
							"theme_detail_click_id_" + t.getNetId());
				} else if (mRequestType
						.equals("emoji")) {
					AnalyticsUtils.getInstance(mContext).standardClickEvent(
							"resource_event",
							"emoji_detail_click_id_" + t.getNetId());
				} else if (mRequestType
						.equals("sound")) {
					AnalyticsUtils.getInstance(mContext).standardClickEvent(
							"resource_event",
							"sound_detail_click_id_" + t.getNetId());
				}else if (mRequestType
						.equals("font")) {
					AnalyticsUtils.getInstance(mContext).standardClickEvent(
							"resource_event",
							"font_detail_click_id_" + t.getNetId());
				}

				if(!mFragment.getActivity().isFinishing() && !mFragment.getActivity().isDestroyed()) {
					builder.create().show();
				}
			}
		});
		viewHolder.setMarketButtonOnClickListener(itemId, t.getDownloadType() == MarketItemView.DOWNLOADING_TYPE, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// download type: 0 not downloaded, 1 downloading, 2 downloaded; select type 1 means in use
				if (t.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
					// Already in use: nothing to do and no refresh.
					if (t.getSelectType() == 1) {
						return;
					} else if (!UncachedInputMethodManagerUtils.isThisImeEnabled(mFragment.getContext(),mFragment.mImm)) {
						mFragment.invokeLanguageAndInputSettings();
						// Polling lets the handler notice when the user enables the keyboard in
						// settings.
						mFragment.mHandler.startPollingImeSettings();
						Toast.makeText(mFragment.getContext(), mFragment.getString(R.string.activate_colorkey), Toast.LENGTH_SHORT).show();
						return;
					} else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(mFragment.getContext(),mFragment.mImm)) {
						mFragment.invokeInputMethodPicker();
						Toast.makeText(mFragment.getContext(), mFragment.getString(R.string.choose_colorkey), Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Clears the first in-use mark found before the fragment switches to the
						// tapped item.
						for (T item : mList) {
							if (item.getSelectType() == 1) {
								item.setSelectType(0);
								break;
							}
						}
						mFragment.switchTo(t);
					}
				} else if (t.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
					if (!NetworkUtils.isNetworkAvailable()) {
						Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Marked downloading before the task starts, so the refresh below already
						// shows progress; the save directory depends on the item's concrete type,
						// and other types start no task.
						t.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
						if (t instanceof ThemeInfo) {
							viewHolder.setDownloaderFileTask(t.getDownloadUrl(), ImeApplication.getInstance().mSkinDexPath + File.separator, t.getFileName(), t.getNetId(), mRequestType, downListener);
						} else if (t instanceof SoundInfo) {
							viewHolder.setDownloaderFileTask(t.getDownloadUrl(), ImeApplication.getInstance().mSoundDexPath + File.separator, t.getFileName(), t.getNetId(), mRequestType, downListener);
						} else if (t instanceof EmojiInfo) {
							viewHolder.setDownloaderFileTask(t.getDownloadUrl(), ImeApplication.getInstance().mEmojiDexPath + File.separator, t.getFileName(), t.getNetId(), mRequestType, downListener);
						}else if (t instanceof FontInfo) {
							viewHolder.setDownloaderFileTask(t.getDownloadUrl(), ImeApplication.getInstance().mFontDexPath + File.separator, t.getFileName(), t.getNetId(), mRequestType, downListener);
						}
					}
				} else {
					// Downloading state: stop the downloader found at bind time, if any, and fall
					// back to not downloaded.
					if (downloader != null) {
						downloader.stop();
					}
					t.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
				}

				// Every branch that did not return ends here with a refresh.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Neither addItems nor setItems refreshes the view; callers must call notifyDataSetChanged.
	 */
	public void addItems(List<T> list){
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
	}

	public void setItems(List<T> list){
		// Clears in place, so a list earlier handed to setData is emptied too.
		mList.clear();
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
	}
}
