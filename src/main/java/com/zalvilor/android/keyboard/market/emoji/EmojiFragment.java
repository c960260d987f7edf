/*
 * Shows a market page of emoji packs: a carousel header of featured packs sits above a list that
 * starts with packs stored in the local database and continues with remote packs not yet
 * installed. Data first comes from the last response cached in shared preferences (showCache),
 * then from a network request through MarketUpdateHandler, whose handData merges remote entries
 * with database rows by net id before updateUI hands the lists to the two adapters. Download
 * progress is tracked on each BaseInfo by Downloader listeners, afterDownload extracts the preview
 * and stores the pack, and switchTo with changeSelect moves the selected flag across both lists.
 * The show* methods swap between the loading, content and error panels.
 */
package com.zalvilor.android.keyboard.market.emoji;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.market.BaseFragment;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.market.MarketUpdateHandler;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiDbOperator;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiInfo;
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

public class EmojiFragment extends BaseFragment {
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String TAG = EmojiFragment.class.getSimpleName();
    private Context mContext;
    private LinearLayout mNoNetLayout;
    private LinearLayout mLoadingLayout;
    private LinearLayout mContentView;

    /**
     * Sent as the "p" and "s" request parameters, so each request asks for page 1 with up to 50
     * entries.
     */
    private int mCurrentPageNum = 1;
    private int mPageSize = 50;
    private int mPosition;
    /**
     * Carousel height is the screen width divided by this ratio; a 1080 px wide screen gives
     * (int)(1080 / 1.9565217) = 552 px.
     */
    public static final float LOOP_IMAGE_WIDTH_HEIGHT_PERCENT = 1.9565217f;

    private ListView mListView;
    private MarketAdapter mListViewAdapter;
    /**
     * Rows shown by the list adapter: database packs first, then remote non-carousel packs with no
     * matching database row.
     */
    private List<EmojiInfo> mListViewList;
    /**
     * Packs read from the database; handData and showCache compare remote net ids against these to
     * mark installed entries.
     */
    private List<EmojiInfo> mLocalList;
    /**
     * Remote entries parsed from the network response or from the cache; updateUI and showCache
     * only refresh the adapters when this list is non-empty.
     */
    private List<EmojiInfo> mNetList;
    /**
     * Remote entries flagged as carousel, installed or not, fed to the switch adapter.
     */
    private List<EmojiInfo> mLoopList;

    private SwitchView mAutoSwitchView;
    private SwitchAdapter mSwitchAdapter;
    private boolean mShowingLoading = false;
    private ImageView mLoopFailView;

