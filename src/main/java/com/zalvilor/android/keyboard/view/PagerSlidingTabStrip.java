/*
 * Builds one equal-width text tab per page title of a ViewPager's adapter and draws a coloured
 * line under the current tab. setViewPager must come first, since notifyDataSetChanged reads
 * mPager without a check. The page listener keeps mCurrentPosition and mCurrentPositionOffset in
 * step with the pager so onDraw can slide the line during a swipe. A settled selection recolours
 * the tabs and centres the chosen one.
 */
package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: one tab per page title of the pager's adapter, the current one
 * in the selected colour with a line of that colour under it; a tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_HEIGHT_DP = 3;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    private ViewPager mPager;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mTabTextNormalColor = 0xFF757575;
    private int mTabTextSelectedColor = 0xFF1976D2;
    private int mTextSize;
    private Typeface mTypeface;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the strip's width when the tabs fit, so they share the full
        // width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the indicator line is never drawn.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);
        // Three dip in pixels for this screen, for example 6 px at a density of 2.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                INDICATOR_HEIGHT_DP, getResources().getDisplayMetrics());
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    /**
     * Makes the tabs from pager's adapter and follows its page changes from now on.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction of the way to the next page; storing it and
                // redrawing moves the line with the finger.
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentPositionOffset = 0f;
                // Only a settled selection recolours the tabs and centres the chosen tab; a plain
                // scroll only moves the line.
                updateTabStyles();
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Resyncs once scrolling stops, so the line rests on the current tab even
                    // after a swipe that returned to its starting page.
                    mCurrentPosition = mPager.getCurrentItem();
                    mCurrentPositionOffset = 0f;
                    invalidate();
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's page titles.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // An adapter not yet set gives an empty row rather than an exception.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each click listener needs its own final copy of the index to select its page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, for example four tabs on a 400 px strip
            // get 100 px each.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        mCurrentPosition = mPager.getCurrentItem();
        updateTabStyles();
    }

    public void setTabTextNormalColor(int color) {
        mTabTextNormalColor = color;
        updateTabStyles();
    }

    /**
     * The current tab's text colour, also the colour of the line under it.
     */
    public void setTabTextSelectedColor(int color) {
        mTabTextSelectedColor = color;
        updateTabStyles();
    }

    /**
     * The tabs' text size in pixels.
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }

    /**
     * The tabs' font family, such as "sans-serif-medium".
     */
    public void setTextFontFamily(String fontFamily) {
        mTypeface = Typeface.create(fontFamily, Typeface.NORMAL);
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Before setViewPager there are no tabs, so the loop does nothing and the stored style is
        // applied once the tabs are built.
        int current = mPager == null ? 0 : mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            if (mTypeface != null) {
                tab.setTypeface(mTypeface);
            }
            tab.setTextColor(i == current ? mTabTextSelectedColor : mTabTextNormalColor);
            tab.setSelected(i == current);
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: left 300 and width 100 in a 400 px strip scrolls to 300 - 150 =
            // 150; HorizontalScrollView clamps the target, so end tabs stop at the edge.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // During a swipe both edges move toward the next tab by the offset: current 0 to 100, next
        // 100 to 200 and offset 0.25 give a line from 25 to 125. On the last tab next is null and
        // the line stays put.
        if (mCurrentPositionOffset > 0f && next != null) {
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        mIndicatorPaint.setColor(mTabTextSelectedColor);
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
