/*
 * Shows emoji-art text pieces as a keyboard palette: a tab strip and a ViewPager whose pages are
 * staggered grids, one per category, plus a delete key. onFinishInflate finds the views, attaches
 * the delete touch listener, builds pages and tabs through an EmojiArtFactory and then applies
 * colors, in that order. A tapped item reaches onTextInput, which sends it with a trailing newline
 * to the KeyboardActionListener and stores it as recent. Selecting the recent tab rebuilds that
 * page from the stored list. setOnKeyboardActionListener must run after inflation and before the
 * first tap.
 */
package com.zalvilor.android.keyboard.palettes.emojiart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.adapter.EmojiArtAdapter;
import com.zalvilor.android.keyboard.palettes.DeleteKeyOnTouchListener;
import com.zalvilor.android.keyboard.palettes.KeyboardInputListener;
import com.zalvilor.android.keyboard.palettes.PalettesTabLayout;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.view.waterfall.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item-click target for every grid adapter it creates and as the tab layout's color
 * and selection callback.
 */
public class EmojiArtPalettesView extends LinearLayout implements KeyboardInputListener,
        PalettesTabLayout.TabStateListColorListener , EmojiArtAdapter.OnItemClickListerner {
    private PalettesTabLayout mTabLayout;
    private ImageButton mDeleteKey;
    private ViewPager mViewPager;
    private KeyboardActionListener mKeyboardActionListener;

    private EmojiArtPagerAdapter mAdapter;
    /**
     * Tab icon tints and indicator and strip colors, chosen once in the constructor and applied by
     * setupTheme and updateTabStatListColor.
     */
    private int mCategoryTabNormalColor;
    private int mCategoryTabSelectedColor;
    private int mCategoryForegroundColor;
    private int mSuggestIndicatorBackgroundColor;
    private int mSuggestLineColor;
    private View mTopView;
    private View mTopLineView;
    /**
     * Text color of the empty-recent message shown by reload.
     */
    private int mFailedTextColor;

    /**
     * Appended to every emitted piece so each one ends on its own line in the editor.
     */
    private static final String EMOJIART_NEW_LINE = "\n";
    /**
     * Source of the category lists and the recent list; it is created in bindData, so getPageViews
     * and onTextInput rely on bindData having run.
     */
    private EmojiArtFactory mFactory;

    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;

    /**
     * Falls back to the emojiPalettesViewStyle theme attribute as the default style.
     */
    public EmojiArtPalettesView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public EmojiArtPalettesView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        keyboardViewAttr.recycle();

        final TypedArray emojiPalettesViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.EmojiPalettesView, defStyle, R.style.EmojiPalettesView);
        // With a user-defined theme every color comes from its color theme. Otherwise colors come
        // from resources, and fields this branch does not set stay 0.
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mCategoryTabNormalColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
            mCategoryTabSelectedColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoPressed();
            mCategoryForegroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineNow();
            mSuggestIndicatorBackgroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopBackground();
            mSuggestLineColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineColor();
            mFailedTextColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
        } else {
            mCategoryForegroundColor = getResources().getColor(R.color.suggestview_foreground_color_default);
            mCategoryTabSelectedColor = getResources().getColor(R.color.palettes_action_tab_selected_background_color);
            mSuggestIndicatorBackgroundColor = getResources().getColor(R.color.keyboard_suggest_strip_colorkey);
            mFailedTextColor = getResources().getColor(R.color.gif_fail_text_color);
        }
        emojiPalettesViewAttr.recycle();
    }

    /**
     * Uses the custom theme's delete icon when that theme is enabled, else the icon set's
     * delete_key id; an id of 0 leaves the current image. mDeleteKey is assigned in initView, so
     * this only works after inflation.
     */
    public void switchDeleteKeyTheme(KeyboardIconsSet keyboardIconsSet) {
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mDeleteKey.setImageDrawable(SelfDefineTheme.getInstance().getIconTheme().getDeleteKey());
        } else {
            final int deleteKeyIcon = keyboardIconsSet.getIconResourceId("delete_key");
            if (deleteKeyIcon != 0)
                mDeleteKey.setImageResource(deleteKeyIcon);
        }
    }

    /**
     * Discards the size the parent offers and forces the default keyboard width and height plus
     * this view's padding, so the palette always matches the keyboard; the super call still
     * measures the children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources res = getContext().getResources();
        final int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        int height = ResourceUtils.getDefaultKeyboardHeight(res) + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Needs mTabLayout, mTopView and mTopLineView from initView; the tab icon tints are applied
     * separately in updateTabStatListColor.
     */
    private void setupTheme() {
        mTabLayout.setSelectedTabIndicatorColor(mCategoryForegroundColor);

        mTopView.setBackgroundColor(mSuggestIndicatorBackgroundColor);
        mTopLineView.setBackgroundColor(mSuggestLineColor);
    }

    @Override
    public void onItemClick(String data) {
        onTextInput(data);
    }

    @Override
    public <T> void onTextInput(T text) {
        String content = text + EMOJIART_NEW_LINE;
        mKeyboardActionListener.onTextInput(content);
        mFactory.addRecentKey((String) text);
    }

    /**
     * Rebuilds the recent page with a new adapter over mFactory.loadRecent(). With entries it
     * shows the grid; with none it hides the grid and turns the page's failure layout into a
     * no-recent notice: refresh area hidden, no-recent icon, message in mFailedTextColor.
     */
    private void reload() {
        List<String> recentList = mFactory.loadRecent();
        // the recent page is tagged with category id 0
        View view = mViewPager.findViewWithTag(EmojiArtCategory.EMOJIART_RECENT);
        StaggeredGridView staggeredGridView = (StaggeredGridView) view.findViewById(R.id.emojiart_waterfall);
        View failedParent = view.findViewById(R.id.palettes_failed_parent);

        if (recentList.size() > 0) {
            staggeredGridView.setVisibility(VISIBLE);
            failedParent.setVisibility(GONE);
            if (staggeredGridView != null) {
                EmojiArtAdapter adapter = new EmojiArtAdapter(getContext(), this);
                adapter.setDataSource(recentList);
                staggeredGridView.setAdapter(adapter);
            }
        } else {
            staggeredGridView.setVisibility(GONE);
            failedParent.setVisibility(VISIBLE);
            view.findViewById(R.id.failed_refresh_parent).setVisibility(GONE);
            ((ImageView) view.findViewById(R.id.palettes_failed_image)).setImageResource(R.drawable.icon_no_recent);
            TextView failedTextView = (TextView) view.findViewById(R.id.palettes_load_failed_content);
            failedTextView.setText(getResources().getString(R.string.emojiart_no_recent_data));
            failedTextView.setTextColor(mFailedTextColor);
        }
    }

    /**
     * Looks up the child views, then sizes the pager to what the keyboard height leaves after
     * padding, the suggestion strip and the category id row. Example: a 900 px keyboard with no
     * padding, a 120 px strip and a 45 px row gives a 735 px pager.
     */
    private void initView() {
        mDeleteKey = (ImageButton) findViewById(R.id.btn_emojiart_delete);
        // Tags the delete button with the delete key code.
        mDeleteKey.setTag(Keyboard.CODE_DELETE);

        mTabLayout = (PalettesTabLayout) findViewById(R.id.emojiart_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.emojiart_keyboard_pager);
        LinearLayout.LayoutParams params = (LayoutParams) mViewPager.getLayoutParams();
        params.height = ResourceUtils.getDefaultKeyboardHeight(getResources()) - getPaddingTop()
                - getPaddingBottom() - getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height)
                - (int) getResources().getDimension(R.dimen.config_emoji_category_page_id_height);
        mViewPager.setLayoutParams(params);

        mTopView = findViewById(R.id.rl_suggestionview);
        mTopLineView = findViewById(R.id.suggest_line);
    }

    /**
     * Depends on initView having set mDeleteKey; the touch listener gets its action listener
     * later, from setOnKeyboardActionListener.
     */
    private void initEvent() {
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener();
        mDeleteKey.setOnTouchListener(mDeleteKeyOnTouchListener);
    }

    /**
     * Inflates a fresh set of pages so they pick up resources for the new configuration. The old
     * adapter is detached first, the tabs are kept as they are, and the pager jumps back to the
     * face category.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mViewPager.setAdapter(null);
        mAdapter = new EmojiArtPagerAdapter(getPageViews(getContext()), this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(EmojiArtCategory.EMOJIART_FACE);
    }

    /**
     * Creates the factory before the pages because getPageViews reads it. Tabs are added in the
     * same order as the pages, one per category id, so tab i and page i refer to the same
     * category; the face tab is then selected.
     */
    private void bindData() {
        mFactory = new EmojiArtFactory(getContext());
        mAdapter = new EmojiArtPagerAdapter(getPageViews(getContext()), this);
        mViewPager.setAdapter(mAdapter);

        for (int i = 0; i < EmojiArtCategory.getCategoryIds().length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            // Each tab gets a fresh image view from the tab layout, carrying the icon for index i.
            ImageView tabview = (ImageView) mTabLayout.getTabView(PalettesTabLayout.MODE_TAB_IMAGEVIEW);
            tabview.setImageResource(EmojiArtCategory.getCategoryTabIcon(i));
            tab.setCustomView(tabview);
            mTabLayout.addTab(tab);
        }
        mTabLayout.setViewPagerAndTabLayout(mViewPager, mTabLayout, this);

        mTabLayout.getTabAt(EmojiArtCategory.EMOJIART_FACE).select();
    }

    /**
     * Inflates one page per category id in getCategoryIds order. Each page has a staggered grid
     * bound to a new adapter over that category's strings, with this view as the click target.
     */
    private List<View> getPageViews(Context context) {
        List<View> pageView = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int categoryId : EmojiArtCategory.getCategoryIds()) {
            List<String> datas = mFactory.getCurrentCategory(context, categoryId);

            View view = inflater.inflate(R.layout.emojiart_viewpager_item, null);
            StaggeredGridView staggeredGridView = (StaggeredGridView) view.findViewById(R.id.emojiart_waterfall);
            EmojiArtAdapter adapter = new EmojiArtAdapter(getContext(), this);
            adapter.setDataSource(datas);
            staggeredGridView.setAdapter(adapter);

            pageView.add(view);
        }
        return pageView;
    }

    @Override
    public void updateTabStatListColor(int position) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            ImageView iv = (ImageView) mTabLayout.getTabAt(i).getCustomView();
            if (position == i) {
                iv.setColorFilter(mCategoryTabSelectedColor);
            } else {
                iv.setColorFilter(mCategoryTabNormalColor);
            }
        }
    }

    @Override
    public void onTabSelected(int tabId) {
        if (tabId == EmojiArtCategory.EMOJIART_RECENT) {
            reload();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initEvent();
        bindData();
        setupTheme();
    }

    /**
     * Also hands the listener to the delete key's touch listener, which exists only after
     * onFinishInflate; calling this earlier throws a NullPointerException.
     */
    public void setOnKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
    }
}
