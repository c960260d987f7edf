/*
 * Runs an auto-advancing carousel: a ViewPager showing a SwitchAdapter's pages, PageShowView's
 * dots pinned to the bottom, and a view from the subclass shown while there are no pages. Every
 * adapter change goes through refresh, either from setAdapter or from the registered
 * DataSetObserver. refresh updates the fail view and the dots and reschedules the timer.
 * mSwitchRunnable advances one page and reposts itself while there are at least two pages.
 */
package com.zalvilor.android.keyboard.view.loop;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlefen.coolkey.R;

/**
 * The carousel over the store's lists: a pager of SwitchAdapter's pages that moves on to the next
 * page by itself every SWITCH_INTERVAL ms, with PageShowView's dots under it. While the adapter has
 * no page, getFailView is shown instead.
 */
public abstract class SwitchView extends FrameLayout {

    private static final long SWITCH_INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final PageShowView mPageShowView;
    private SwitchAdapter mAdapter;
    private View mFailView;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    private final Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (count > 1) {
                // Wraps to the first page after the last: with 3 pages, current 2 gives (2 + 1) %
                // 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposting from inside the run keeps the carousel turning; scheduleSwitch drops it
            // once fewer than two pages remain.
            scheduleSwitch();
        }
    };

    public SwitchView(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageShowView = new PageShowView(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.market_loop_page_page_selected_with),
                Gravity.BOTTOM);
        dotsParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.market_loop_page_interval);
        addView(mPageShowView, dotsParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageShowView.setCurrentView(position, mAdapter.getCount());
            }
        });
    }

    /**
     * The view shown while the carousel has no page.
     */
    protected abstract View getFailView();

    /**
     * Shows adapter's pages from the first one; setting the same adapter again shows its current
     * items.
     */
    public void setAdapter(SwitchAdapter adapter) {
        if (mAdapter != null) {
            // Detaching the observer stops the old adapter's changes from refreshing this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        refresh();
    }

    private void refresh() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // The fail view is asked for once, on the first refresh rather than in the constructor, so
        // a subclass's own fields are already set when getFailView runs. Being added last, it lies
        // over the pager and the dots.
        if (mFailView == null) {
            mFailView = getFailView();
            if (mFailView != null) {
                addView(mFailView);
            }
        }
        if (mFailView != null) {
            mFailView.setVisibility(count == 0 ? VISIBLE : GONE);
        }
        mPageShowView.setCurrentView(mViewPager.getCurrentItem(), count);
        scheduleSwitch();
    }

    private void scheduleSwitch() {
        // Removing first means a refresh or reattach never queues a second runnable, which would
        // advance pages twice as often.
        removeCallbacks(mSwitchRunnable);
        if (mAdapter != null && mAdapter.getCount() > 1) {
            postDelayed(mSwitchRunnable, SWITCH_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a detached carousel holds no pending callback.
        removeCallbacks(mSwitchRunnable);
        super.onDetachedFromWindow();
    }
}
