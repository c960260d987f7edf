/*
 * Shows emoticons as pages in a ViewPager, with a category tab strip above it and a delete key
 * beside it. Colors are chosen once in the constructor, either from the self-defined theme or from
 * resources. When inflation finishes, the view finds its children, wires the delete key, and
 * builds one tab per category. It then links the tabs to the pager, selects the stored current
 * category and applies the colors. Tab changes store the category and refresh the recent page.
 * Emoticon input goes to the keyboard action listener and is added to the recent list.
 */
package com.zalvilor.android.keyboard.palettes.emoticon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
import com.zalvilor.android.keyboard.palettes.DeleteKeyOnTouchListener;
import com.zalvilor.android.keyboard.palettes.PalettesTabLayout;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.ScreenUtils;

/**
 * Serves as the listener for emoticon key input and for tab color updates; it is passed as this to
 * the adapter and to setViewPagerAndTabLayout.
 */
public class EmoticonPalettesView extends LinearLayout implements EmoticonKeyBoardView.OnKeyEventListener, PalettesTabLayout.TabStateListColorListener {

    private PalettesTabLayout mTabLayout;

    private ViewPager mEmoticonPager;
    private ImageButton mDeleteKey;
    private EmoticonPalettesAdapter mEmoticonPalettesAdapter;
    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;

    private EmoticonKeyBoardFactory mEmoticonKeyBoardFactory;

    /**
     * Stays null until setKeyboardActionListener is called; until then onEmoticonCodeInput commits
     * nothing.
     */
    private KeyboardActionListener mKeyboardActionListener;

    private View mTopView;
    private View mTopLineView;

    /**
     * These five colors are fixed once construction ends and are read by setupTheme and
     * updateTabStatListColor.
     */
    private int mCategoryForegroundColor;
    private int mCategoryTabNormalColor;
    private int mCategoryTabSelectedColor;
    private int mSuggestIndicatorBackgroundColor;
    private int mSuggestLineColor;

