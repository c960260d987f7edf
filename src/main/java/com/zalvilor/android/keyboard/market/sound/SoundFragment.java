/*
 * Builds the sound tab of a resource market: a list of sounds with an optional carousel header,
 * where each item can be downloaded, unpacked, stored in the sound database and made the active
 * keyboard sound. Data arrives from two places. showCache rebuilds the lists from the last server
 * response saved in preferences, and initData then asks the server through a MarketUpdateHandler
 * whose callbacks rebuild the same lists and save the new response. Both paths merge server items
 * with locally installed sounds, so an entry already on the device keeps its database id and
 * selection state. The show*View methods switch between the loading, error and content layouts.
 */
package com.zalvilor.android.keyboard.market.sound;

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
import com.android.inputmethod.latin.common.FileUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.market.BaseFragment;
import com.zalvilor.android.keyboard.market.MarketAdapter;
import com.zalvilor.android.keyboard.market.MarketUpdateHandler;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.sound.CustomSoundManager;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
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

public class SoundFragment extends BaseFragment {

    private static final String ARG_POSITION = "position";
    private int mPosition;
    /**
     * Sounds read from the database, minus built-in entries (see removeDefault); server items are
     * matched against this list by net id.
     */
    private List<SoundInfo> mLocalList;
    /**
     * Every item parsed from the latest response or from the cache, in server order, carousel
     * items included.
     */
    private List<SoundInfo> mNetList;
    private LinearLayout mContentView;
    private ListView mListView;
    private SwitchView mAutoSwitchView;
    private MarketAdapter mListViewAdapter;
    private SwitchAdapter mSwitchAdapter;
    private Context mContext;
    private List<SoundInfo> mLoopList;
    private LinearLayout mLoadingLayout, mNoNetLayout;
    /**
     * Raw JSON of the last successful response, or an empty string when none has been saved yet;
     * handError uses it to decide whether to replace the screen with an error layout.
     */
    String mCache;
    /**
     * Backing list for the plain list view: all local sounds first, then server items that are
     * neither carousel items nor already installed.
     */
    private List<SoundInfo> mListViewList;
    private int mCurrentPageNum = 1;
    private int mPageSize = 50;
    private ImageView mErrorView;
    private TextView mErrorMessage;
    /**
     * Width-to-height ratio of the carousel header; initView sets its height to the screen width
     * divided by this value.
     */
    private static final float LOOP_IMAGE_WIDTH_HEIGHT_PERCENT = 1.9565217f;
    private boolean mShowingLoading = false;
    private ImageView mLoopFailView;
    private static final String TAG = SoundFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach, so that network callbacks that arrive after the
     * fragment has left its activity do not touch the error layouts.
     */
    private boolean isAttach;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    /**
     * Factory that passes the tab position through the arguments bundle, because onCreate reads it
     * with getArguments() and would fail if the fragment were built without this bundle.
     */
    public static SoundFragment newInstance(int position) {
        SoundFragment f = new SoundFragment();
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
     * Needs the view returned by onCreateView and mContext set there. The carousel is built here
     * but not attached; updateUI or showCache adds it as a list header only when there are
     * carousel items.
     */
    private void initView() {

        mContentView = (LinearLayout) getView().findViewById(R.id.theme_content_View);
        mNoNetLayout = (LinearLayout) getView().findViewById(R.id.no_net_layout);
        mLoadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);

        // The refresh button on the no-network or error layout runs the whole load again, starting
        // with the cache.
        mNoNetLayout.findViewById(R.id.theme_refresh_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mErrorView = (ImageView) getView().findViewById(R.id.theme_nonet_image);
        mErrorMessage = (TextView) getView().findViewById(R.id.theme_mes_text);

        mLoopFailView = new ImageView(mContext);
        mLoopFailView.setBackgroundResource(R.drawable.colorkey_theme_carousel);
        mLoopFailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoopFailView.setScaleType(ImageView.ScaleType.FIT_XY);

        // A failed carousel load shows the static placeholder image built just above.
        mAutoSwitchView = new SwitchView(mContext) {
            @Override
            protected View getFailView() {
                return mLoopFailView;
            }
        };
        mAutoSwitchView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(mContext) / LOOP_IMAGE_WIDTH_HEIGHT_PERCENT)));
        initAdapter();
        mAutoSwitchView.setAdapter(mSwitchAdapter);

        mListView = (ListView) getView().findViewById(R.id.lv_theme);
        mListViewAdapter = new MarketAdapter<SoundInfo>(mContext, R.layout.market_list_item, this, "sound");
        mListView.setAdapter(mListViewAdapter);
    }

    /**
     * Carousel adapter whose callbacks drive a shared MarketDialog builder: bind finds or creates
     * the Downloader, bindDownloadListener updates the dialog as the download moves on, and
     * handClick sets up and shows the dialog.
     */
    private void initAdapter() {
        mSwitchAdapter = new SwitchAdapter<SoundInfo>(mContext) {
            final MarketDialog.Builder builder = new MarketDialog.Builder(
                    SoundFragment.this.mContext);

            @Override
            public Downloader.OnDownListener bindDownloadListener(final BaseInfo baseInfo) {
                // A finished download needs no listener, so null is returned and handClick
                // attaches nothing.
                if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                    return null;
                } else {
                    Downloader.OnDownListener onDownListener = new Downloader.OnDownListener() {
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
                            // A new download starts unselected (select type 0), which lets the
                            // dialog button in handClick offer to apply it. afterDownload then
                            // unpacks it and writes the database row.
                            baseInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            baseInfo.setSelectType(0);
                            afterDownload(baseInfo);
                            builder.setDownloadText(baseInfo);
                        }

                        @Override
                        public void onDownError() {
                            baseInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                            builder.setProgressValue(0);
                            builder.setDownloadText(baseInfo);
                            if (!NetworkUtils.isNetworkAvailable()) {
                                Toast.makeText(SoundFragment.this.mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDownProgress(long alreadyDown, long total) {
                            // Progress as a whole percentage, e.g. 512 bytes of 2048 gives
                            // 512*100/2048 = 25.
                            builder.setProgressValue((int) (alreadyDown * 100 / total));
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
                    return onDownListener;
                }
            }

            // Returns null for sounds that are already downloaded. Otherwise it reuses a running
            // downloader for the same URL, so reopening the dialog during a download shows it as
            // in progress. If none exists it creates one that saves to <sound dir>/<fileName>.apk.
            @Override
            public Downloader bind(BaseInfo baseInfo) {
                Downloader downloader = null;
                if (baseInfo.getDownloadType() != MarketItemView.DOWNLOADED_TYPE) {
                    downloader = DownloadManager.getInstance(SoundFragment.this.mContext).getDownloaderByUrl(baseInfo.getDownloadUrl());
                    if (downloader == null) {
                        downloader = new Downloader(SoundFragment.this.mContext,
                                baseInfo.getDownloadUrl(), ImeApplication
                                .getInstance().mSoundDexPath + File.separator,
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
            public void handClick(final BaseInfo baseInfo, final Downloader downloader, Downloader.OnDownListener onDownListener) {

                // Logs the click with the server id before anything else, so the event is counted
                // even when the dialog is not shown.
                AnalyticsUtils.getInstance(SoundFragment.this.mContext).standardClickEvent("resource_event", "sound_detail_click_id_" + baseInfo.getNetId()
                );
                if (downloader != null) {
                    downloader.setDownloadListener(onDownListener);
                }

                builder.setBaseInfo(baseInfo);
                // The dialog button depends on state. Not downloaded: start the download, or show
                // a toast if there is no network. Downloaded but not selected: apply the sound and
                // close the dialog. Downloading, or already selected: nothing happens.
                builder.setDownloadListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (baseInfo.getDownloadType() == MarketItemView.UNDOWNLOADED_TYPE) {
                            if (downloader != null) {
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    Toast.makeText(SoundFragment.this.mContext, R.string.gif_no_network, Toast.LENGTH_SHORT).show();
                                } else {
                                    DownloadManager.getInstance(SoundFragment.this.mContext).download(downloader);
                                }
                            }
                        } else if (baseInfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE) {
                            if (baseInfo.getSelectType() == 0) {
                                builder.setDownloadText(baseInfo);
                                switchTo(baseInfo);
                                dialog.dismiss();
                            }
                        }
                    }
                });

                // Showing a dialog on a finishing or destroyed activity throws, so in that case
                // the click only logs the event.
                if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    builder.create().show();
                }
            }
        };
    }

    /**
     * The four show* methods keep exactly one of loading, no-network/error and content visible.
     * Every method except showLoading also releases the loading GIF's memory.
     */
    private void showNonNetView() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView loadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        loadingView.releaseMemory();
        mNoNetLayout.setVisibility(View.VISIBLE);
        mErrorView.setImageResource(R.drawable.ic_keycenter_no_online);
        mErrorMessage.setText(getResources().getString(R.string.colorkey_theme_seting_mes_text));
    }

    private void showErrorView() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView loadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        loadingView.releaseMemory();
        mNoNetLayout.setVisibility(View.VISIBLE);
        mErrorView.setImageResource(R.drawable.ic_keycenter_error);
        mErrorMessage.setText(getResources().getString(R.string.colorkey_theme_seting_error_mes_text));
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        GifLoadingView loadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        loadingView.releaseMemory();
        mNoNetLayout.setVisibility(View.GONE);
    }

    /**
     * mShowingLoading is set here; nothing in this class clears it again.
     */
    private void showLoading() {
        mContentView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(View.GONE);
        mShowingLoading = true;
        GifLoadingView loadingView = (GifLoadingView) mLoadingLayout.findViewById(R.id.gidLoadingView);
        loadingView.showLoadingView(R.drawable.gif_loading);
        mLoadingLayout.setBackground(loadingView.getBackGroundDrawable());
    }

    /**
     * Shows cached data at once (or the loading spinner when there is no cache), then sends the
     * request. The handler callbacks below run on fields of this fragment, so a later load
     * replaces the lists of an earlier one.
     */
    private void initData() {

        showCache();

        MarketUpdateHandler listUpdateHandler = new MarketUpdateHandler(mContext, "https://api.market.example/api/getResources") {

            // Rebuilds the local list and resets the list-view list to the local sounds only.
            // handData appends server items to these, so it depends on this having run first.
            @Override
            public void initForUpdate() {
                mLocalList = removeDefault(SoundDbOperator.queryList(mContext));
                mListViewList = new ArrayList<>();
                mListViewList.addAll(mLocalList);
                super.initForUpdate();
            }

            @Override
            protected void setParams(Map<String, String> params) {
                // Requests page mCurrentPageNum of sound resources, mPageSize (50) per page,
                // tagged with the phone language, app package and stored user token (empty when
                // absent).
                params.put("tp", "sound");
                params.put("p", String.valueOf(mCurrentPageNum));
                params.put("s", String.valueOf(mPageSize));
                params.put("lg", PhoneUtil.getPhoneLanguage());
                params.put("pn", ImeApplication.getInstance().getPackageName());
                params.put("tk", String.valueOf(SharedPreferencesUtils.get("user_token", "")));
                params.put("cs", "-1");
                super.setParams(params);
            }

            @Override
            public void handError(int errorCode, String errorMessage) {
                // An error only replaces the screen when nothing is cached; with a cache the
                // cached list stays visible. Error code 1 gets the no-network layout and a toast,
                // any other code gets the generic error layout.
                if (mCache.isEmpty()) {
                    if (errorCode == 1) {
                        if (isAttach) {
                            showNonNetView();
                        }
                    } else {
                        if (isAttach) {
                            showErrorView();
                        }
                    }
                }
                if (errorCode == 1) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public BaseInfo jsonToBean(JSONObject jsonObject) throws JSONException {
                return SoundFragment.this.jsonToBean(jsonObject);
            }

            @Override
            public void handData(List data) {

                // For each server item: match it to a local sound by net id and copy that sound's
                // db id and select state, and mark it downloaded; derive file paths; then file it
                // as a carousel item or a list item. Carousel items are kept even when installed,
                // but installed non-carousel items are dropped because the local list already
                // holds them.
                mNetList = data;
                mLoopList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    boolean needAdd = true;
                    SoundInfo soundInfo = (SoundInfo) data.get(i);
                    soundInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                    for (SoundInfo local : mLocalList) {
                        if (soundInfo.getNetId() == local.getNetId()) {
                            needAdd = false;
                            soundInfo.setSelectType(local.getSelectType());
                            soundInfo.setId(local.getId());
                            soundInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                            break;
                        }
                    }

                    // The file name is the decimal hash code of the download URL; a hash of 12345
                    // gives <sound dir>/12345.apk, and carousel previews go to <sound
                    // dir>/12345/preview.png.
                    String fileName = String.valueOf(soundInfo.getDownloadUrl().hashCode());
                    String apkPath = ImeApplication
                            .getInstance().mSoundDexPath + File.separator + fileName + ".apk";
                    soundInfo.setFilePath(apkPath);
                    soundInfo.setFileName(fileName);
                    if (soundInfo.isLoop()) {
                        soundInfo.setPreviewFilePath(ImeApplication
                                .getInstance().mSoundDexPath + File.separator + fileName + File.separator + "preview.png");
                        mLoopList.add(soundInfo);
                    } else if (needAdd) {
                        mListViewList.add(soundInfo);
                    }
                }
            }

            @Override
            public void updateUI() {
                // An empty response leaves the adapters as they were but still switches to the
                // content layout. The header is added only when none is present, so repeated loads
                // never stack it twice.
                if (mNetList != null && mNetList.size() > 0) {
                    if (mLoopList.isEmpty()) {
                        mListView.removeHeaderView(mAutoSwitchView);
                    } else {
                        if (mListView.getHeaderViewsCount() < 1) {
                            mListView.addHeaderView(mAutoSwitchView);
                        }
                    }
                    mSwitchAdapter.setItems(mLoopList);
                    mAutoSwitchView.setAdapter(mSwitchAdapter);
                    mSwitchAdapter.notifyDataSetChanged();
                    mListViewAdapter.setItems(mListViewList);
                    mListViewAdapter.notifyDataSetChanged();
                }
                showContentView();
            }

            // Saved both in memory and in preferences, so the next showCache, even in a new
            // process, can draw the list before the network answers.
            @Override
            protected void updateCache(String response) {
                mCache = response;
                SharedPreferencesUtils.put("sound_net_cache", response);
            }
        };
        NetworkServices.getInstance().updateServices(listUpdateHandler);
    }

    /**
     * Drops built-in sounds, i.e. any whose db id is not above the stored INTERNAL_SOUND_ID_MAX
     * (default 1000). With a max of 1000, ids 1000 and 5 are dropped and 1001 is kept. Null or
     * empty input gives an empty list.
     */
    private List<SoundInfo> removeDefault(List<SoundInfo> soundList) {
        int internalSoundIdMax = (int) SharedPreferencesUtils.get(SharedPreferencesUtils.INTERNAL_SOUND_ID_MAX, 1000);
        List<SoundInfo> localList = new ArrayList<>();
        if (soundList != null && soundList.size() > 0) {
            for (SoundInfo soundInfo : soundList) {
                if (soundInfo.getId() > internalSoundIdMax) {
                    localList.add(soundInfo);
                }
            }
        }
        return localList;
    }

    @Override
    public void afterDownload(BaseInfo baseInfo) {
        //根据下载文件生成db元素
        int id = IdUtils.getDBId();
        // A fresh id from IdUtils is assigned before the database insert, which replaces any id
        // copied from a local match.
        baseInfo.setId(id);

        try {
            // Extracts only the .ogg files and preview.png from the downloaded archive into a
            // folder named after the file name. Paths switch to that folder only when the returned
            // count is above 4; otherwise they still point at the .apk.
            int count = FileUtils.unZipSomeFile(baseInfo.getFilePath(), ImeApplication.getInstance().mSoundDexPath + File.separator + baseInfo.getFileName(),
                    new String[]{".ogg", "preview.png"});

            if (count > 4) {
                baseInfo.setPreviewFilePath(ImeApplication
                        .getInstance().mSoundDexPath + File.separator + baseInfo.getFileName() + File.separator + "preview.png");
                baseInfo.setFilePath(ImeApplication
                        .getInstance().mSoundDexPath + File.separator + baseInfo.getFileName());
            }
        } catch (IOException e) {
            DebugLog.loge(TAG, "up zip elected file " + baseInfo.getFileName(), e);
        }
        // The row is inserted even if extraction threw, since the IOException is only logged.
        SoundDbOperator.insert(mContext, (SoundInfo) baseInfo);
    }

    @Override
    public void switchTo(BaseInfo baseInfo) {
        changeSelect(baseInfo.getId());
        baseInfo.setSelectType(1);
        CustomSoundManager.getVoiceManagerInstances(getActivity()).switchSoundById(baseInfo.getId());
        AnalyticsUtils.getInstance(mContext).standardClickEvent("resource_event", "sound_use_id_" + baseInfo.getNetId()
        );
    }

    /**
     * Maps one server JSON object to a SoundInfo. Any missing key throws JSONException, which in
     * showCache discards the whole cache parse. An item is a carousel item only when "carousel" is
     * exactly 1.
     */
    @Override
    public SoundInfo jsonToBean(JSONObject jsonObject) throws JSONException {

        SoundInfo baseInfo = new SoundInfo();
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
     * Selects by db id in both the list and the carousel. Downloaded items that are selected with
     * another id are cleared, and any item whose id equals id is selected. With id 7, a selected
     * downloaded item 3 goes to 0 and item 7 goes to 1. Each adapter is refreshed only if its list
     * exists.
     */
    public void changeSelect(int id) {
        if (mListViewList != null) {
            for (SoundInfo baseinfo : mListViewList) {
                if (baseinfo.getSelectType() == 1 && baseinfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && baseinfo.getId() != id) {
                    baseinfo.setSelectType(0);
                } else if (baseinfo.getId() == id) {
                    baseinfo.setSelectType(1);
                }
            }

            mListViewAdapter.notifyDataSetChanged();
        }

        if (mLoopList != null) {
            for (SoundInfo baseinfo : mLoopList) {
                if (baseinfo.getSelectType() == 1 && baseinfo.getDownloadType() == MarketItemView.DOWNLOADED_TYPE && baseinfo.getId() != id) {
                    baseinfo.setSelectType(0);
                } else if (baseinfo.getId() == id) {
                    baseinfo.setSelectType(1);
                }
            }

            mSwitchAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SoundFragment");
        // The flag defaults to true, so the first resume loads data. It is stored back as false
        // before loading, so later resumes skip the network until other code sets it again.
        boolean mNeedToFresh = (boolean) SharedPreferencesUtils.get("sound_need_fresh", true);
        if (mNeedToFresh) {
            mNeedToFresh = false;
            SharedPreferencesUtils.put("sound_need_fresh", mNeedToFresh);
            initData();
        }
        // Runs on every resume, so a sound chosen elsewhere is shown as selected when the user
        // returns.
        SoundInfo soundInfoSelected = SoundDbOperator.querySelectedSound(mContext);
        if (soundInfoSelected != null) {
            changeSelect(soundInfoSelected.getId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SoundFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }


    /**
     * Reads the cached response. If it is empty, shows the loading layout and leaves the rest to
     * initData. Otherwise it rebuilds the lists with the same merge rules as handData.
     */
    private void showCache() {
        mCache = (String) SharedPreferencesUtils.get("sound_net_cache", "");
        if (mCache.isEmpty()) {
            showLoading();
        } else {
            mLocalList = removeDefault(SoundDbOperator.queryList(mContext));
            mNetList = new ArrayList<>();
            mListViewList = new ArrayList<>();
            mListViewList.addAll(mLocalList);
            mLoopList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(mCache);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataJson = jsonArray.getJSONObject(i);
                    SoundInfo soundInfo = jsonToBean(dataJson);
                    mNetList.add(soundInfo);
                }
            } catch (JSONException e) {
                DebugLog.loge(TAG, "theme cache error", e);
                return;
            }
            for (int i = 0; i < mNetList.size(); i++) {
                boolean needAdd = true;
                SoundInfo soundInfo = mNetList.get(i);
                soundInfo.setDownloadType(MarketItemView.UNDOWNLOADED_TYPE);
                for (SoundInfo local : mLocalList) {
                    if (soundInfo.getNetId() == local.getNetId()) {
                        needAdd = false;
                        soundInfo.setSelectType(local.getSelectType());
                        soundInfo.setId(local.getId());
                        soundInfo.setDownloadType(MarketItemView.DOWNLOADED_TYPE);
                        break;
                    }
                }
                String fileName = String.valueOf(soundInfo.getDownloadUrl().hashCode());
                String apkPath = ImeApplication
                        .getInstance().mSoundDexPath + File.separator + fileName + ".apk";
                soundInfo.setFilePath(apkPath);
                soundInfo.setFileName(fileName);
                if (soundInfo.isLoop()) {
                    soundInfo.setPreviewFilePath(ImeApplication
                            .getInstance().mSoundDexPath + File.separator + fileName + File.separator + "preview.png");
                    mLoopList.add(soundInfo);
                } else if (needAdd) {
                    mListViewList.add(soundInfo);
                }
            }
            // The content layout is shown only when the cache held at least one item; a cache with
            // an empty "data" array leaves the current layout as it is.
            if (mNetList != null && mNetList.size() > 0) {
                if (mLoopList.isEmpty()) {
                    mListView.removeHeaderView(mAutoSwitchView);
                } else {
                    if (mListView.getHeaderViewsCount() < 1) {
                        mListView.addHeaderView(mAutoSwitchView);
                    }
                }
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
        isAttach = true;
    }
}
