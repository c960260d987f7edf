/*
 * A card for one market or menu item that inflates one of two layouts into itself, chosen by the
 * layoutType XML attribute, and switches between its check and download areas by download state.
 * The static helpers derive preview image sizes from the screen width for the market grid and the
 * menu grid. Callers set the title, progress, preview image and click listeners through views
 * found by id in whichever layout was inflated.
 */
package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

public class MarketItemView extends CardView {

	/**
	 * 市场布局
	 */
	public static final int LAYOUT_TYPE_MARKET = 1;

	/**
	 * 我的菜单布局
	 */
	public static final int LAYOUT_TYPE_COMMONMENU = 2;

	/**
	 * 未下载类型
	 */
	public static final int UNDOWNLOADED_TYPE = 0;
	/**
	 * 下载中类型
	 */
	public static final int DOWNLOADING_TYPE = 1;
	/**
	 * 已下载类型
	 */
	public static final int DOWNLOADED_TYPE = 2;
	/**
	 * 屏幕两边边距+图片水平偏移
	 */
	public static final int MARKET_ITEM_IMAGE_MARGIN = 12;
	/**
	 * 图片的宽和高比例
	 */
	public static final float MARKET_ITEM_IMAGE_PERCENT = 0.72619045f;
	/**
	 * 当前类型
	 */
	private int mDownloadType = UNDOWNLOADED_TYPE;
	/**
	 * 当前布局类型
	 */
	private int mLayoutType = LAYOUT_TYPE_MARKET;
	
	public MarketItemView(Context context) {
		this(context, null);
	}

	public MarketItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * layoutType is read before initView because initView picks the layout from it; with no
	 * attribute, or a null attrs from the shorter constructors, the market layout is used.
	 */
	public MarketItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarketItemView);
		mLayoutType = typedArray.getInteger(R.styleable.MarketItemView_layoutType, LAYOUT_TYPE_MARKET);
		typedArray.recycle();
		initView(context);
	}

	private void initView(Context context) {
		if (mLayoutType == LAYOUT_TYPE_MARKET) {
			LayoutInflater.from(context).inflate(R.layout.market_item, this, true);
		} else {
			LayoutInflater.from(context).inflate(R.layout.market_item_for_commonmenu, this, true);
		}
	}

	/**
	 * 设置是否点击
	 * 
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked){
		if(isChecked){
			findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.ic_select_selected);
		}else{
			findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.ic_radio_button_unchecked);
		}
	}
	
	public static int computeImageWidth(Context context) {
		// The screen width is halved with integer division before the cast, then the margin is
		// taken off: with 1080 pixels and dip2px returning 36, width is 504 and the result is
		// (int)(504 * 0.72619045) = 365.
		float width = (float) (ScreenUtils.getScreenWidth(context) / 2)
				- ScreenUtils.dip2px(context, MarketItemView.MARKET_ITEM_IMAGE_MARGIN);
		return (int) (width * MarketItemView.MARKET_ITEM_IMAGE_PERCENT);
	}

	public static int menuComputeImageWidth(Context context) {
		// Two left margins and one spacing come off before halving with integer division: 1080 -
		// 48 - 12 = 1020, half is 510, and the result is (int)(510 * 0.72619045) = 370.
		int width = ScreenUtils.getScreenWidth(context)
				- 2 * context.getResources().getDimensionPixelSize(R.dimen.common_menu_gridview_marginleft)
				- context.getResources().getDimensionPixelSize(R.dimen.common_menu_gridview_horizontal_spacing);
		float imageWidth = width / 2;
		return (int) (imageWidth * MarketItemView.MARKET_ITEM_IMAGE_PERCENT);
	}

	public int getDownloadType() {
		return mDownloadType;
	}

	public void setDownloadType(int downloadType) {
		this.mDownloadType = downloadType;
		// The stored type changes for any value, but views change only for the three constants.
		// Not downloaded shows the check area with the download icon, downloading shows the
		// progress area, and downloaded shows the check area but keeps the background setChecked
		// last set.
		switch (downloadType) {
		case UNDOWNLOADED_TYPE: { // 显示下载按钮
			findViewById(R.id.check_layout).setVisibility(VISIBLE);
			findViewById(R.id.download_layout).setVisibility(GONE);
			findViewById(R.id.img_checkbox).setBackgroundResource(R.drawable.bt_market_download);
			break;
		}
		case DOWNLOADING_TYPE:
			findViewById(R.id.check_layout).setVisibility(GONE);
			findViewById(R.id.download_layout).setVisibility(VISIBLE);
			break;
		case DOWNLOADED_TYPE:
			findViewById(R.id.check_layout).setVisibility(VISIBLE);
			findViewById(R.id.download_layout).setVisibility(GONE);
			break;
		}
	}

	public void setTitle(String text) {
		((TextView) findViewById(R.id.tv_title)).setText(text);
	}

	public void setProgress(int progress) {
		((ProgressBar) findViewById(R.id.pb_download)).setProgress(progress);
	}

	/**
	 * 获取预览图给外部设置图片
	 */
	public ImageView getPreviewImageView(){
		return (ImageView)findViewById(R.id.img_preview);
	}
	
	/**
	 * isDownloading selects which of the two buttons gets the listener. Each call replaces only that
	 * button's listener.
	 */
	public void setMarketButtonOnclick(View.OnClickListener listener, boolean isDownloading) {
		if (isDownloading) {
			findViewById(R.id.download_layout).setOnClickListener(listener);
		} else {
			findViewById(R.id.check_layout).setOnClickListener(listener);
		}
	}
	
	public void buttonClick(){
		// Runs the listener attached to the check area by setMarketButtonOnclick with
		// isDownloading false; with none attached nothing happens.
		findViewById(R.id.check_layout).callOnClick();
	}
}
