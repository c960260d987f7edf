/*
 * Hosts the GIF palette in the keyboard. The first level shows a tab strip over a pager with
 * recent and group pages; the second level shows one group's GIFs under a title bar with a back
 * button. GifUpdateHandler loads data through NetworkServices and parses it into a shared
 * GifKeyBoardFactory. The pager changes are posted to the application's global handler.
 * mUpdateHandler marks the single current load: replacing it or setting it to null makes results
 * from older handlers be ignored. Views are wired in onFinishInflate; loading begins with
 * startFirstPalettes.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.network.NetworkServices;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.palettes.PalettesTabLayout;
import com.zalvilor.android.keyboard.palettes.emojiart.EmojiArtCategory;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

import java.io.IOException;
import java.util.Map;

public class GifPalettesView extends LinearLayout implements View.OnClickListener,
        GifKeyBoardView.OnKeyEventListener, PalettesTabLayout.TabStateListColorListener {

    private PalettesTabLayout mTabLayout;
    private ViewPager mGifPager;
    private GifPalettesAdapter mGifPalettesAdapter;
    private TextView mGifTypeName;
    private ImageButton mGifBack;
    private KeyboardActionListener mKeyboardActionListener;

    private GifUpdateHandler mUpdateHandler;
    private View mTopView;
    private View mTopLineView;
    private ProgressBar mProgressBar;
    private RelativeLayout gifChildTypeView;
    private GifKeyBoardFactory mGifKeyBoardFactory;
    //theme color
    private int mCategoryTabNormalColor;
    private int mCategoryTabSelectedColor;
    private int mCategoryForegroundColor;
    private int mGifTypeNameColor;
    private int mSuggestIndicatorBackgroundColor;
    private int mSuggestLineColor;

    /**
     * Not read by any code in this class.
     */
    private static final int SHOW_INDICATOR_CRITICAL_VALUE = 1;


    public GifPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public GifPalettesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray emojiPalettesViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.EmojiPalettesView, defStyle, R.style.EmojiPalettesView);

        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mCategoryTabNormalColor = SelfDefineTheme.getInstance().getColorTheme()
                    .getEmojiTopIcoNormal();
            mCategoryTabSelectedColor = SelfDefineTheme.getInstance().getColorTheme()
                    .getEmojiTopIcoPressed();
            mCategoryForegroundColor = SelfDefineTheme.getInstance().getColorTheme()
                    .getEmojiTopPageLineNow();
            mGifTypeNameColor = SelfDefineTheme.getInstance().getColorTheme()
                    .getEmojiTopIcoNormal();
            mSuggestIndicatorBackgroundColor = SelfDefineTheme.getInstance().getColorTheme()
                    .getEmojiTopBackground();
            mSuggestLineColor = SelfDefineTheme.getInstance().getColorTheme()
                    .getEmojiTopPageLineColor();
        } else {
            mCategoryForegroundColor = getResources().getColor
                    (R.color.suggestview_foreground_color_default);
            mGifTypeNameColor = getResources().getColor(R.color.gif_child_title_color);
            mCategoryTabSelectedColor = getResources().getColor(
                    R.color.palettes_action_tab_selected_background_color);
            mSuggestIndicatorBackgroundColor = getResources().getColor(
                    R.color.keyboard_suggest_strip_colorkey);
        }

        emojiPalettesViewAttr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        // The measure specs are ignored. The size is always the default keyboard size plus
        // padding; for example, a default width of 1080 with 8 padding on each side measures 1096.
        int width = ResourceUtils.getDefaultKeyboardWidth(res)
                + getPaddingLeft() + getPaddingRight();
        final int height = ResourceUtils.getDefaultKeyboardHeight(res)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    private void initView() {
        // The factory keeps its recent entries in the default shared preferences.
        mGifKeyBoardFactory = new GifKeyBoardFactory(PreferenceManager.
                getDefaultSharedPreferences(getContext()));
        gifChildTypeView = (RelativeLayout) findViewById(R.id.gif_type_layout);
        mGifTypeName = (TextView) findViewById(R.id.gif_type_name);
        mGifTypeName.setTextColor(mGifTypeNameColor);
        mGifBack = (ImageButton) findViewById(R.id.gif_back);
        mProgressBar = (ProgressBar) findViewById(R.id.gif_loading);
        mGifPager = (ViewPager) findViewById(R.id.gif_keyboard_pager);
        mGifPager.getLayoutParams().width = ResourceUtils.getDefaultKeyboardWidth(getResources());
        // The pager takes the keyboard width and a height computed for this view, so pages fill
        // the keyboard area.
        mGifPager.getLayoutParams().height = ScreenUtils.computeKeyboardHeight(this);
        mTabLayout = (PalettesTabLayout) findViewById(R.id.gif_tablayout);

        mTopView = findViewById(R.id.rl_suggestionview);
        mTopLineView = findViewById(R.id.suggest_line);
    }

    private void initEvent() {
        mGifBack.setOnClickListener(this);
    }

    private void bindData() {
        mGifPalettesAdapter = new GifPalettesAdapter(this);
        // The adapter is attached before any factory is set; the pager gets real data only after a
        // load calls setGifKeyBoardFactory and attaches it again.
        mGifPager.setAdapter(mGifPalettesAdapter);
        mGifPager.setOffscreenPageLimit(0);
        mGifPager.setPersistentDrawingCache(PERSISTENT_NO_CACHE);

        // Adds one tab per category id, with the icon chosen by the tab's index.
        for (int i = 0; i < GifCategory.getCategoryIds().length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            ImageView tabview = (ImageView) mTabLayout.getTabView(PalettesTabLayout.MODE_TAB_IMAGEVIEW);
            tabview.setImageResource(EmojiArtCategory.getCategoryTabIcon(i));
            tab.setCustomView(tabview);
            mTabLayout.addTab(tab);
        }
        // Links the pager and the tabs, with this view receiving tab selection and color
        // callbacks.
        mTabLayout.setViewPagerAndTabLayout(mGifPager, mTabLayout,this);
        mTabLayout.getTabAt(GifCategory.GIF_FACE).select();
    }

    private void setupTheme() {
        mTabLayout.setSelectedTabIndicatorColor(mCategoryForegroundColor);
        mTopView.setBackgroundColor(mSuggestIndicatorBackgroundColor);
        mTopLineView.setBackgroundColor(mSuggestLineColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order is fixed: views are looked up first, then listeners, data and theme all use
        // those fields.
        initView();
        initEvent();
        bindData();
        setupTheme();
    }

    @Override
    public void onTabSelected(int categoryId) {
        AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance()
                .getLatinIME()).standardClickEvent("emoji_event", GifCategory.getAnalyticsName(categoryId));
        // The category id is stored in shared static state so other code can read the category in
        // use.
        GifCategory.setCurrentCategoryId(categoryId);
    }

    @Override
    public void updateTabStatListColor(int position) {
        int pos;
        // Tints only the tab at the given position with the selected color and all the others with
        // the normal color. For example, position 1 of two tabs gives tab 0 normal and tab 1
        // selected.
        for (pos = 0; pos < mTabLayout.getTabCount(); pos++) {
            ImageView iv = (ImageView) mTabLayout.getTabAt(pos).getCustomView();
            if (position == pos) {
                iv.setColorFilter(mCategoryTabSelectedColor);
            } else {
                iv.setColorFilter(mCategoryTabNormalColor);
            }
        }
    }

    private boolean isRecentAnGroupPagerShow() {
        // closeFirstPager hides the tab strip, so while this view is attached this is true only at
        // the first level.
        return mTabLayout.isShown();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gif_back) {
            showFirstPager();
        }
    }

    /**
     * Detaching the adapter drops the first-level pages before the group view loads.
     */
    private void closeFirstPager() {
        mTabLayout.setVisibility(GONE);
        mGifPager.setAdapter(null);
        gifChildTypeView.setVisibility(VISIBLE);
    }

    private void showFirstPager() {
        // Clearing the handler makes any child load still running be ignored. The group pages are
        // rebuilt from the factory data already held, without a new request.
        mUpdateHandler = null;
        mGifPager.setAdapter(null);
        mTabLayout.setVisibility(VISIBLE);
        gifChildTypeView.setVisibility(GONE);
        mGifPalettesAdapter.setGifKeyBoardFactory(mGifKeyBoardFactory, true);
        mGifPager.setAdapter(mGifPalettesAdapter);
        mGifPager.setCurrentItem(GifCategory.GIF_FACE, false);
        mProgressBar.setVisibility(GONE);
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enableHardwareAcceleration) {
        // Passing false leaves the current layer type unchanged.
        if (enableHardwareAcceleration) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener inputListener) {
        mKeyboardActionListener = inputListener;
    }

    /**
     * Performs one load for the palette. A group load lists the categories; a child load fetches
     * the URL of one group. Success and failure act only while this object is still
     * mUpdateHandler.
     */
    private class GifUpdateHandler extends UpdateHandler {
        private String mUrl;
        private String mData;
        private boolean mIsGroup;

        public GifUpdateHandler(Context context) {
            super(context);
            // A new handler starts as a group load of the default listing endpoint;
            // startSecondPalettes replaces both settings.
            this.mUrl = "http://api.riffsy.com/v1/tags";
            mIsGroup = true;
        }

        private void setUrl(String url) {
            mUrl = url;
        }

        private void setIsGroup(boolean isGroup) {
            mIsGroup = isGroup;
        }

        @Override
        public void setParams(String key, String value) {
            super.setParams(key, value);
        }

        @Override
        public void setParams(Map<String, String> params) {
            super.setParams(params);
        }

        @Override
        public boolean checkUpdate() {
            // The load goes ahead only if the network is reported available.
            return NetworkUtils.isNetworkAvailable();
        }

        @Override
        public void doUpdateSuccess() {
            // ignore results of handlers that have been replaced meanwhile
            if (this == mUpdateHandler) {
                super.doUpdateSuccess();
                showGifBoardByGroup(mIsGroup, mData);
            }
        }

        @Override
        public boolean doUpdateNow() {
            boolean result = false;
            try {
                // Recent entries load before the request, so the recent page has data even when
                // the request fails.
                mGifKeyBoardFactory.loadRecentKeys();
                // mData stays null when the request throws, and the method then returns false.
                mData = Network.doHttpGet(mContext, mUrl, getParams(), false);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void checkUpdateFail() {
            onErrorHandle();
        }

        @Override
        public void doUpdateFail() {
            super.doUpdateFail();
            onErrorHandle();
        }

        /**
         * The failure path falls back to the recent tab. The factory is marked disconnected, so
         * the face page shows the no-network panel.
         */
        private void onErrorHandle() {
            if (this == mUpdateHandler) {
                super.checkUpdateFail();
                mGifKeyBoardFactory.loadRecentKeys();
                ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mGifPalettesAdapter.setGifKeyBoardFactory(mGifKeyBoardFactory, mIsGroup);
                        mGifKeyBoardFactory.setNetworkConnected(false);
                        mGifPager.setAdapter(mGifPalettesAdapter);
                        mTabLayout.getTabAt(GifCategory.GIF_RECENT).select();
                        mProgressBar.setVisibility(GONE);
                    }
                });
            }
        }
    }

    public void startFirstPalettes() {
        // A new handler replaces any earlier one, so results from an older load that finish later
        // are ignored.
        mUpdateHandler = new GifUpdateHandler(getContext());
        NetworkServices.getInstance().updateServices(mUpdateHandler);
        mProgressBar.setVisibility(VISIBLE);
    }

    public void stopGifPalettes() {
        if (mGifKeyBoardFactory != null) {
            // Both lists are emptied in place, so pages built from them no longer show items.
            mGifKeyBoardFactory.getGroupGifInfos().clear();
            mGifKeyBoardFactory.getGifInfos().clear();
        }

        // Dropping the handler discards a load still running, and the layout returns to the first
        // level for the next start.
        mUpdateHandler = null;
        mGifPager.setAdapter(null);
        mTabLayout.setVisibility(VISIBLE);
        gifChildTypeView.setVisibility(GONE);
    }

    private void startSecondPalettes(String title, String url) {
        closeFirstPager();
        mGifTypeName.setText(title);
        mUpdateHandler = new GifUpdateHandler(getContext());
        // The group URL and child mode make this load fill the child list and not the group list.
        mUpdateHandler.setUrl(url);
        mUpdateHandler.setIsGroup(false);
        NetworkServices.getInstance().updateServices(mUpdateHandler);
        mProgressBar.setVisibility(VISIBLE);
    }

    private void showGifBoardByGroup(final boolean isGroup, String data) {
        if (isGroup) {
            // Parsing runs on the caller's thread; only the view changes below are posted to the
            // global handler.
            mGifKeyBoardFactory.parseGroupGifInfo(data);
        } else {
            mGifKeyBoardFactory.parseGifInfo(data);
        }

        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                mGifPalettesAdapter.setGifKeyBoardFactory(mGifKeyBoardFactory, isGroup);
                // The connected flag makes the face page list its groups instead of the no-network
                // panel.
                mGifKeyBoardFactory.setNetworkConnected(true);
                mGifPager.setAdapter(mGifPalettesAdapter);
                // Only group mode moves to the face page; a child load stays on its first page.
                if (isGroup) {
                    mGifPager.setCurrentItem(GifCategory.GIF_FACE, false);
                }
                mProgressBar.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onGifToSecondKey(String title, String groupUrl) {
        startSecondPalettes(title, groupUrl);
    }

    @Override
    public void onGifCodeInput(String description) {
        // Recent data is parsed again before the text is sent, and the text is inserted only when
        // a keyboard action listener is set.
        mGifKeyBoardFactory.parseRecentGifInfo();
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onTextInput(description);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh from a failure panel restarts the full first-level load.
        startFirstPalettes();
    }


    @Override
    public void onFlushRecentKey(String fileDescribe, String code, String fileName) {
        // Records the chosen GIF as a recent entry in the factory.
        mGifKeyBoardFactory.addRecentKey(fileDescribe, code, fileName, true);
    }
}
