/*
 * Hosts the default emoji palette inside the keyboard. onFinishInflate builds the tab strip and
 * sizes the pager, startEmojiPalettes loads the recents from preferences and sets an
 * EmojiPalettesAdapter, and stopEmojiPalettes drops it. Taps come back through onEmojiClick, which
 * types the emoji's text through the KeyboardActionListener, moves its code to the front of
 * mRecentCodes and writes the list back to preferences. The PalettesTabLayout listener methods,
 * onTabSelected and updateTabStatListColor, record the current category in EmojiCategory, refresh
 * the recent page and recolour the tabs. setKeyboardActionListener must follow inflation.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.JsonUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.palettes.DeleteKeyOnTouchListener;
import com.zalvilor.android.keyboard.palettes.PalettesTabLayout;
import com.zalvilor.android.keyboard.palettes.emoji.EmojiControl;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.Constans;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The default emoji palette: a tab per emoji category (recent, face, nature, places, objects,
 * symbols) over a pager of the categories' emoji, and a delete key. A tap types the emoji through
 * the keyboard action listener and puts it first in the recent emoji, kept in preferences.
 */
public class EmojiPalettesView extends LinearLayout implements
        PalettesTabLayout.TabStateListColorListener, EmojiPalettesAdapter.OnEmojiClickListener {

    /**
     * At the recent page's seven columns, 28 codes fill four full rows. addRecentCode trims the
     * list to this size.
     */
    private static final int MAX_RECENT_COUNT = 28;

    private PalettesTabLayout mTabLayout;
    private ViewPager mEmojiPager;
    private ImageButton mDeleteKey;
    private View mTopView;
    private View mTopLineView;
    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;
    private KeyboardActionListener mKeyboardActionListener;

    /**
     * The default shared preferences, set in onFinishInflate. loadRecentCodes reads the recents
     * from here and addRecentCode writes them.
     */
    private SharedPreferences mPrefs;
    /**
     * The recent emoji codes, newest first.
     */
    private final LinkedList<String> mRecentCodes = new LinkedList<>();

    // Colour values, as in the other palettes.
    private int mCategoryForegroundResId;
    private int mCategoryTabNormalResId;
    private int mCategoryTabSelectedResId;
    private int mSuggestIndicatorBackgroundResId;
    private int mSuggestLineColorResId;

    public EmojiPalettesView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public EmojiPalettesView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray emojiPalettesViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.EmojiPalettesView, defStyle, R.style.EmojiPalettesView);
        // With a user-defined theme on, SelfDefineTheme's colour theme supplies the tab, indicator
        // and strip colours. Otherwise they come from colour resources.
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mCategoryTabNormalResId = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoNormal();
            mCategoryTabSelectedResId = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopIcoPressed();
            mCategoryForegroundResId = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineNow();
            mSuggestIndicatorBackgroundResId = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopBackground();
            mSuggestLineColorResId = SelfDefineTheme.getInstance().getColorTheme().getEmojiTopPageLineColor();
        } else {
            mCategoryForegroundResId = getResources().getColor(R.color.suggestview_foreground_color_default);
            mCategoryTabNormalResId = getResources().getColor(R.color.emoticon_title_normal_color);
            mCategoryTabSelectedResId = getResources().getColor(R.color.emoticon_title_press_color);
            mSuggestIndicatorBackgroundResId = getResources().getColor(R.color.keyboard_suggest_strip_colorkey);
        }
        emojiPalettesViewAttr.recycle();
    }

    /**
     * The palette takes the default keyboard's size, whatever the specs ask, like the other
     * palettes.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        // For example, a default width of 1080 with 8 pixels of padding on each side measures
        // 1096. The incoming specs do not change the result.
        final int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft() + getPaddingRight();
        final int height = ResourceUtils.getDefaultKeyboardHeight(res) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mTabLayout = (PalettesTabLayout) findViewById(R.id.emoji_tablayout);
        mEmojiPager = (ViewPager) findViewById(R.id.emoji_keyboard_pager);
        // The pager fills what the tab strip and the line under it leave of the keyboard.
        mEmojiPager.getLayoutParams().height = ResourceUtils.getDefaultKeyboardHeight(getResources())
                - getPaddingTop() - getPaddingBottom()
                - getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height)
                - getResources().getDimensionPixelSize(R.dimen.config_emoji_category_page_id_height);
        mDeleteKey = (ImageButton) findViewById(R.id.btn_emoji_delete);
        // Keyboard.CODE_DELETE is the code that LatinIME.onCodeInput answers by deleting before
        // the cursor.
        mDeleteKey.setTag(Keyboard.CODE_DELETE);
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener();
        mDeleteKey.setOnTouchListener(mDeleteKeyOnTouchListener);
        mTopView = findViewById(R.id.rl_suggestionview);
        mTopLineView = findViewById(R.id.suggest_line);

        // The recent tab shows an icon, every other tab its category's first emoji.
        for (int i = 0; i < EmojiCategory.getCategoryCount(); i++) {
            final TabLayout.Tab tab = mTabLayout.newTab();
            final View tabView;
            // Index 0 of each category array is its first code, which becomes the tab's text. Each
            // non-recent array therefore needs at least one code.
            if (i == EmojiCategory.ID_RECENTS) {
                tabView = mTabLayout.getTabView(PalettesTabLayout.MODE_TAB_IMAGEVIEW);
                ((ImageView) tabView).setImageResource(R.drawable.ic_emoij_recents_normal_default);
            } else {
                tabView = mTabLayout.getTabView(PalettesTabLayout.MODE_TAB_TEXTVIEW);
                ((TextView) tabView).setText(EmojiCategory.getEmojiText(
                        getResources().getStringArray(EmojiCategory.getCategoryArrayId(i))[0]));
            }
            tab.setCustomView(tabView);
            // Added unselected. startEmojiPalettes selects the tab of the stored category.
            mTabLayout.addTab(tab, false);
        }
        // Links the pager and the tabs, with this view as the TabStateListColorListener.
        mTabLayout.setViewPagerAndTabLayout(mEmojiPager, mTabLayout, this);

        mTabLayout.setSelectedTabIndicatorColor(mCategoryForegroundResId);
        mTopView.setBackgroundColor(mSuggestIndicatorBackgroundResId);
        mTopLineView.setBackgroundColor(mSuggestLineColorResId);
    }

    /**
     * Fills the pages, with the chosen emoji set's images if there is one, and opens the category
     * used last. The key visual attributes are not used: the emoji are not drawn as keys.
     */
    public void startEmojiPalettes(final KeyVisualAttributes keyVisualAttr,
            final KeyboardIconsSet iconSet) {
        if (SelfDefineTheme.getInstance().mIsSelfEnable) {
            mDeleteKey.setImageDrawable(SelfDefineTheme.getInstance().getIconTheme().getDeleteKey());
        } else {
            final int deleteIconResId = iconSet.getIconResourceId(KeyboardIconsSet.NAME_DELETE_KEY);
            // 0 means the icon set has no delete icon, and the key then keeps its current image.
            if (deleteIconResId != 0) {
                mDeleteKey.setImageResource(deleteIconResId);
            }
        }
        // Must come before the adapter is made, because the recent page copies mRecentCodes when
        // it is instantiated.
        loadRecentCodes();
        mEmojiPager.setAdapter(new EmojiPalettesAdapter(this, mRecentCodes,
                EmojiControl.getInstance().isSelfEmoji()));
        final int categoryId = EmojiCategory.getCurrentCategoryId();
        // false jumps without smooth scrolling. The category id is also the page and tab index, so
        // both open on the same category; for example, places (id 3) opens page 3 and tab 3.
        mEmojiPager.setCurrentItem(categoryId, false);
        mTabLayout.getTabAt(categoryId).select();
        // Colours the tabs for the opened category at once.
        updateTabStatListColor(categoryId);
    }

    /**
     * Drops the pages and the emoji set's images loaded for them.
     */
    public void stopEmojiPalettes() {
        // A null adapter makes the pager destroy its pages through the old adapter's destroyItem.
        mEmojiPager.setAdapter(null);
        // Every id from 0 to getCategoryCount() - 1 is cleared, recents included, covering each
        // setEmojiCategorys call made in instantiateItem.
        for (int i = 0; i < EmojiCategory.getCategoryCount(); i++) {
            EmojiControl.getInstance().removeEmojiCategorys((long) i);
        }
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        // Only turns the hardware layer on. false leaves the layer type as it is.
        if (enabled) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Call only after inflation, since the delete-key listener is created in onFinishInflate.
     */
    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mDeleteKeyOnTouchListener.setKeyboardActionListener(listener);
    }

    @Override
    public void onEmojiClick(final String code) {
        // Without a listener nothing is typed, but the code still becomes the newest recent.
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onTextInput(EmojiCategory.getEmojiText(code));
        }
        addRecentCode(code);
    }

    @Override
    public void onTabSelected(final int categoryId) {
        // The category id indexes the analytics names, e.g. 0 sends the recent-click name.
        AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME())
                .standardClickEvent(Constans.EMOJI_EVENT, EmojiCategory.getAnalyticsName(categoryId));
        // Stored for the whole process, so the next startEmojiPalettes reopens this category.
        EmojiCategory.setCurrentCategoryId(categoryId);
        // The recent page shows a snapshot, so selecting its tab hands it a fresh copy that
        // includes taps made on other pages. If the page has not been made, setRecentCodes does
        // nothing and the page copies the recents when it is made.
        if (categoryId == EmojiCategory.ID_RECENTS) {
            EmojiPalettesAdapter.setRecentCodes(mEmojiPager.findViewWithTag(EmojiCategory.ID_RECENTS),
                    new ArrayList<>(mRecentCodes));
        }
    }

    @Override
    public void updateTabStatListColor(final int position) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            final View view = mTabLayout.getTabAt(i).getCustomView();
            // For example, position 2 gives tab 2 the selected colour and tabs 0, 1, 3, 4 and 5
            // the normal one.
            final int color = i == position ? mCategoryTabSelectedResId : mCategoryTabNormalResId;
            // Only the recent tab is an ImageView, so it is tinted. The others are TextViews
            // holding emoji text.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            } else {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    private void loadRecentCodes() {
        // Cleared first so that a repeated start does not append the stored list twice.
        mRecentCodes.clear();
        for (Object code : JsonUtils.jsonStrToList(Settings.readEmojiRecentKeys(mPrefs))) {
            // Each stored entry is taken as a String code, in stored order, newest first.
            mRecentCodes.addLast((String) code);
        }
    }

    /**
     * Moves the code to the front of the recents, drops the oldest past MAX_RECENT_COUNT, and
     * stores the list.
     */
    private void addRecentCode(final String code) {
        // List.remove drops only the first match, so the loop removes every copy. For example, [a,
        // b, c] with b tapped becomes [a, c], then [b, a, c].
        while (mRecentCodes.remove(code)) {
        }
        mRecentCodes.addFirst(code);
        // If the list held 28 codes and a new one arrives, it grows to 29 and drops back to 28 by
        // removing the oldest code at the end.
        while (mRecentCodes.size() > MAX_RECENT_COUNT) {
            mRecentCodes.removeLast();
        }
        // Copied into a List<Object> for JsonUtils and written through Settings, where
        // loadRecentCodes reads it back at the next start.
        final List<Object> codes = new ArrayList<Object>(mRecentCodes);
        Settings.writeEmojiRecentKeys(mPrefs, JsonUtils.listToJsonStr(codes));
    }
}
