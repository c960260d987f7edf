package com.zalvilor.android.keyboard.palettes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ixlefen.coolkey.R;

import java.lang.ref.SoftReference;

public class PalettesTabLayout extends TabLayout {

    public static final int MODE_TAB_TEXTVIEW = 0;
    public static final int MODE_TAB_IMAGEVIEW = 1;

    public PalettesTabLayout(Context context) {
        this(context, null);
    }

    public PalettesTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalettesTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Convenience method to setup a {@link TabLayout} with a {@link ViewPager}. If you need to
     * customise your Tabs further, take a look at
     * {@link TabLayout#setupWithViewPager(ViewPager)}.
     * <p/>
     * <p>When using this method, care should be taken when using a {@link OnTabSelectedListener}
     * via {@link #setOnTabSelectedListener(OnTabSelectedListener)}, as being part of the
     * {@link TabLayoutOnPageChangeListener} and {@link ViewPagerOnTabSelectedListener}, any
     * calls to {@link #setOnTabSelectedListener(OnTabSelectedListener)} will not be forwarded
     * on. In these cases, it is recommended to use the direct add/remove methods:
     * {@link #addOnTabSelectedListener(OnTabSelectedListener)} and
     * {@link #removeOnTabSelectedListener(OnTabSelectedListener)}.</p>
     */
    public void setViewPagerAndTabLayout(@NonNull final ViewPager viewPager, @NonNull final TabLayout tabLayout
            , TabStateListColorListener tabStatListColorListener) {
        // Add our custom OnPageChangeListener to the ViewPager
        viewPager.addOnPageChangeListener(new InnerTabLayoutOnPageChangeListener(this, tabStatListColorListener));
        // Now we'll add a tab selected listener to set ViewPager's current item
        tabLayout.setOnTabSelectedListener(new InnerViewPagerOnTabSelectedListener(viewPager, tabStatListColorListener));
    }


    /**
     * Moves the tab indicator, then updates tab colours and reports the selection through the
     * softly held listener.
     */
    private static class InnerTabLayoutOnPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        private SoftReference<TabStateListColorListener> mReference;

        public InnerTabLayoutOnPageChangeListener(TabLayout tabLayout, TabStateListColorListener colorListener) {
            super(tabLayout);
            this.mReference = new SoftReference<TabStateListColorListener>(colorListener);
        }

        /**
         * This is an overload, not an override of onPageSelected(int). It runs only when called
         * with a Tab, and then takes the tab's position as the page index.
         */
        public void onPageSelected(TabLayout.Tab tab) {
            super.onPageSelected(tab.getPosition());
            TabStateListColorListener listColor = mReference.get();
            if (listColor != null) {
                listColor.updateTabStatListColor(tab.getPosition());
                listColor.onTabSelected(tab.getPosition());
            }
        }
    }

    /**
     * Replaces the base tab-selected handling, because super.onTabSelected is never called.
     */
    private static class InnerViewPagerOnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
        private SoftReference<TabStateListColorListener> mReference;
        private ViewPager mViewPager;

        public InnerViewPagerOnTabSelectedListener(ViewPager viewPager, TabStateListColorListener colorListener) {
            super(viewPager);
            this.mReference = new SoftReference<TabStateListColorListener>(colorListener);
            this.mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Passing false jumps straight to the page with no smooth scroll.
            mViewPager.setCurrentItem(tab.getPosition(), false);
            TabStateListColorListener listColor = mReference.get();
            if (listColor != null) {
                listColor.updateTabStatListColor(tab.getPosition());
                listColor.onTabSelected(tab.getPosition());
            }
        }
    }

    public interface TabStateListColorListener {
        void updateTabStatListColor(int position);

        void onTabSelected(int position);
    }


    /**
     * The cast is unchecked, so the caller picks T. A T that doesn't match the inflated root fails
     * with ClassCastException at the caller's assignment.
     */
    public <T> T getTabView(int tabMode) {
        T tabView;
        switch (tabMode) {
            case MODE_TAB_TEXTVIEW:
                // Inflated with no parent, so layout params from the XML root are not applied.
                tabView = (T) LayoutInflater.from(getContext()).inflate(R.layout.emoticon_keyboard_tab_icon, null);
                break;
            case MODE_TAB_IMAGEVIEW:
                tabView = (T) LayoutInflater.from(getContext()).inflate(R.layout.emoji_keyboard_tab_icon, null);
                break;
            // Unknown modes get the image tab layout.
            default:
                tabView = (T) LayoutInflater.from(getContext()).inflate(R.layout.emoji_keyboard_tab_icon, null);
                break;
        }
        return tabView;
    }
}