    private ImageView mErrorView;
    private TextView mErrorMessage;
    /**
     * Set in onAttach and cleared in onDetach; handError checks it before changing panels.
     */
    private boolean isAttach;
    /**
     * Raw JSON of the last response, or empty when nothing is cached; handError shows an error
     * panel only while it is empty.
     */
    String mCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is only non-null when the fragment was built through newInstance, so that
        // factory is required here.
        Bundle args = getArguments();
        mPosition = args.getInt(ARG_POSITION);
    }

    public static EmojiFragment newInstance(int position) {
        EmojiFragment emojiFragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        emojiFragment.setArguments(args);
        return emojiFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This context is kept for initView, the adapters and every later callback.
        mContext = getContext();
        return inflater.inflate(R.layout.theme_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView calls getView(), which is valid here because onCreateView has already returned
        // the inflated layout; data loading is started later from onResume.
        initView();
    }

    private void initView() {
        mContentView = (LinearLayout) getView().findViewById(R.id.theme_content_View);
        mNoNetLayout = (LinearLayout) getView().findViewById(R.id.no_net_layout);
        mLoadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);

        // The retry button on the no-network panel re-runs initData, which re-reads the cache and
        // sends a new request.
        mNoNetLayout.findViewById(R.id.theme_refresh_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mErrorView = (ImageView) getView().findViewById(R.id.theme_nonet_image);
        mErrorMessage = (TextView) getView().findViewById(R.id.theme_mes_text);

        // Placeholder returned by the carousel through getFailView, stretched to fill the whole
        // header.
        mLoopFailView = new ImageView(mContext);
        mLoopFailView.setBackgroundResource(R.drawable.colorkey_theme_carousel);
        mLoopFailView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoopFailView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAutoSwitchView = new SwitchView(mContext) {
            @Override
            protected View getFailView() {
                return mLoopFailView;
            }
        };
        mAutoSwitchView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(mContext) / LOOP_IMAGE_WIDTH_HEIGHT_PERCENT)));

        // One dialog builder is shared by every carousel item, so the dialog and the download
        // callbacks always update whichever item was configured last.
        mSwitchAdapter = new SwitchAdapter<EmojiInfo>(mContext) {
            final MarketDialog.Builder builder = new MarketDialog.Builder(mContext);

            @Override
            public Downloader.OnDownListener bindDownloadListener(final BaseInfo baseInfo) {
                Downloader.OnDownListener downListener = null;
                if (baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                    downListener = new Downloader.OnDownListener() {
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
                            // The type is set to downloaded and the selection to 0 (installed but
                            // not in use) before afterDownload stores the pack, so the refreshed
                            // dialog text shows the installed state.
                            baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            baseInfo.setSelectType(0);
                            EmojiFragment.this.afterDownload(baseInfo);
                            builder.setDownloadText(baseInfo);
                        }

                        @Override
                        public void onDownError() {
                            // Resetting to undownloaded with zero progress lets the same dialog
                            // button start the download again.
                            baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                            builder.setProgressValue(0);
                            builder.setDownloadText(baseInfo);
                            if (!NetworkUtils.isNetworkAvailable()) {
                                Toast.makeText(mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDownProgress(long cur, long total) {

                            // Percent is computed in long arithmetic before the cast, for example
                            // 512 of 2048 bytes gives 25; total must be positive.
                            builder.setProgressValue((int) (cur * 100 / total));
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
                return downListener;
            }

            @Override
            public Downloader bind(BaseInfo baseInfo) {
                Downloader downloader = null;
                if (baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                    downloader = DownloadManager.getInstance(mContext).getDownloaderByUrl(baseInfo.getDownloadUrl());
                    if (downloader == null) {
                        downloader = new Downloader(mContext, baseInfo.getDownloadUrl(), ImeApplication.getInstance().mEmojiDexPath + File.separator, baseInfo.getFileName() + ".apk", null);
                    } else {
                        baseInfo.setDownloadType(MarketItemView.DOWNLOADING_TYPE);
                        builder.setDownloadText(baseInfo);
                    }
                    builder.setDownloadText(baseInfo);
                }
                return downloader;
            }

            @Override
            public void handClick(final BaseInfo baseInfo, final Downloader downloader, final Downloader.OnDownListener listener) {
                AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "emoji_detail_click_id_" + baseInfo.getNetId());
                if (downloader != null) {
                    downloader.setDownloadListener(listener);
                }
                builder.setBaseInfo(baseInfo);
                builder.setDownloadListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog button starts a download for an uninstalled pack when the
                        // network is available, or, for an installed pack that is not selected,
                        // activates it.
                        if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                            if (downloader != null) {
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    Toast.makeText(mContext,
                                            R.string.gif_no_network, Toast.LENGTH_SHORT).show();
                                } else {
                                    downloader.setDownloadListener(listener);
                                    DownloadManager.getInstance(mContext).download(downloader);
                                }
                            }
                        } else if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && baseInfo.getSelectType() == 0) {
                            builder.setDownloadText(baseInfo);

                            // Before switching, the keyboard must be enabled and then current:
                            // settings are opened and polled first, then the input method picker,
                            // and only when both hold is the pack applied and the dialog closed.
                            if (!UncachedInputMethodManagerUtils.isThisImeEnabled(getContext(),
                                    mImm)) {
                                // Redirect to the language settings.
                                invokeLanguageAndInputSettings();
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

                // The dialog is only shown while the host activity is still alive.
                if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    builder.create().show();
                }
            }
        };
        mAutoSwitchView.setAdapter(mSwitchAdapter);

        mListView = (ListView) getView().findViewById(R.id.lv_theme);
        mListViewAdapter = new MarketAdapter<EmojiInfo>(mContext, R.layout.market_list_item, this, "emoji");
        // The carousel is added as a header before setAdapter, which older ListView versions
        // require.
        mListView.addHeaderView(mAutoSwitchView);
        mListView.setAdapter(mListViewAdapter);

    }

    /**
     * Each panel switch releases the loading animation's memory before hiding it; this one shows
     * the offline image and message.
     */
    private void showNonNetView() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView gifLoadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        gifLoadingView.releaseMemory();

        mNoNetLayout.setVisibility(View.VISIBLE);

        mErrorView.setImageResource(R.drawable.ic_keycenter_no_online);
        mErrorMessage.setText(getResources().getString(R.string.colorkey_theme_seting_mes_text));
    }

    /**
     * Same panel as the offline case, with the generic error image and message.
     */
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
     * Starts the loading animation and uses its drawable as the panel background.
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
     * showCache runs first so cached content, or the loading panel, is visible while the network
     * request is in flight.
     */
    private void initData() {
        showCache();
        MarketUpdateHandler marketUpdateHandler = new MarketUpdateHandler(mContext, "https://api.keyboard-market.example/api/getResources") {

            @Override
            public void initForUpdate() {
                // The database is re-read on every update, so the list always starts with the
                // packs installed right now; handData relies on these two lists.
                mLocalList = EmojiDbOperator.queryList(mContext);
                mListViewList = new ArrayList<>();
                mListViewList.addAll(mLocalList);
                super.initForUpdate();
            }

            @Override
            protected void setParams(Map<String, String> paramsMap) {
                paramsMap.put("tp", "emoji");
                paramsMap.put("p", String.valueOf(mCurrentPageNum));
                paramsMap.put("s", String.valueOf(mPageSize));
                paramsMap.put("lg", PhoneUtil.getPhoneLanguage());
                paramsMap.put("pn", ImeApplication.getInstance().getPackageName());
                // An empty string is sent when no user token is stored.
                paramsMap.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token", "")));
                paramsMap.put("cs", "-1");
                super.setParams(paramsMap);
            }

            @Override
            public void handError(int errorNum, String message) {
                // With a cached response the cached content stays on screen; only with no cache is
                // it replaced, by the offline panel for error 1 and the error panel for any other
                // code.
                if (mCache.isEmpty()){
                    if (errorNum == 1) {
                        if (isAttach) {
                            showNonNetView();
                        }
                    } else {
                        if (isAttach) {
                            showErrorView();
                        }
                    }
                }
                // Error 1 also shows the handler's message as a toast, even when cached content is
                // visible.
                if (errorNum == 1) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public BaseInfo jsonToBean(JSONObject json) throws JSONException {
                return EmojiFragment.this.jsonToBean(json);
            }

            @Override
            public void handData(List list) {
                mNetList = list;
                mLoopList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    EmojiInfo emojiInfo = (EmojiInfo) list.get(i);
                    emojiInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                    boolean hasNoLocal = true;
                    for (EmojiInfo local : mLocalList) {
                        if (emojiInfo.getNetId() == local.getNetId()) {
                            hasNoLocal = false;
                            emojiInfo.setSelectType(local.getSelectType());
                            emojiInfo.setId(local.getId());
                            emojiInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            break;
                        }
                    }

                    // The file name is the download URL's hash code as a decimal string, which may
                    // carry a minus sign; the same name is used for the .apk and for the folder
                    // the preview is extracted to.
                    String fileName = String.valueOf(emojiInfo.getDownloadUrl().hashCode());
                    String filePath = ImeApplication.getInstance().mEmojiDexPath + File.separator + fileName + ".apk";
                    emojiInfo.setFilePath(filePath);
                    emojiInfo.setFileName(fileName);

                    // Carousel entries always go to the header with a preview path inside the
                    // extracted folder; other entries join the list only when not installed,
                    // because installed packs are already in it from the database.
                    if (emojiInfo.isLoop()) {
                        String filePreviewPath = ImeApplication.getInstance().mEmojiDexPath + File.separator + fileName + File.separator + "preview.png";
                        emojiInfo.setPreviewFilePath(filePreviewPath);
                        mLoopList.add(emojiInfo);
                    } else if (hasNoLocal) {
                        mListViewList.add(emojiInfo);
                    }
                }
            }

            @Override
            public void updateUI() {
                // An empty response leaves the adapters as they were, but the content panel is
                // still shown.
                if (mNetList != null && mNetList.size() > 0) {
                    mSwitchAdapter.setItems(mLoopList);
                    // Setting the adapter again on the carousel makes it rebuild its pages with
                    // the new items.
                    mAutoSwitchView.setAdapter(mSwitchAdapter);
                    mSwitchAdapter.notifyDataSetChanged();
                    mListViewAdapter.setItems(mListViewList);
                    mListViewAdapter.notifyDataSetChanged();
                }
                showContentView();
            }

            @Override
            protected void updateCache(String cache) {
                // Keeps the raw response in memory for handError and in preferences for the next
                // showCache.
                mCache = cache;
                SharedPreferencesUtils.put("emoji_net_cache", cache);
            }
        };
        NetworkServices.getInstance().updateServices(marketUpdateHandler);
    }

    @Override
    public void afterDownload(BaseInfo baseInfo) {
        int id = IdUtils.getDBId();
        baseInfo.setId(id);

        try {
            int result = FileUtils.unZipSomeFile(baseInfo.getFilePath(), ImeApplication.getInstance().mEmojiDexPath +
                    File.separator + baseInfo.getFileName(), new String[]{"preview.png"});
            if (result > 0) {
                baseInfo.setPreviewFilePath(ImeApplication.getInstance().mEmojiDexPath + File.separator + baseInfo.getFileName() + "/preview.png");
            }
        } catch (IOException e) {
            DebugLog.loge(TAG, "upZipSelectedFile " + baseInfo.getFileName(), e);
        }
        EmojiDbOperator.insert(mContext, (EmojiInfo) baseInfo);
    }

    @Override
    public void switchTo(BaseInfo baseInfo) {
        // changeSelect updates the flags in both lists before this item is marked selected and
        // applied to the keyboard.
        changeSelect(baseInfo.getId());
        baseInfo.setSelectType(1);

        EmojiControl.getInstance().switchToSelfEmoji((EmojiInfo) baseInfo);
        AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "emoji_use_id_" + baseInfo.getNetId());
    }


    @Override
    public EmojiInfo jsonToBean(JSONObject json) throws JSONException {
        EmojiInfo emojiInfo = new EmojiInfo();
        emojiInfo.setNetId(json.getInt("id"));
        emojiInfo.setName(json.getString("title"));
        emojiInfo.setPreviewUrl(json.getString("showImg"));
        emojiInfo.setPackageName(json.getString("packageName"));
        emojiInfo.setDownloadUrl(json.getString("resourceUrl"));
        emojiInfo.setCategory(json.getString("category"));
        emojiInfo.setLoopImageUrl(json.getString("carouselImg"));
        emojiInfo.setLoop(1 == json.getInt("carousel"));
        return emojiInfo;
    }

    /**
     * In each list a selected, downloaded item with another id is cleared and the item with the
     * matching id is selected; for example with selectId 7 an item with id 3 goes from 1 to 0 and
     * the item with id 7 goes to 1. Only the list adapter is notified.
     */
    public void changeSelect(int selectId) {
        if (mListViewList != null) {
            for (EmojiInfo emojiInfo : mListViewList) {
                if (emojiInfo.getSelectType() == 1 && emojiInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && emojiInfo.getId() != selectId) {
                    emojiInfo.setSelectType(0);
                }
                if (emojiInfo.getId() == selectId) {
                    emojiInfo.setSelectType(1);
                }
            }
            mListViewAdapter.notifyDataSetChanged();
        }
        if (mLoopList != null) {
            for (EmojiInfo emojiInfo : mLoopList) {
                if (emojiInfo.getSelectType() == 1 && emojiInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && emojiInfo.getId() != selectId) {
                    emojiInfo.setSelectType(0);
                }
                if (emojiInfo.getId() == selectId) {
                    emojiInfo.setSelectType(1);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EmojiFragment");
        // The flag defaults to true, so the first resume loads data; it is cleared before
        // initData, so later resumes keep the loaded data until the flag is set again.
        boolean mNeedToFresh = (boolean) SharedPreferencesUtils.get("emoji_need_fresh", true);
        if (mNeedToFresh) {
            mNeedToFresh = false;
            SharedPreferencesUtils.put("emoji_need_fresh", mNeedToFresh);
            initData();
        }

        // Selection is synced with the emoji id stored in settings, which may have changed while
        // the page was hidden.
        int emojiSelected = Settings.readEmojiCurrentId(PreferenceManager.getDefaultSharedPreferences(mContext));
        changeSelect(emojiSelected);
        // Set while polling the system settings after handClick sent the user there: polling
        // stops, and if the keyboard is now enabled but not current, the picker opens after a 200
        // ms delay.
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
        MobclickAgent.onPageEnd("EmojiFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops handError from switching panels once the fragment is detached.
        isAttach = false;
    }

    private void showCache() {
        // An empty cache shows the loading panel and leaves the lists to the network callbacks.
        mCache = (String) SharedPreferencesUtils.get("emoji_net_cache", "");
        if (mCache.isEmpty()) {
            showLoading();
        } else {
            // Builds the same lists as handData, but from the cached response's "data" array.
            mLocalList = EmojiDbOperator.queryList(mContext);
            mNetList = new ArrayList<EmojiInfo>();
            mListViewList = new ArrayList<EmojiInfo>();
            mListViewList.addAll(mLocalList);
            mLoopList = new ArrayList<EmojiInfo>();
            JSONArray argsJsonArray = null;
            try {
                JSONObject rootJson = new JSONObject(mCache);
                argsJsonArray = rootJson.getJSONArray("data");
                for (int i = 0; i < argsJsonArray.length(); i++) {
                    JSONObject json = argsJsonArray.getJSONObject(i);
                    mNetList.add(jsonToBean(json));
                }
            } catch (JSONException e) {
                // A parse error returns with partly filled lists and no panel change; the request
                // started afterwards in initData can still fill the page.
                DebugLog.loge(TAG, "emoji cache error", e);
                return;
            }
            for (int i = 0; i < mNetList.size(); i++) {
                EmojiInfo emojiInfo = mNetList.get(i);
                emojiInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                boolean hasNoLocal = true;
                for (EmojiInfo local : mLocalList) {
                    if (emojiInfo.getNetId() == local.getNetId()) {
                        hasNoLocal = false;
                        emojiInfo.setSelectType(local.getSelectType());
                        emojiInfo.setId(local.getId());
                        emojiInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                        break;
                    }
                }
                String fileName = String.valueOf(emojiInfo.getDownloadUrl().hashCode());
                String filePath = ImeApplication.getInstance().mEmojiDexPath + File.separator + fileName + ".apk";
                emojiInfo.setFilePath(filePath);
                emojiInfo.setFileName(fileName);

                if (emojiInfo.isLoop()) {
                    String filePreviewPath = ImeApplication.getInstance().mEmojiDexPath +
                            File.separator + fileName + File.separator + "preview.png";
                    emojiInfo.setPreviewFilePath(filePreviewPath);
                    mLoopList.add(emojiInfo);
                } else if (hasNoLocal) {
                    mListViewList.add(emojiInfo);
                }
            }
            // Content is shown only when the cache held at least one entry.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Marks the fragment attached so handError may change panels.
        isAttach = true;
    }
}
