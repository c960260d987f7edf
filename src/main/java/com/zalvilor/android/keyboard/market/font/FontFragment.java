/*
 * Shows a market screen of downloadable fonts: a carousel header of featured fonts above a list
 * that merges fonts stored in the local database with fonts fetched from the server. Once the view
 * exists, initView builds the widgets and adapters, and initData first draws any cached server
 * response, then asks NetworkServices to run a MarketUpdateHandler. That handler's callbacks
 * rebuild the shared lists mLocalList, mNetList, mLoopList and mListViewList and then redraw. A
 * finished download is unzipped into the font directory and inserted into the database. Choosing a
 * downloaded font writes its path to the settings, and changeSelect moves the selected mark in
 * both lists to match.
 */
package com.zalvilor.android.keyboard.market.font;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.download.DownloadManager;
import com.android.download.Downloader;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.font.FontDbOperator;
import com.zalvilor.android.keyboard.font.FontInfo;
import com.zalvilor.android.keyboard.market.BaseFragment;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.market.MarketUpdateHandler;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.ScreenUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.view.GifLoadingView;
import com.zalvilor.android.keyboard.view.MarketDialog;
import com.zalvilor.android.keyboard.view.MarketItemView;
import com.zalvilor.android.keyboard.view.loop.SwitchAdapter;
import com.zalvilor.android.keyboard.view.loop.SwitchView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Font 显示
 */
public class FontFragment extends BaseFragment {
  private static final String ARG_POSITION = "position";
  private ListView mListView;
  private MarketAdapter mListViewAdapter;
  /**
   * Rows of the list: every local font, followed by non-carousel online fonts that have no local
   * copy.
   */
  private List<FontInfo> mListViewList;
  private SwitchView mAutoSwitchView;
  private SwitchAdapter mSwitchAdapter;
  private Context mContext;
  private LinearLayout mContentView;
  private LinearLayout mNoNetLayout;
  private ImageView mErrorView;
  private TextView mErrorMessage;
  private LinearLayout mLoadingLayout;
  private ImageView mLoopFailView;
  /**
   * Carousel items, rebuilt on every load from the online fonts flagged as carousel.
   */
  private List<FontInfo> mLoopList;
  /**
   * Fonts parsed from the server response or from the cache; updateUI and showCache leave the
   * adapters alone when this list is empty.
   */
  private List<FontInfo> mNetList;
  /**
   * Page number sent as the "p" parameter; it starts at 1 and nothing here changes it.
   */
  private int mCurrentPageNum = 1;
  private List<FontInfo> mLocalList;
  private int mPageSize = 50;
  /**
   * Carousel height is the screen width divided by this ratio, so a 1080 px wide screen gives a
   * header about 552 px tall (the int cast truncates).
   */
  public static final float LOOP_IMAGE_WIDTH_HEIGHT_PERCENT = 1.9565217f;
  /**
   * Set in onAttach and cleared in onDetach; handError checks it before switching views, because a
   * network reply can arrive after the fragment has been detached.
   */
  private boolean isAttach;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Stores the position in the arguments bundle; this class never reads it back.
   */
  public static FontFragment newInstance(int position) {
    FontFragment f = new FontFragment();
    Bundle b = new Bundle();
    b.putInt(ARG_POSITION, position);
    f.setArguments(b);
    return f;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Kept so that listeners running after view creation, such as download callbacks, can reach a
    // context.
    mContext = getContext();
    return inflater.inflate(R.layout.theme_setting, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  /**
   * Needs getView() to be non-null, which is why it runs from onViewCreated and not from
   * onCreateView.
   */
  private void initView() {
    mContentView = ((LinearLayout) getView().findViewById(R.id.theme_content_View));
    mNoNetLayout = ((LinearLayout) getView().findViewById(R.id.no_net_layout));
    mLoadingLayout = ((LinearLayout) getView().findViewById(R.id.loading_layout));

    // The refresh text in the error layout retries the whole load.
    mNoNetLayout.findViewById(R.id.theme_refresh_text).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        initData();
      }
    });
    mErrorView = ((ImageView) getView().findViewById(R.id.theme_nonet_image));
    mErrorMessage = ((TextView) getView().findViewById(R.id.theme_mes_text));

