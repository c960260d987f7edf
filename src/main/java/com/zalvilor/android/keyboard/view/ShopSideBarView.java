/*
 * A side drawer that routes taps on its rows to the hosting activity or to system and app screens,
 * logging an analytics click event for most rows. The two-argument constructor, used when
 * inflating from XML, keeps the context as a ColorKeyCenterActivity and sets up the input method
 * manager. onFinishInflate finds the rows and registers this view as their click listener, and
 * onClick dispatches on the tapped row's id.
 */
package com.zalvilor.android.keyboard.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.RichInputMethodManager;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.utils.IntentUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.colorkey.ColorKeyAboutActivity;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.colorkey.FeedbackActivity;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.Constans;

public class ShopSideBarView extends LinearLayout implements View.OnClickListener{

	private RelativeLayout mMarket;
	private RelativeLayout mDictionary;
	private RelativeLayout mLanguage;
	private RelativeLayout mSettings;
	private RelativeLayout mFeedback;
	private RelativeLayout mFaq;
	private RelativeLayout mAbout;
	private RelativeLayout mLikeUs;
	private RelativeLayout mRate;
	private ColorKeyCenterActivity mColorkeyCenter;
	/**
	 * Same string as Intent.ACTION_VIEW; both store intents in onClick use it.
	 */
	private static final String BROWSER_ACTION = "android.intent.action.VIEW";

	private RichInputMethodManager mRichImm;

	public ShopSideBarView(Context context) {
		super(context);
	}

	public ShopSideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the context is a ColorKeyCenterActivity; the
		// market and feedback rows call into that activity.
		mColorkeyCenter = (ColorKeyCenterActivity)context;
		// init must run before getInstance; the language row later asks the manager for this input
		// method's id.
		RichInputMethodManager.init(getContext());
		mRichImm = RichInputMethodManager.getInstance();
	}
	
	private void initView() {
		mMarket = (RelativeLayout)findViewById(R.id.shop_side_bar_market);
		mDictionary =  (RelativeLayout)findViewById(R.id.shop_side_bar_dictionary);
		mLanguage =  (RelativeLayout)findViewById(R.id.shop_side_bar_language);
		mSettings =  (RelativeLayout)findViewById(R.id.shop_side_bar_settings);
		mFeedback =  (RelativeLayout)findViewById(R.id.shop_side_bar_feedback);
		mFaq =  (RelativeLayout)findViewById(R.id.shop_side_bar_faq);
		mAbout =  (RelativeLayout)findViewById(R.id.shop_side_bar_about);
		mRate =  (RelativeLayout)findViewById(R.id.shop_side_bar_rate);
		mMarket.setOnClickListener(this);
		mDictionary.setOnClickListener(this);
		mLanguage.setOnClickListener(this);
		mSettings.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mFaq.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mRate.setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The rows are children from the inflated XML, so they can be found only after inflation
		// finishes.
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes touches no row handles, so they do not pass through the drawer
		// to views behind it.
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.shop_side_bar_market:
				// Only closes the drawer through the activity; no analytics event is sent for this
				// row.
				mColorkeyCenter.closeLeftLayout();
				break;
			case R.id.shop_side_bar_dictionary:{
				AnalyticsUtils.getInstance(getContext()).standardClickEvent(
					"drawer_event",
					"drawer_personal_dictionary_click");

				Intent intent = new Intent("android.settings.USER_DICTIONARY_SETTINGS");
				intent.putExtra("show_home_as_up", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
				break;
			case R.id.shop_side_bar_language:{
				AnalyticsUtils.getInstance(getContext()).standardClickEvent(
					"drawer_event",
					"drawer_language__click");

				// The language picker is limited to this input method's id and titled with the
				// app's language selection string.
				String imeId = mRichImm.getInputMethodIdOfThisIme();
				final CharSequence languageSelectionTitle =getContext().getString(R.string.language_selection_title);
				final Intent languageIntent =IntentUtils.getInputLanguageSelectionIntent(
								imeId,
								Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				languageIntent.putExtra(Intent.EXTRA_TITLE, languageSelectionTitle);

				getContext().startActivity(languageIntent);
			}
				break;
			case R.id.shop_side_bar_settings:{
				AnalyticsUtils.getInstance(getContext()).standardClickEvent(
					"drawer_event",
					"drawer_settings_click");

				Intent intent = new Intent();
				intent.setClass(getContext(), SettingsActivity.class);
				// setFlags replaces any earlier flags, and CLEAR_TOP brings back an existing
				// settings activity in the task instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.putExtra("show_home_as_up", true);
				intent.putExtra("entry",true);
				getContext().startActivity(intent);
			}
				break;
			case R.id.shop_side_bar_feedback:{
				AnalyticsUtils.getInstance(getContext()).standardClickEvent(
					"drawer_event",
					"drawer_feedback_click");

				Intent intent = new Intent(getContext(), FeedbackActivity.class);
				// Started through the activity with REQUEST_CODE so the result is delivered to
				// ColorKeyCenterActivity.
				mColorkeyCenter.startActivityForResult(intent, ColorKeyCenterActivity.REQUEST_CODE);
			}
				break;
			case R.id.shop_side_bar_about: {
				AnalyticsUtils.getInstance(getContext()).standardClickEvent(
					"drawer_event",
					"drawer_about_click");
				Intent intent = new Intent();
				intent.setClass(getContext(), ColorKeyAboutActivity.class);
				getContext().startActivity(intent);
			}
			break;
			case R.id.shop_side_bar_rate:
				// 无法打开时改用浏览器打开应用商店页面
				try {
					// The first intent joins the URL prefix from Constans with this package name;
					// the second startActivity sits outside the try, so a failure there propagates
					// to the caller.
					getContext().startActivity(new Intent(BROWSER_ACTION, Uri.parse(Constans.GOOGLEPLAY_APP_URL + getContext().getPackageName())));
				} catch (ActivityNotFoundException e) {
					getContext().startActivity(new Intent(BROWSER_ACTION, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
				}

				break;
		}
	}
}
