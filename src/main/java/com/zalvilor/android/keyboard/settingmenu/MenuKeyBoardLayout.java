/*
 * Lets the user choose between the normal and the split keyboard layout from the menu. After
 * inflation it finds both options and marks the one that matches the stored split preference. A
 * tap logs analytics, writes the preference, resets the switcher's split values and updates the
 * marks. It then reloads the keyboard with its current id and closes the common menu.
 */
package com.zalvilor.android.keyboard.settingmenu;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;

public class MenuKeyBoardLayout extends RelativeLayout implements View.OnClickListener{

	private RelativeLayout mNormal;
	private RelativeLayout mSplit;
	public MenuKeyBoardLayout(Context context) {
		super(context);
	}

	public MenuKeyBoardLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	private void initView(){
		mNormal = (RelativeLayout)findViewById(R.id.menu_layout_normal);
		mSplit = (RelativeLayout)findViewById(R.id.menu_layout_split);
		
		mNormal.setOnClickListener(this);
		mSplit.setOnClickListener(this);
	}
	private void initData(){
		Settings settings = Settings.getInstance();
		// Exactly one of the two options is marked selected at any time.
		if (settings.readSplitKeyboard(PreferenceManager.getDefaultSharedPreferences(getContext()))) {
			setSplitSelected();
		} else {
			setNormalSelected();
		}
	}
	private void setNormalSelected(){
		mNormal.setSelected(true);
		mSplit.setSelected(false);
	}
	private void setSplitSelected(){
		mNormal.setSelected(false);
		mSplit.setSelected(true);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.menu_layout_normal:
			AnalyticsUtils.getInstance(getContext()).standardClickEvent("resource_event", "keybaord_layout_" + "normal");
			Settings.writeSplitKeyboard(
					PreferenceManager.getDefaultSharedPreferences(getContext()), false);
			KeyboardSwitcher.getInstance().resetParamSplitValues();
			setNormalSelected();
			break;
		case R.id.menu_layout_split:
			AnalyticsUtils.getInstance(getContext()).standardClickEvent("resource_event", "keybaord_layout_" + "split");
			Settings.writeSplitKeyboard(
					PreferenceManager.getDefaultSharedPreferences(getContext()), true);
			KeyboardSwitcher.getInstance().resetParamSplitValues();
			setSplitSelected();
			break;
		}
		// Runs after the preference write, reloading the keyboard with its current id.
		KeyboardSwitcher.getInstance()
		.setKeyboard(KeyboardSwitcher.getInstance().getkeyboardId());
		// The common menu closes after either choice.
		KeyboardSwitcher.getInstance().getCommonMenu().closeCommonMenu();
	}

}