    public EmoticonPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public EmoticonPalettesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray emoticonPalettesViewAttr = context.obtainStyledAttributes(attrs, R.styleable.EmojiPalettesView, defStyle, R.style.EmojiPalettesView);
        // Under a self-defined theme every color comes from it; otherwise from resources.
        // mSuggestLineColor is set only on this branch; otherwise it keeps 0, which as an ARGB
        // color is fully transparent.
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mCategoryTabNormalColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
            mCategoryTabSelectedColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoPressed();
            mCategoryForegroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineNow();
            mSuggestIndicatorBackgroundColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopBackground();
            mSuggestLineColor = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineColor();
        } else {
            mCategoryForegroundColor = getResources().getColor(R.color.suggestview_foreground_color_default);
            mCategoryTabNormalColor = getResources().getColor(R.color.emoticon_title_normal_color);
            mCategoryTabSelectedColor = getResources().getColor(R.color.emoticon_title_press_color);
            mSuggestIndicatorBackgroundColor = getResources().getColor(R.color.keyboard_suggest_strip_colorkey);
        }
        emoticonPalettesViewAttr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size measured by the superclass is overwritten: the view always reports the default
        // keyboard size plus padding, whatever the specs ask for. For example, a width of 1080
        // with 8 px of padding on each side gives 1096.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft() + getPaddingRight();
        int height = ResourceUtils.getDefaultKeyboardHeight(res) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    private void initView() {
        // Built from the default shared preferences; it supplies the pages and the recent
        // emoticons used later.
        mEmoticonKeyBoardFactory = new EmoticonKeyBoardFactory(PreferenceManager.getDefaultSharedPreferences(getContext()));
        mTabLayout = (PalettesTabLayout) findViewById(R.id.emoticon_tablayout);
        mDeleteKey = (ImageButton) findViewById(R.id.btn_emoticon_delete);
        mDeleteKey.setTag(Keyboard.CODE_DELETE);

        mEmoticonPager = (ViewPager) findViewById(R.id.palettesview_middle_viewpager);

        // The pager is sized directly to the keyboard dimensions rather than left to the layout.
        mEmoticonPager.getLayoutParams().width = ResourceUtils.getDefaultKeyboardWidth(getResources());
        mEmoticonPager.getLayoutParams().height = ScreenUtils.computeKeyboardHeight(this);

        mTopView = findViewById(R.id.rl_suggestionview);
        mTopLineView = findViewById(R.id.suggest_line);
    }

    private void initEvent() {
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener();
        mDeleteKey.setOnTouchListener(mDeleteKeyOnTouchListener);
    }

    private void bindData() {
        mEmoticonPalettesAdapter = new EmoticonPalettesAdapter(this);
        mEmoticonPalettesAdapter.setEmoticonKeyBoardFactory(mEmoticonKeyBoardFactory);
        mEmoticonPager.setAdapter(mEmoticonPalettesAdapter);

        // ViewPager raises values below 1 to 1, so the neighbours of the current page are still
        // kept alive.
        mEmoticonPager.setOffscreenPageLimit(0);
        mEmoticonPager.setPersistentDrawingCache(ViewPager.PERSISTENT_NO_CACHE);

        // Tab i maps to category id i. Tab 0 shows the recent icon, so text tabs read the name
        // table one slot lower: i=1 uses name index 0.
        for (int i = 0; i < EmoticonCategory.getCategoryIds().length; ++i) {
            TabLayout.Tab tab = mTabLayout.newTab();
            // the first tab (recent) shows an icon, the others show text
            int tabMode = i == 0 ? PalettesTabLayout.MODE_TAB_IMAGEVIEW : PalettesTabLayout.MODE_TAB_TEXTVIEW;

            View tabView = mTabLayout.getTabView(tabMode);

            if (tabMode == PalettesTabLayout.MODE_TAB_TEXTVIEW) {
                ((TextView) tabView).setText(EmoticonCategory.getEmoticonCategoryName(i - 1));
            } else {
                ((ImageView) tabView).setImageResource(R.drawable.ic_emoij_recents_normal_default);
            }
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab);
            // The width is set only after addTab, once the custom view has been placed in the tab.
            tab.getCustomView().getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.common_keyboard_tab_icon_width);
        }
        // The selection below relies on the tab index being equal to the category id.
        mTabLayout.setViewPagerAndTabLayout(mEmoticonPager, mTabLayout, this);
        mTabLayout.getTabAt(EmoticonCategory.getCurrentCategoryId()).select();
    }

    @Override
    public void onTabSelected(int categoryId) {
        EmoticonCategory.setCurrentCategoryId(categoryId);
        if (categoryId == EmoticonCategory.EMOTICON_RECENT) {
            EmoticonKeyBoardView keyboardView = (EmoticonKeyBoardView) mEmoticonPager.findViewWithTag(EmoticonCategory.EMOTICON_RECENT);
            if (keyboardView != null) {
                keyboardView.setKeyBoard(mEmoticonKeyBoardFactory.getRecentEmoticons());
            }
        }
    }

    private void setupTheme() {
        mTabLayout.setSelectedTabIndicatorColor(mCategoryForegroundColor);
        mTabLayout.setTabTextColors(mCategoryTabNormalColor, mCategoryTabSelectedColor);
        mTopView.setBackgroundColor(mSuggestIndicatorBackgroundColor);
        mTopLineView.setBackgroundColor(mSuggestLineColor);
    }

    /**
     * Order matters: initView finds the views that every later step uses, and initEvent creates
     * the touch listener that setKeyboardActionListener needs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initEvent();
        bindData();
        setupTheme();
    }

    /**
     * With the self-defined theme, the icon at index 2 of the theme's drawables is used. Otherwise
     * the "delete_key" resource id comes from iconsSet, and 0 means no icon, so the current image
     * is kept.
     */
    public void switchDeleteKeyTheme(KeyboardIconsSet iconsSet) {
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mDeleteKey.setImageDrawable(SelfDefineTheme.getInstance().getIconTheme().getIconDrawables()[2]);
        } else {
            int deleteIconResId = iconsSet.getIconResourceId("delete_key");
            if (deleteIconResId != 0) {
                mDeleteKey.setImageResource(deleteIconResId);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Repaints every tab: the selected color goes to the tab at position and the normal color to
     * the rest.
     */
    @Override
    public void updateTabStatListColor(int position) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View view = mTabLayout.getTabAt(i).getCustomView();
            if (position == i) {
                resetTabViewState(i, view, mCategoryTabSelectedColor);
            } else {
                resetTabViewState(i, view, mCategoryTabNormalColor);
            }
        }
    }

    /**
     * Only tab 0, the recent image, is tinted through a color filter. Any other tab view is cast
     * to TextView, matching how bindData built it.
     */
    private void resetTabViewState(int position, View view, int color) {
        if (position == 0 && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setColorFilter(color);
        } else {
            TextView btn = (TextView) view;
            btn.setTextColor(color);
        }
    }

    /**
     * Must be called after inflation, because mDeleteKeyOnTouchListener is created in initEvent.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
    }

    @Override
    public void onEmoticonCodeInput(String url) {
        mEmoticonKeyBoardFactory.parseRecentEmoticonInfos();
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onTextInput(url);
            mEmoticonKeyBoardFactory.addRecentKey(url, true);
        }
    }
}