    // Placeholder that the SwitchView subclass below returns from getFailView.
    mLoopFailView = new ImageView(mContext);
    mLoopFailView.setBackgroundResource(R.drawable.colorkey_theme_carousel);
    mLoopFailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    mLoopFailView.setScaleType(ImageView.ScaleType.FIT_XY);

    mAutoSwitchView = new SwitchView(mContext) {

      @Override protected View getFailView() {
        return mLoopFailView;
      }
    }; //lunbo
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        (int) (ScreenUtils.getScreenWidth(mContext) / LOOP_IMAGE_WIDTH_HEIGHT_PERCENT));
    mAutoSwitchView.setLayoutParams(layoutParams);
    // One dialog builder is shared by the adapter, so every download listener it creates updates
    // the text and progress of that same dialog.
    mSwitchAdapter = new SwitchAdapter<FontInfo>(mContext) {
      final MarketDialog.Builder builder = new MarketDialog.Builder(mContext);

      @Override public Downloader.OnDownListener bindDownloadListener(final BaseInfo baseInfo) {
        // Already-downloaded fonts get no listener, since there is nothing left to track.
        return baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE ? null : new Downloader.OnDownListener() {

          @Override public void onDownStart() {
            baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
            builder.setDownloadText(baseInfo);
          }

          @Override public void onDownPause() {

          }

          // Marks the font as downloaded but not selected, then afterDownload unzips it and stores
          // it before the dialog text is refreshed.
          @Override public void onDownFinish() {
            baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
            baseInfo.setSelectType(0);
            afterDownload(baseInfo);
            builder.setDownloadText(baseInfo);
          }

          // Resets the item to undownloaded with zero progress; the toast is shown only when the
          // failure coincides with no network.
          @Override public void onDownError() {
            baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
            builder.setProgressValue(0);
            builder.setDownloadText(baseInfo);
            if (!NetworkUtils.isNetworkAvailable()) {
              Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
            }
          }

          @Override public void onDownProgress(long progress, long max) {
            // Converts bytes into a percentage, e.g. progress 512 of max 2048 gives 512*100/2048 =
            // 25.
            builder.setProgressValue((int) (progress * 100 / max));
          }

          @Override public void onDownResume() {

          }

          @Override public void onDownStop() {
            baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
            builder.setDownloadText(baseInfo);
          }
        };
      }

      // Reuses a downloader that DownloadManager already holds for this URL and marks the item as
      // downloading. Otherwise it creates one that writes <fontDir>/<fileName>.zip, the same path
      // handData gives as filePath, so afterDownload can find the archive. Returns null for fonts
      // that are already downloaded.
      @Override public Downloader bind(final BaseInfo baseInfo) {
        if (baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
          Downloader downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(baseInfo.getDownloadUrl());
          if (downloader == null) {
            downloader = new Downloader(mContext, baseInfo.getDownloadUrl(),
                ImeApplication.getInstance().mFontDexPath + File.separator, baseInfo.getFileName() + ".zip", null);
          } else {
            baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
            builder.setDownloadText(baseInfo);
          }
          builder.setDownloadText(baseInfo);
          return downloader;
        }
        return null;
      }

      // Logs the click, attaches the listener to any existing downloader, and sets up the dialog
      // button whose action depends on the item's current download state.
      @Override public void handClick(final BaseInfo baseInfo, final Downloader downloader,
          final Downloader.OnDownListener listener) {
        AnalyticsUtils.getInstance(mContext)
            .standardClickEvent("resource_event", "font_detail_click_id_" + baseInfo.getNetId());

        if (downloader != null) {
          downloader.setDownloadListener(listener);
        }
        builder.setBaseInfo(baseInfo);
        builder.setDownloadListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // An undownloaded font starts its download, but only while a network is available.
            if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
              if (downloader != null) {
                if (!NetworkUtils.isNetworkAvailable()) {
                  Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
                  return;
                }
                downloader.setDownloadListener(listener);
                DownloadManager.getInstance(mContext).download(downloader);
              }
            } else if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && baseInfo.getSelectType() == 0) {

              builder.setDownloadText(baseInfo);
              if (!UncachedInputMethodManagerUtils.isThisImeEnabled(getContext(), mImm)) {
                // The IME is not enabled yet.
                invokeLanguageAndInputSettings();
                // Starts polling from the handler while the user is in the system settings;
                // onResume cancels the polling.
                mHandler.startPollingImeSettings();
                Toast.makeText(getContext(), getString(R.string.activate_colorkey), Toast.LENGTH_SHORT).show();
              } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(getContext(), mImm)) {
                invokeInputMethodPicker();
                Toast.makeText(getContext(), getString(R.string.choose_colorkey), Toast.LENGTH_SHORT).show();
              } else {
                switchTo(baseInfo);
                dialog.dismiss();
              }
            }

          }
        });
        // Showing a dialog on a finishing or destroyed activity fails, so the dialog is skipped in
        // that case.
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
          builder.create().show();
        }
      }
    };
    mAutoSwitchView.setAdapter(mSwitchAdapter);

    mListView = (ListView) getView().findViewById(R.id.lv_theme);
    mListViewAdapter = new MarketAdapter(mContext, R.layout.market_list_item, this, "font");

    // The carousel becomes the list's first row; it is added before setAdapter, which older
    // ListView versions require.
    mListView.addHeaderView(mAutoSwitchView);
    mListView.setAdapter(mListViewAdapter);
  }

  /**
   * The four show* methods switch among the content, loading and error layouts; every one that
   * hides the loading layout also frees the loading GIF's memory.
   */
  private void showNonNetView() {
    mContentView.setVisibility(View.GONE);
    mLoadingLayout.setVisibility(View.GONE);
    GifLoadingView gifView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
    gifView.releaseMemory();
    mNoNetLayout.setVisibility(View.VISIBLE);
    mErrorView.setImageResource(R.drawable.ic_keycenter_no_online);
    mErrorMessage.setText(getResources().getString(R.string.colorkey_theme_seting_mes_text));
  }

  private void showErrorView() {
    mContentView.setVisibility(View.GONE);
    mLoadingLayout.setVisibility(View.GONE);
    GifLoadingView gifView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
    gifView.releaseMemory();
    mNoNetLayout.setVisibility(View.VISIBLE);
    mErrorView.setImageResource(R.drawable.ic_keycenter_error);
    mErrorMessage.setText(getResources().getString(R.string.colorkey_theme_seting_error_mes_text));
  }

  private void showContentView() {
    mContentView.setVisibility(View.VISIBLE);
    mLoadingLayout.setVisibility(View.GONE);
    GifLoadingView gifView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
    gifView.releaseMemory();
    mNoNetLayout.setVisibility(View.GONE);
  }

  /**
   * Starts the loading GIF and copies its background onto the loading layout.
   */
  private void showLoading() {
    mContentView.setVisibility(View.GONE);
    mLoadingLayout.setVisibility(View.VISIBLE);
    mNoNetLayout.setVisibility(View.GONE);
    GifLoadingView gifView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
    gifView.showLoadingView(R.drawable.gif_loading);
    mLoadingLayout.setBackground(gifView.getBackGroundDrawable());
  }

  /**
   * Draws the cached response first so that content can appear before the network reply, then
   * starts the network update.
   */
  private void initData() {
    showCache();

    MarketUpdateHandler listUpdateHandler = new MarketUpdateHandler(mContext,
        "https://api.keyboard-market.example/api/getResources") {
      // Reloads the local fonts and marks as selected the one whose file path equals the stored
      // font setting. mListViewList restarts with the local fonts only, and handData appends
      // online fonts to it afterwards.
      @Override public void initForUpdate() {
        mLocalList = FontDbOperator.queryList(mContext);
        mListViewList = new ArrayList<FontInfo>();
        for (FontInfo fontInfo : mLocalList) {
          String fontType = Settings.readFontType(PreferenceManager.getDefaultSharedPreferences(mContext));
          if (fontInfo.getFilePath().equals(fontType)) {
            fontInfo.setSelectType(1);
          }
        }
        mListViewList.addAll(mLocalList);

        super.initForUpdate();
      }

      // Request parameters: resource type "font", page number, page size, phone language, package
      // name and the stored user token (empty when none is stored).
      @Override protected void setParams(Map<String, String> params) {
        params.put("tp", "font");
        params.put("p", String.valueOf(mCurrentPageNum));
        params.put("s", String.valueOf(mPageSize));
        params.put("lg", PhoneUtil.getPhoneLanguage());
        params.put("pn", ImeApplication.getInstance().getPackageName());
        params.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token", "")));
        params.put("cs", "-1");
        super.setParams(params);
      }

      // Error code 1 is handled as the no-network case. The full-screen no-network or error view
      // replaces the content only when nothing is cached, while the toast for code 1 appears even
      // when cached content stays on screen.
      @Override public void handError(int errorCode, String message) {
        if (mCache.isEmpty()) {
          if (errorCode == 1) {
            if (isAttach) {
              showNonNetView();
            }
          } else if (isAttach) {
            showErrorView();
          }
        }
        if (errorCode == 1) {
          Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
      }

      @Override public BaseInfo jsonToBean(JSONObject jsonObject) throws JSONException {
        return FontFragment.this.jsonToBean(jsonObject);
      }

      // Merges each online font with local fonts by netId. A match copies the local id, selection
      // and file path and marks the font downloaded; for example, online netId 7 matching local
      // netId 7 is not added to the list again, because the local row is already there. Carousel
      // fonts always go to mLoopList, even when a local copy exists.
      @Override public void handData(List onlineList) {
        mNetList = onlineList;
        mLoopList = new ArrayList<FontInfo>();
        for (int i = 0; i < mNetList.size(); i++) {
          FontInfo onlineFont = mNetList.get(i);
          onlineFont.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
          boolean hasNoLocal = true;
          for (FontInfo localFont : mLocalList) {
            if (onlineFont.getNetId() == localFont.getNetId()) {
              hasNoLocal = false;
              onlineFont.setSelectType(localFont.getSelectType());
              onlineFont.setId(localFont.getId());
              onlineFont.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
              onlineFont.setFilePath(localFont.getFilePath());
              break;
            }
          }
          // The name comes from the download URL's hash code, so the same URL always maps to the
          // same zip and extraction folder as in bind, afterDownload and showCache; the value may
          // be negative, e.g. "-12345".
          String fileName = String.valueOf(onlineFont.getDownloadUrl().hashCode());
          String downloadPath = ImeApplication.getInstance().mFontDexPath + File.separator + fileName + ".zip";
          if (hasNoLocal) {
            onlineFont.setFilePath(downloadPath);
          }
          onlineFont.setFileName(fileName);
          if (onlineFont.isLoop()) {
            onlineFont.setPreviewFilePath(
                ImeApplication.getInstance().mFontDexPath + File.separator + fileName + File.separator + "preview.png");
            mLoopList.add(onlineFont);
          } else {
            if (hasNoLocal) {
              mListViewList.add(onlineFont);
            }
          }
        }
      }

      // The adapters get new items only when the server returned fonts; the content view is shown
      // in either case.
      @Override public void updateUI() {
        if (mNetList != null && mNetList.size() > 0) {
          mSwitchAdapter.setItems(mLoopList);
          mAutoSwitchView.setAdapter(mSwitchAdapter);
          mSwitchAdapter.notifyDataSetChanged();

          mListViewAdapter.setItems(mListViewList);
          mListViewAdapter.notifyDataSetChanged();
        }

        showContentView();

      }

      // Keeps the raw response in memory for handError and in preferences for the next showCache.
      @Override protected void updateCache(String cache) {
        mCache = cache;
        SharedPreferencesUtils.put("font_net_cache", cache);
      }
    };

    NetworkServices.getInstance().updateServices(listUpdateHandler);
  }

  /**
   * Gives the font a new database id, then extracts the preview .png and the .ttf from its zip
   * into a folder named after fileName. The .png is extracted first because the second step
   * replaces filePath with the .ttf path, and that path is what switchTo later writes to the
   * settings. If extraction throws, the font is still inserted with its zip path.
   */
  @Override public void afterDownload(BaseInfo baseInfo) {
    int id = IdUtils.getDBId();
    baseInfo.setId(id);
    try {
      String preview = FileUtils.unZipFile(baseInfo.getFilePath(),
          ImeApplication.getInstance().mFontDexPath + File.separator + baseInfo.getFileName(), ".png");
      if (preview != null) {
        baseInfo.setPreviewFilePath(preview);
      }
      String file = FileUtils.unZipFile(baseInfo.getFilePath(),
          ImeApplication.getInstance().mFontDexPath + File.separator + baseInfo.getFileName(), ".ttf");
      if (file != null) {
        baseInfo.setFilePath(file);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    FontDbOperator.insert(mContext, (FontInfo) baseInfo);
  }

  /**
   * changeSelect runs first to clear the mark on the previously selected font before this one is
   * marked and saved.
   */
  @Override public void switchTo(BaseInfo baseInfo) {
    changeSelect(baseInfo.getFilePath());
    baseInfo.setSelectType(1);
    Settings.writeFontType(PreferenceManager.getDefaultSharedPreferences(mContext), baseInfo.getFilePath());
    AnalyticsUtils.getInstance(mContext)
        .standardClickEvent("resource_event", "font_use_id_" + baseInfo.getNetId());
  }

  /**
   * Each getInt or getString throws JSONException when its key is missing, so a single incomplete
   * object aborts the loop that calls this method; "carousel" equal to 1 flags a carousel font.
   */
  @Override public FontInfo jsonToBean(JSONObject jobject) throws JSONException {
    FontInfo fontInfo = new FontInfo();
    fontInfo.setNetId(jobject.getInt("id"));
    fontInfo.setName(jobject.getString("title"));
    fontInfo.setPreviewUrl(jobject.getString("showImg"));
    fontInfo.setPackageName(jobject.getString("packageName"));
    fontInfo.setDownloadUrl(jobject.getString("resourceUrl"));
    fontInfo.setCategory(jobject.getString("category"));
    fontInfo.setLoopImageUrl(jobject.getString("carouselImg"));
    boolean isLoop = (1 == jobject.getInt("carousel"));
    fontInfo.setLoop(isLoop);
    return fontInfo;
  }

  /**
   * For both lists, clears the mark on any downloaded, selected font whose path differs from
   * typePath and marks any font whose path equals it. The matching adapter is notified only when
   * its list exists.
   */
  public void changeSelect(String typePath) {
    if (mListViewList != null) {
      for (FontInfo font : mListViewList) {
        if (font.getSelectType() == 1 && font.getDownloadType() == MarketItemView.DOWNLOADED_TYPE
            && !font.getFilePath().equals(typePath)) {
          font.setSelectType(0);
        } else if (font.getFilePath() != null && font.getFilePath().equals(typePath)) {
          font.setSelectType(1);
        }
      }
      mListViewAdapter.notifyDataSetChanged();
    }

    if (mLoopList != null) {
      for (FontInfo font : mLoopList) {
        if (font.getSelectType() == 1 && font.getDownloadType() == MarketItemView.DOWNLOADED_TYPE
            && !font.getFilePath().equals(typePath)) {
          font.setSelectType(0);
        } else if (font.getFilePath() != null && font.getFilePath().equals(typePath)) {
          font.setSelectType(1);
        }
      }
      mSwitchAdapter.notifyDataSetChanged();
    }

  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("FontFragment");
    // The flag defaults to true, so the first resume loads data; it is then stored as false, so
    // later resumes reload only if something sets it back to true.
    boolean mNeedToFresh = (Boolean) SharedPreferencesUtils.get("font_need_fresh", true);
    if (mNeedToFresh) {
      SharedPreferencesUtils.put("font_need_fresh", false);
      initData();
    }
    // Reapplies the stored font on each resume, because the selection may have changed while the
    // fragment was paused.
    String fontType = Settings.readFontType(PreferenceManager.getDefaultSharedPreferences(mContext));
    if (!TextUtils.isEmpty(fontType)) {
      changeSelect(fontType);
    }
    // After returning from the input settings, polling stops; if the keyboard is now enabled but
    // not current, the picker opens after a 200 ms delay.
    if (mHandler.mNeedsToAdjustStepNumberToSystemState) {
      mHandler.cancelPollingImeSettings();
      mHandler.mNeedsToAdjustStepNumberToSystemState = false;
      // Enabled but not current: open the input method picker after a short delay
      if (UncachedInputMethodManagerUtils.isThisImeEnabled(getContext(), mImm) && !UncachedInputMethodManagerUtils
          .isThisImeCurrent(getContext(), mImm)) {
        mHandler.postDelayed(new Runnable() {
          @Override public void run() {
            invokeInputMethodPicker();
          }
        }, 200);
        Toast.makeText(getContext(), getString(R.string.choose_colorkey), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("FontFragment");
  }

  @Override public void onDetach() {
    super.onDetach();
    isAttach = false;

  }

  /**
   * Last raw server response; an empty string means nothing is cached, which tells showCache to
   * show loading and tells handError to replace the screen.
   */
  String mCache;

  /**
   * Rebuilds all four lists from the cached JSON "data" array. If parsing fails, it returns
   * without updating the adapters or leaving the loading state.
   */
  private void showCache() {
    mCache = (String) SharedPreferencesUtils.get("font_net_cache", "");
    if (mCache.isEmpty()) {
      showLoading();
    } else {
      mLocalList = FontDbOperator.queryList(mContext);
      mNetList = new ArrayList<FontInfo>();
      mListViewList = new ArrayList<FontInfo>();
      mListViewList.addAll(mLocalList);
      mLoopList = new ArrayList<FontInfo>();
      JSONObject json;
      try {
        json = new JSONObject(mCache);
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
          JSONObject o = array.getJSONObject(i);
          FontInfo info = jsonToBean(o);
          mNetList.add(info);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        return;
      }
      // Unlike handData, this loop always resets filePath to the zip path and then switches it to
      // the extracted .ttf when one is found. A carousel font joins mLoopList only when no local
      // copy exists and no preview .png comes out of its zip; when a preview is found, only its
      // preview path is set.
      for (int i = 0; i < mNetList.size(); i++) {
        FontInfo onlineFont = mNetList.get(i);
        onlineFont.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
        boolean hasNoLocal = true;
        for (FontInfo localFont : mLocalList) {
          if (onlineFont.getNetId() == localFont.getNetId()) {
            hasNoLocal = false;
            if (localFont.getFilePath() != null) {
              String fontType = Settings.readFontType(PreferenceManager.getDefaultSharedPreferences(mContext));
              onlineFont.setSelectType(localFont.getFilePath().equals(fontType) ? 1 : 0);
            }

            onlineFont.setId(localFont.getId());
            onlineFont.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
            break;
          }
        }
        String fileName = String.valueOf(onlineFont.getDownloadUrl().hashCode());
        onlineFont.setFilePath(ImeApplication.getInstance().mFontDexPath + File.separator + fileName + ".zip");
        onlineFont.setFileName(fileName);
        try {
          if (onlineFont.isLoop()) {
            String file = FileUtils.unZipFile(onlineFont.getFilePath(),
                ImeApplication.getInstance().mFontDexPath + File.separator + onlineFont.getFileName(), ".png");
            if (file == null) {
              if (hasNoLocal) {
                mLoopList.add(onlineFont);
              }
            } else {
              onlineFont.setPreviewFilePath(file);
            }
          } else {
            if (hasNoLocal) {
              mListViewList.add(onlineFont);
            }
          }
          String file = FileUtils.unZipFile(onlineFont.getFilePath(),
              ImeApplication.getInstance().mFontDexPath + File.separator + onlineFont.getFileName(), ".ttf");
          if (file != null) {
            onlineFont.setFilePath(file);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // The adapters are filled and the content shown only when the cache held at least one font.
      if (mNetList != null && mNetList.size() > 0) {
        mSwitchAdapter.setItems(mLoopList);
        mAutoSwitchView.setAdapter(mSwitchAdapter);
        mSwitchAdapter.notifyDataSetChanged();

        mListViewAdapter.setItems(mListViewList);
        mListViewAdapter.notifyDataSetChanged();
        showContentView();
      }
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    isAttach = true;
  }
}
