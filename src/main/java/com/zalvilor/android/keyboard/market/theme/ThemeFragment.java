/*
 * Shows the theme market as a list of themes with an auto-switching carousel as its header.
 * initData first renders themes parsed from the JSON stored under "theme_net_cache", then requests
 * the theme list through a MarketUpdateHandler whose callbacks rebuild the same lists. Both paths
 * merge server entries with installed themes read through ThemeDbOperator: carousel items go to
 * mLoopList, and uninstalled non-carousel items are appended to mListViewList after the local
 * ones. Tapping a carousel item opens a MarketDialog that downloads the theme or switches to it.
 * afterDownload records a finished download in the database, and switchTo makes it the keyboard
 * theme. initView must run before initData, because the adapters both paths fill are created
 * there.
 */
package com.zalvilor.android.keyboard.market.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.market.BaseFragment;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.market.MarketUpdateHandler;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.DebugLog;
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
 * Built through newInstance, which supplies the "position" argument that onCreate reads.
 */
public class ThemeFragment extends BaseFragment {
    /**
     * scaling proportion of width to height of loop image
     */
    public static final float LOOP_IMAGE_WIDTH_HEIGHT_PERCENT = 1.9565217f;
    private static final String TAG = ThemeFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    /**
     * Raw JSON of the last successful response, or an empty string when none is stored. showCache
     * assigns it before the request starts, so handError can call isEmpty on it.
     */
    String mCache;
    private ListView mListView;
    /**
     * Installed themes from the database, with built-in ones dropped by removeDefault. Both merge
     * paths use it to mark server entries as downloaded.
     */
    private List<ThemeInfo> mLocalList;
    /**
     * Every theme parsed from the server response or the cache, before it is split into the
     * carousel and list collections.
     */
    private List<ThemeInfo> mNetList;
    /**
     * Rows for the ListView: all local themes first, then server themes that are neither installed
     * nor carousel items.
     */
    private List<ThemeInfo> mListViewList;
    /**
     * Carousel entries. They are kept whether or not the theme is installed.
     */
    private List<ThemeInfo> mLoopList;
    private MarketAdapter mListViewAdapter;
    private SwitchAdapter mSwitchAdapter;
    private SwitchView mAutoSwitchView;
    private int mPosition;
    private Context mContext;
    private LinearLayout mContentView;
    private LinearLayout mNoNetLayout;
    private LinearLayout mLoadingLayout;
    private ImageView mErrorView;
    private TextView mErrorMessage;
    private ImageView mLoopFailView;
    /**
     * Sent as the page number and page size. No shown code changes them, so each request asks for
     * page 1 with 50 items.
     */
    private int mCurrentPageNum = 1;
    private int mPageSize = 50;
    private boolean mShowingLoading = false;

