/*
 * Slide-in settings panel drawn over the keyboard. It sizes itself to the keyboard plus the
 * suggestion strip, wires its children after inflation and tints them from the self-defined theme.
 * Tapping a first-level item logs an analytics event, tells the second-level view which page to
 * show and reveals a back bar. Showing and closing slide and fade the first level by the menu
 * height. Closing sets a flag that onAnimationEnd reads to clear the second level and hide the
 * panel.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.HapticFeedbackManager;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.theme.SelfDefineTheme;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.utils.ViewUtils;

public class CommonMenu extends RelativeLayout implements View.OnClickListener,Animator.AnimatorListener{
    private static final String BROSWER_ACTION = "android.intent.action.VIEW";
    private AnimatorSet mAnimatorSet;
    /**
     * Duration in milliseconds of each slide and fade.
     */
    private final long mAnimatorTime = 300;
    private RelativeLayout mHeadMenu;
    private LinearLayout mFirstlevel;
    private ImageButton mSwitch;
    private MenuItemView mTheme;
    private MenuItemView mEmoji;
    private MenuSecondLevelView mMenuSecondLevel;
    private RelativeLayout mMenuBack;
    private ImageView mPackUpBack;
    private MenuItemView mCoolFont;
    private MenuItemView mShortcut;
    private MenuItemView mSound;
    private MenuItemView mMore;
    private MenuItemView mLayout;
    private MenuItemView mLikeUs;
    /**
     * Page indexes passed to MenuSecondLevelView.setItemPosition by the click handler.
     */
    public static final int MENU_THEME_VIEW = 0;
    public static final int MENU_EMOJI_VIEW = 1;
    public static final int MENU_COOLFONT_VIEW = 2;
    public static final int MENU_SHORTCUT_VIEW = 3;
    public static final int MENU_KEYBOARD_LAYOUT_VIEW = 4;
    public static final int MENU_LIKEUS_VIEW = 5;
    public static final int MENU_SOUND_VIEW = 6;
    /**
     * Read from the commonMenuColor attribute, defaulting to white, and applied as the background
     * in init.
     */
    private int mColor;
    /**
     * Slide distance; with the one-argument constructor it stays 0, so shown and closed slides
     * then only fade.
     */
    private int mHeight = 0;
    /**
     * True except between closeCommonMenu and the end of its slide; onAnimationEnd treats false as
     * the signal to hide.
     */
    private boolean mCommonMenuShowing = true;

    public CommonMenu(Context context) {
        super(context);
    }

    public CommonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        // Menu height: keyboard plus suggestion strip, as in onMeasure.
        int keyboardHeight = ResourceUtils.getDefaultKeyboardHeight(res);
        // For example, a 600 px keyboard and a 120 px strip give 720, so the first level starts
        // 720 px above its place when shown.
        mHeight = keyboardHeight
                + res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonMenuTheme);
        mColor = a.getColor(R.styleable.CommonMenuTheme_commonMenuColor, Color.WHITE);
        // A TypedArray has to be recycled once its values are read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured by the super call, then the size is replaced by keyboard width
        // plus horizontal padding and keyboard plus strip height plus vertical padding, whatever
        // specs the parent passed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final int width = ResourceUtils.getDefaultKeyboardWidth(res) + getPaddingLeft()
                + getPaddingRight();
        final int height = ResourceUtils.getDefaultKeyboardHeight(res)
                + res.getDimensionPixelSize(R.dimen.config_suggestions_strip_height)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Runs from onFinishInflate, once the children exist; each id must be in the inflated layout,
     * or the listener calls below throw NullPointerException.
     */
    private void init() {
        mHeadMenu = (RelativeLayout)findViewById(R.id.head_common_menu);
        mSwitch = (ImageButton)findViewById(R.id.switch_common_menu);
        mFirstlevel = (LinearLayout)findViewById(R.id.common_menu_firstlevel);
        mTheme = (MenuItemView)findViewById(R.id.theme_common_menu);
        mEmoji = (MenuItemView)findViewById(R.id.emoji_common_menu);
        mCoolFont = (MenuItemView)findViewById(R.id.coolfont_common_menu);
        mShortcut = (MenuItemView)findViewById(R.id.shortcut_common_menu);
        mLayout = (MenuItemView)findViewById(R.id.layout_common_menu);
        mSound = (MenuItemView) findViewById(R.id.sound_common_menu);
        mMore = (MenuItemView)findViewById(R.id.more_common_menu);
        mMenuSecondLevel = (MenuSecondLevelView)findViewById(R.id.common_menu_secondlevel);
        mMenuBack = (RelativeLayout)findViewById(R.id.back_item_common_menu);
        mPackUpBack = (ImageView)findViewById(R.id.back_item_image);
        // The back bar stays hidden until a second-level page is opened.
        mMenuBack.setVisibility(GONE);

        mSwitch.setOnClickListener(this);
        mTheme.setOnClickListener(this);
        mEmoji.setOnClickListener(this);
        mSound.setOnClickListener(this);
        mCoolFont.setOnClickListener(this);
        mShortcut.setOnClickListener(this);
        mLayout.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mMenuBack.setOnClickListener(this);
        setBackgroundColor(mColor);

        SelfDefineTheme selfDefineTheme = SelfDefineTheme.getInstance();
        // Each override applies only while the self theme is enabled and its color is not
        // transparent; the switch color check also gates the header background.
        if (selfDefineTheme.mIsSelfEnable) {
            if (selfDefineTheme.getColorTheme().getBtnMenuSwitchColor() != Color.TRANSPARENT) {
                mSwitch.setColorFilter(selfDefineTheme.getColorTheme().getBtnMenuSwitchColor());
                mHeadMenu.setBackground(selfDefineTheme.getDrawableTheme().getSuggestionBackground());
            }
            if (selfDefineTheme.getColorTheme().getBtnMenuPackUpColor() != Color.TRANSPARENT) {
                mMenuBack.setBackgroundColor(selfDefineTheme.getColorTheme().getBtnMenuPackUpColor());
            }
            if (selfDefineTheme.getColorTheme().getBtnMenuPackUpBackgroundColor() != Color.TRANSPARENT) {
                mPackUpBack.setColorFilter(selfDefineTheme.getColorTheme().getBtnMenuPackUpBackgroundColor());
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeat taps are dropped before haptic feedback or analytics run.
        if (ViewUtils.isFastDoubleClick()){
            return;
        }
        HapticFeedbackManager.getInstance().performHapticFeedback(v);
        switch(id){
            case R.id.switch_common_menu:
                closeCommonMenu();
                break;
            case R.id.back_item_common_menu:
                mMenuBack.setVisibility(GONE);
                // Only the second level closes; the first level and the panel stay visible.
                mMenuSecondLevel.closeSecondLevel();
                break;
            case R.id.theme_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event","theme_menu_click");
                mMenuSecondLevel.setItemPosition(MENU_THEME_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.emoji_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event","emoji_menu_click");
                mMenuSecondLevel.setItemPosition(MENU_EMOJI_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.coolfont_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "font_menu_click");
                mMenuSecondLevel.setItemPosition(MENU_COOLFONT_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.shortcut_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "shortcut_menu_click");
                mMenuSecondLevel.setItemPosition(MENU_SHORTCUT_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.layout_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "layout_menu_click");
                mMenuSecondLevel.setItemPosition(MENU_KEYBOARD_LAYOUT_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.sound_common_menu:
                AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "sound_menu_click");
                mMenuSecondLevel.setItemPosition(MENU_SOUND_VIEW);
                mMenuBack.setVisibility(VISIBLE);
                break;
            case R.id.more_common_menu:
                {
                    // The four refresh flags are set before the activity launches.
                    SharedPreferencesUtils.put("theme_need_fresh", true);
                    SharedPreferencesUtils.put("emoji_need_fresh", true);
                    SharedPreferencesUtils.put("sound_need_fresh", true);
                    SharedPreferencesUtils.put("font_need_fresh", true);
                    AnalyticsUtils.getInstance(getContext()).standardClickEvent("menu_event", "more_menu_click");
                    Intent intent = new Intent(getContext(), ColorKeyCenterActivity.class);
                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP drops any activities stacked above an
                    // existing ColorKeyCenterActivity instead of adding another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putExtra(ColorKeyCenterActivity.TYPE_KEY, ColorKeyCenterActivity.TYPE_SETTINGS);
                    getContext().startActivity(intent);

                }
                break;
        }

    }

    /**
     * The layout item is shown only while the split layout is active.
     */
    private void setMenuKeyboardLayoutView(boolean isSplitLayout){
        if (isSplitLayout) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks only this view's own visibility, so during a closing slide it stays true until
     * onAnimationEnd hides the panel.
     */
    public boolean isShowing() {
        final int visibility = getVisibility();
        return visibility == View.VISIBLE;
    }

    public void showCommonMenu() {
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        ViewCompat.setLayoutDirection(this, switcher.getLatinIME().isRtlSubtype() ?
				ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);
        setMenuKeyboardLayoutView(switcher.getIsSplitLayout());
        // The animation starts first because ending an unfinished close slide calls
        // onAnimationEnd, which hides the panel; the setVisibility calls after it undo that.
        translateAnimation(-mHeight, 0, 0, 1);
        setVisibility(View.VISIBLE);
        mMenuSecondLevel.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is hidden yet; the false flag lets onAnimationEnd hide the panel once the slide up
     * finishes.
     */
    public void closeCommonMenu() {
        translateAnimation(0, -mHeight, 1, 0);
        mMenuBack.setVisibility(GONE);
        mMenuSecondLevel.setVisibility(GONE);
        mCommonMenuShowing = false;
    }

    private void translateAnimation(int from, int to, float fromalpha, float toalpha) {
        // Ends the last slide and plays this one in a new set, so no two slides run together.
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
        }
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mFirstlevel, "translationY",
                from, to);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mFirstlevel, "alpha",
                fromalpha, toalpha);
        mAnimatorSet.play(animator1).with(animator2);
        mAnimatorSet.setDuration(mAnimatorTime);
        mAnimatorSet.addListener(this);
        mAnimatorSet.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Opening and closing slides both end here; only a close has cleared the flag, so the end
        // of an opening slide does nothing.
        if (!mCommonMenuShowing) {
            mMenuSecondLevel.removeAllViews();
            setVisibility(View.GONE);
            mCommonMenuShowing = true;
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
