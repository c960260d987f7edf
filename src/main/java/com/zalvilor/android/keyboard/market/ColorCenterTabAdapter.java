/*
 * Supplies the market pages of a view pager: tab count and titles come from the tab_titles string
 * array, and each position maps to a theme, emoji, sound or font fragment created with that
 * position as its argument.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.market.emoji.EmojiFragment;
import com.zalvilor.android.keyboard.market.font.FontFragment;
import com.zalvilor.android.keyboard.market.sound.SoundFragment;
import com.zalvilor.android.keyboard.market.theme.ThemeFragment;

public class ColorCenterTabAdapter extends FragmentPagerAdapter {
	/**
	 * Page positions; tab_titles must list its entries in this same order for each title to sit
	 * over the right fragment.
	 */
	private static final int FRAGMENT_THEME_TYPE = 0;
	private static final int FRAGMENT_EMOJI_TYPE = 1;
	private static final int FRAGMENT_SOUND_TYPE = 2;
	private static final int FRAGMENT_FONT_TYPE = 3;

	private String[] mTabTitles;

	public ColorCenterTabAdapter(Context context, FragmentManager fm) {
		super(fm);

		// The titles are read once here, so the page count stays fixed for this adapter's
		// lifetime.
		mTabTitles = context.getResources().getStringArray(R.array.tab_titles);
	}

	@Override
	public int getCount() {
		// With a null title array the pager shows no pages.
		return mTabTitles == null ? 0 : mTabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Positions 0 to 3 get a fragment. Any higher position returns null, so tab_titles should
		// not list more than four tabs.
		switch (position) {
		case FRAGMENT_THEME_TYPE:
			fragment = ThemeFragment.newInstance(position);
			break;
		case FRAGMENT_EMOJI_TYPE:
			fragment = EmojiFragment.newInstance(position);
			break;
		case FRAGMENT_SOUND_TYPE:
			fragment = SoundFragment.newInstance(position);
			break;
		case FRAGMENT_FONT_TYPE:
			fragment = FontFragment.newInstance(position);
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions at or past the count get an empty title rather than an out-of-bounds read;
		// with four titles, position 4 returns "".
		return position >= getCount() ? "" : mTabTitles[position];
	}
}