    /**
     * Set in onAttach and cleared in onDetach. A network error that arrives after the fragment is
     * detached therefore does not touch its views.
     */
    private boolean isAttach;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPosition = args.getInt(ARG_POSITION);
    }

    public static ThemeFragment newInstance(int position) {
        ThemeFragment f = new ThemeFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        return inflater.inflate(R.layout.theme_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

    }


    /**
     * Looks up the four state layouts and builds the carousel header by hand. It then attaches the
     * header and the adapters to the ListView.
     */
    private void initView() {
        mContentView = (LinearLayout) getView().findViewById(R.id.theme_content_View);
        mNoNetLayout = (LinearLayout) getView().findViewById(R.id.no_net_layout);
        mLoadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);
        mErrorView = (ImageView) getView().findViewById(R.id.theme_nonet_image);
        mErrorMessage = (TextView) getView().findViewById(R.id.theme_mes_text);
        // Fallback image for the carousel, handed to SwitchView through the getFailView override
        // below. It fills the header and stretches to fit.
        mLoopFailView = new ImageView(mContext);
        mLoopFailView.setBackgroundResource(R.drawable.colorkey_theme_carousel);
        mLoopFailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoopFailView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAutoSwitchView = new SwitchView(mContext) {
            @Override
            protected View getFailView() {
                return mLoopFailView;
            }
        };
        // The header height follows the screen width divided by the ratio. For example, a
        // 1080-pixel-wide screen gives 1080 / 1.9565217 ≈ 552 pixels.
        mAutoSwitchView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(mContext) / LOOP_IMAGE_WIDTH_HEIGHT_PERCENT)));
        // Must run before setAdapter, because mSwitchAdapter is null until initAdapter assigns it.
        initAdapter();
        mAutoSwitchView.setAdapter(mSwitchAdapter);
        mListView = (ListView) getView().findViewById(R.id.lv_theme);
        mListViewAdapter = new MarketAdapter(mContext, R.layout.market_list_item, this, "theme");
        // The header is added before setAdapter, which older platform versions of ListView
        // require.
        mListView.addHeaderView(mAutoSwitchView);
        mListView.setAdapter(mListViewAdapter);
        // The retry text on the error layout reruns the whole cache-then-network load.
        mNoNetLayout.findViewById(R.id.theme_refresh_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Creates the carousel adapter. A single MarketDialog.Builder serves every carousel item, and
     * each click points it at the clicked item through setBaseInfo.
     */
    private void initAdapter() {
        mSwitchAdapter = new SwitchAdapter<ThemeInfo>(mContext) {
            final MarketDialog.Builder builder = new MarketDialog.Builder(mContext);

            @Override
            public Downloader.OnDownListener bindDownloadListener(final BaseInfo baseInfo) {
                return baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE ? null :
                        new Downloader.OnDownListener() {
                            @Override
                            public void onDownStart() {
                                baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                                builder.setDownloadText(baseInfo);
                            }

                            @Override
                            public void onDownPause() {

                            }

                            @Override
                            public void onDownFinish() {
                                baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                                // Select type 0 means downloaded but not in use; switchTo later
                                // sets it to 1.
                                baseInfo.setSelectType(0);
                                afterDownload(baseInfo);
                                builder.setDownloadText(baseInfo);
                            }

                            @Override
                            public void onDownError() {
                                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                builder.setProgressValue(0);
                                builder.setDownloadText(baseInfo);
                                // The state is always reset, but the toast appears only when the
                                // failure coincides with a lost network.
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDownProgress(long downSize, long fileSize) {
                                // The product is computed in long before dividing, so large files
                                // do not overflow int. For example, 3,000 of 12,000 bytes gives
                                // 300,000 / 12,000 = 25.
                                builder.setProgressValue((int) (downSize * 100 / fileSize));
                            }

                            @Override
                            public void onDownResume() {

                            }

                            @Override
                            public void onDownStop() {
                                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                                builder.setDownloadText(baseInfo);
                            }
                        };
            }

            @Override
            public Downloader bind(BaseInfo baseInfo) {
                Downloader downloader = null;
                if (baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                    downloader = DownloadManager.getInstance(mContext)
                            .getDownloaderByUrl(baseInfo.getDownloadUrl());
                    if (downloader == null) {
                        // fileName is the URL hash set during the merge, so the target path
                        // matches the filePath that afterDownload unzips.
                        downloader = new Downloader(mContext,
                                baseInfo.getDownloadUrl(),
                                ImeApplication.getInstance().mSkinDexPath + File.separator,
                                baseInfo.getFileName() + ".apk", null);
                    } else {
                        baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                        builder.setDownloadText(baseInfo);
                    }
                    builder.setDownloadText(baseInfo);
                }
                return downloader;
            }

            @Override
            public void handClick(final BaseInfo baseInfo, final Downloader downloader, Downloader.OnDownListener listener) {
                AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event",
                        "theme_detail_click_id_" + baseInfo.getNetId());
                if (downloader != null) {
                    downloader.setDownloadListener(listener);
                }
                builder.setBaseInfo(baseInfo);
                builder.setDownloadListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog action depends on state. An item that is not downloaded
                        // starts downloading if the network is up. A downloaded item that is not
                        // selected walks through IME setup and then switches. While an item is
                        // downloading, or once it is selected, the action does nothing.
                        if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                            if (downloader != null) {
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
                                } else {
                                    DownloadManager.getInstance(mContext).download(downloader);
                                }
                            }
                        } else if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && baseInfo.getSelectType() == 0) {
                            builder.setDownloadText(baseInfo);
                            // The steps run in order: enable this IME, then pick it as current,
                            // then switch. The dialog is dismissed only at the last step, so the
                            // user can tap again after each system screen.
                            if (!UncachedInputMethodManagerUtils.isThisImeEnabled(getContext(),
                                    mImm)) {
                                invokeLanguageAndInputSettings();
                                // Polling begins here. onResume cancels it once the handler's
                                // mNeedsToAdjustStepNumberToSystemState flag is set.
                                mHandler.startPollingImeSettings();
                                Toast.makeText(getContext(), getString(R.string.activate_colorkey),
                                        Toast.LENGTH_SHORT).show();
                            } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent
                                    (getContext(), mImm)) {
                                invokeInputMethodPicker();
                                Toast.makeText(getContext(), getString(R.string.choose_colorkey),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                switchTo(baseInfo);
                                dialog.dismiss();
                            }
                        }


                    }
                });
                // Showing a dialog on a finishing or destroyed activity throws, so the dialog is
                // skipped in those cases.
                if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    builder.create().show();
                }
            }
        };
    }

    /**
     * Each of the four state methods shows one of the content, loading and error layouts and hides
     * the others. All but showLoading also release the loading GIF's memory.
     */
    private void showNonNetView() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        // The loading animation is released whenever the loading layout is hidden, so it holds no
        // memory while not visible.
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.releaseMemory();
        mNoNetLayout.setVisibility(View.VISIBLE);
        mErrorView.setImageResource(R.drawable.ic_keycenter_no_online);
        mErrorMessage.setText(getResources().getString(R.string.colorkey_theme_seting_mes_text));
    }

    private void showErrorView() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.releaseMemory();
        mNoNetLayout.setVisibility(View.VISIBLE);
        mErrorView.setImageResource(R.drawable.ic_keycenter_error);
        mErrorMessage.setText(getResources().getString(R.string.colorkey_theme_seting_error_mes_text));
    }


    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.releaseMemory();
        mNoNetLayout.setVisibility(View.GONE);
    }

    /**
     * The only method that starts the GIF. Its background is copied onto the whole loading layout.
     */
    private void showLoading() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        mShowingLoading = true;
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.showLoadingView(R.drawable.gif_loading);
        mLoadingLayout.setBackground(gifLoadingView.getBackGroundDrawable());
    }

    /**
     * The cache is rendered first so the screen has content while the request runs. The handler
     * callbacks then overwrite mLocalList, mListViewList, mNetList and mLoopList.
     */
    private void initData() {
        showCache();
        MarketUpdateHandler listUpdateHandler = new MarketUpdateHandler(mContext, "https://api.keyboard-market.example/api/getResources") {
            @Override
            public void initForUpdate() {
                mLocalList = removeDefault(ThemeDbOperator.queryList(mContext));
                mListViewList = new ArrayList<>();
                mListViewList.addAll(mLocalList);
                super.initForUpdate();
            }

            @Override
            protected void setParams(Map<String, String> params) {
                params.put("tp", "theme");
                params.put("p", String.valueOf(mCurrentPageNum));
                params.put("s", String.valueOf(mPageSize));
                params.put("lg", PhoneUtil.getPhoneLanguage());
                params.put("pn", ImeApplication.getInstance().getPackageName());
                params.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token", "")));
                params.put("cs", "-1");
                super.setParams(params);
            }

            @Override
            public void handError(int errorCode, String errorMsg) {
                if (mCache.isEmpty()) {
                    if (errorCode == 1) {
                        if (isAttach)
                            showNonNetView();
                    } else {
                        if (isAttach)
                            showErrorView();
                    }
                }
                if (errorCode == 1) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public BaseInfo jsonToBean(JSONObject jsonObject) throws JSONException {
                return ThemeFragment.this.jsonToBean(jsonObject);
            }

            @Override
            public void handData(List list) {
                mNetList = list;
                mLoopList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ThemeInfo baseInfo = (ThemeInfo) list.get(i);
                    baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                    boolean needAdd = true;
                    for (ThemeInfo localInfo : mLocalList) {
                        if (baseInfo.getNetId() == localInfo.getNetId() || baseInfo.getPackageName().equals(localInfo.getPackageName())) {
                            needAdd = false;
                            baseInfo.setSelectType(localInfo.getSelectType());
                            baseInfo.setId(localInfo.getId());
                            baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            break;
                        }
                    }
                    // The file name is the decimal hashCode of the URL string, which may be
                    // negative, for example "-1234567". The APK path is <skin>/<hash>.apk, and the
                    // preview is expected at <skin>/<hash>/preview.png, where afterDownload unzips
                    // it.
                    String fileName = String.valueOf(baseInfo.getDownloadUrl().hashCode());
                    String filePath = ImeApplication.getInstance().mSkinDexPath + File.separator + fileName + ".apk";
                    baseInfo.setFilePath(filePath);
                    baseInfo.setFileName(fileName);
                    if (baseInfo.isLoop()) {
                        baseInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator + fileName + File.separator + "preview.png");
                        mLoopList.add(baseInfo);
                    } else if (needAdd) {
                        mListViewList.add(baseInfo);
                    }
                }

            }

            @Override
            public void updateUI() {
                if (mNetList != null && mNetList.size() > 0) {
                    mSwitchAdapter.setItems(mLoopList);
                    mAutoSwitchView.setAdapter(mSwitchAdapter);
                    mSwitchAdapter.notifyDataSetChanged();
                    mListViewAdapter.setItems(mListViewList);
                    mListViewAdapter.notifyDataSetChanged();
                }
                showContentView();
            }

            @Override
            protected void updateCache(String jsonString) {
                mCache = jsonString;
                SharedPreferencesUtils.put("theme_net_cache", jsonString);
            }
        };
        NetworkServices.getInstance().updateServices(listUpdateHandler);
    }

    /**
     * Keeps a theme when its database id exceeds the stored internal maximum (default 1000) or
     * when it has a positive net id. For example, id 3 with net id 0 is dropped, while id 1005 is
     * kept. Null or empty input gives an empty list.
     */
    private List<ThemeInfo> removeDefault(List<ThemeInfo> themeList) {
        int internalMax = (int) SharedPreferencesUtils.get(SharedPreferencesUtils.INTERNAL_THEME_ID_MAX, 1000);
        List<ThemeInfo> removeDefaultList = new ArrayList<>();
        if (themeList != null && themeList.size() > 0) {
            for (ThemeInfo themeInfo : themeList) {
                if (themeInfo.getId() > internalMax || themeInfo.getNetId() > 0)
                    removeDefaultList.add(themeInfo);
            }
        }
        return removeDefaultList;
    }


    @Override
    public void afterDownload(BaseInfo baseInfo) {
        int DBId = IdUtils.getDBId();
        baseInfo.setId(DBId);
        try {
            ArrayList<String> mustUnzipTheseList = new ArrayList<>();
            mustUnzipTheseList.add("preview.png");
            String[] mustUnzipThese = new String[mustUnzipTheseList.size()];
            mustUnzipTheseList.toArray(mustUnzipThese);
            // The preview path is set only when unZipSomeFile returns a positive count.
            if (FileUtils.unZipSomeFile(baseInfo.getFilePath(), ImeApplication.getInstance().mSkinDexPath
                    + File.separator + baseInfo.getFileName(), mustUnzipThese) > 0) {
                baseInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator + baseInfo.getFileName() + File.separator + "preview.png");
            }

        } catch (IOException e) {
            // An unzip failure is only logged. The theme is still inserted below, without a
            // preview path from this step.
            DebugLog.loge(TAG, "up zip elected file " + baseInfo.getFileName(), e);
        }
        ThemeDbOperator.insert(mContext, (ThemeInfo) baseInfo);
        KeyboardTheme.updateAvailableThemeArray(mContext);
    }

    @Override
    public void switchTo(BaseInfo baseInfo) {
        baseInfo.setSelectType(1);
        changeSelect(baseInfo.getId());
        KeyboardSwitcher.getInstance().switchThemeById(baseInfo.getId());
        AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event",
                "theme_use_id_" + baseInfo.getNetId());
    }


    @Override
    public ThemeInfo jsonToBean(JSONObject jsonObject) throws JSONException {
        ThemeInfo baseInfo = new ThemeInfo();
        baseInfo.setNetId(jsonObject.getInt("id"));
        baseInfo.setName(jsonObject.getString("title"));
        baseInfo.setPreviewUrl(jsonObject.getString("showImg"));
        baseInfo.setPackageName(jsonObject.getString("packageName"));
        baseInfo.setDownloadUrl(jsonObject.getString("resourceUrl"));
        baseInfo.setLoopImageUrl(jsonObject.getString("carouselImg"));
        baseInfo.setCategory(jsonObject.getString("category"));
        baseInfo.setLoop(1 == jsonObject.getInt("carousel"));
        return baseInfo;
    }

    /**
     * Makes id the only selected theme. Other downloaded themes marked 1 are reset to 0, and the
     * matching one is set to 1. Only the list adapter is notified; the carousel entries change
     * without a refresh call.
     */
    public void changeSelect(int id) {
        if (mListViewList != null) {
            for (ThemeInfo info : mListViewList) {
                if (info.getSelectType() == 1 && info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && info.getId() != id) {
                    info.setSelectType(0);
                }
                if (info.getId() == id) {
                    info.setSelectType(1);
                }
            }
            mListViewAdapter.notifyDataSetChanged();
        }
        if (mLoopList != null) {
            for (ThemeInfo info : mLoopList) {
                if (info.getSelectType() == 1 && info.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && info.getId() != id) {
                    info.setSelectType(0);
                }
                if (info.getId() == id) {
                    info.setSelectType(1);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThemeFragment");
        boolean mNeedToFresh = (boolean) SharedPreferencesUtils.get("theme_need_fresh", true);
        if (mNeedToFresh) {
            mNeedToFresh = false;
            SharedPreferencesUtils.put("theme_need_fresh", mNeedToFresh);
            initData();
        }
        ThemeInfo selectedInfo = ThemeDbOperator.querySelectedTheme(mContext);
        if (selectedInfo != null) {
            changeSelect(selectedInfo.getId());
        }

        // After returning from the IME settings screen, polling is stopped. If this IME is enabled
        // but not current, the picker opens after a 200 ms delay.
        if (mHandler.mNeedsToAdjustStepNumberToSystemState) {
            mHandler.cancelPollingImeSettings();
            mHandler.mNeedsToAdjustStepNumberToSystemState = false;
            if (UncachedInputMethodManagerUtils.isThisImeEnabled(getContext(), mImm)
                    && !UncachedInputMethodManagerUtils.isThisImeCurrent(getContext(), mImm)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invokeInputMethodPicker();
                    }
                }, 200);
                Toast.makeText(getContext(), getString(R.string.choose_colorkey), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ThemeFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
    }

    /**
     * With no stored JSON, it only shows the loading layout and leaves the rest to the network
     * callbacks. Otherwise it rebuilds every list from the cache and shows content.
     */
    private void showCache() {
        mCache = (String) SharedPreferencesUtils.get("theme_net_cache", "");
        if (mCache.isEmpty()) {
            showLoading();
        } else {
            mLocalList = removeDefault(ThemeDbOperator.queryList(mContext));
            mNetList = new ArrayList<>();
            mListViewList = new ArrayList<>();
            mListViewList.addAll(mLocalList);
            mLoopList = new ArrayList<>();
            JSONObject jsonObject;
            JSONArray dataArray;
            JSONObject jsonObjectData;
            try {
                jsonObject = new JSONObject(mCache);
                dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    jsonObjectData = dataArray.getJSONObject(i);
                    mNetList.add(jsonToBean(jsonObjectData));
                }
            } catch (JSONException e) {
                // On a parse failure it returns without changing any view, so the visible state is
                // decided later by the network callbacks.
                DebugLog.loge(TAG, "theme cache error", e);
                return;
            }
            for (int i = 0; i < mNetList.size(); i++) {
                ThemeInfo baseInfo = mNetList.get(i);
                baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                boolean needAdd = true;
                for (ThemeInfo localInfo : mLocalList) {
                    // Unlike handData, this merge matches installed themes by net id only, not by
                    // package name.
                    if (baseInfo.getNetId() == localInfo.getNetId()) {
                        needAdd = false;
                        baseInfo.setSelectType(localInfo.getSelectType());
                        baseInfo.setId(localInfo.getId());
                        baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                        break;
                    }
                }
                String fileName = String.valueOf(baseInfo.getDownloadUrl().hashCode());
                String filePath = ImeApplication.getInstance().mSkinDexPath + File.separator + fileName + ".apk";
                baseInfo.setFilePath(filePath);
                baseInfo.setFileName(fileName);
                if (baseInfo.isLoop()) {
                    baseInfo.setPreviewFilePath(ImeApplication.getInstance().mSkinDexPath + File.separator + fileName + File.separator + "preview.png");
                    mLoopList.add(baseInfo);
                } else if (needAdd) {
                    mListViewList.add(baseInfo);
                }
            }

            // Content is shown only when the cache yields at least one theme; otherwise the
            // current layout stays as it was.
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
}
