/*
 * Shows the about screen: a title, the app version prefixed with "V", and a row that opens this
 * app's store listing. onCreate removes the window title, inflates the layout, looks up the views,
 * and then attaches this activity as click listener for the back and update rows. onClick sends
 * the update row to the store and makes back finish the screen.
 */
package com.zalvilor.android.keyboard.colorkey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.Constans;

public class ColorKeyAboutActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout mBackLayout;
	private LinearLayout mUpdateLayout;
	private TextView mTitleName;
	private TextView mVersion;
	private ImageView mSubmitImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title window feature is requested before any content is set, as Android requires.
		this.requestWindowFeature (Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_key_about);
		init();
		setListener();
	}
	
	private void setListener(){
		mBackLayout.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
	}
	
	private void init(){
		mBackLayout = (RelativeLayout)findViewById(R.id.back_btn);
		mUpdateLayout = (LinearLayout)findViewById(R.id.colorkeyabout_layout_update);
		mTitleName = (TextView)findViewById(R.id.title_name);
		mVersion = (TextView)findViewById(R.id.colorkeyabout_text_version);
		mTitleName.setText(getResources().getText(R.string.shop_side_bar_about));
		mVersion.setText(getVersionName());
		mSubmitImage = (ImageView)findViewById(R.id.submit_image);
		// The submit image is hidden on this screen.
		mSubmitImage.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.colorkeyabout_layout_update:
				jumpToGoogle();
				break;
			case R.id.back_btn:
				finish();
				break;
		}
	}
	
	/**
	 * Opens the store URL from Constans with the package name appended. If no activity can handle
	 * that intent, it falls back to the web listing. The second startActivity is not wrapped in a
	 * try.
	 */
	private void jumpToGoogle(){
		String appPackageName = getPackageName();
	    try {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constans.GOOGLEPLAY_APP_URL + appPackageName)));
	    } catch (ActivityNotFoundException anfe) {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
	    }
	}
	
	/**
	 * For a versionName of 2.3.1 this returns "V2.3.1". An empty or null name returns "". If the
	 * package lookup throws, versionName stays "" and the result is "V".
	 */
	private String getVersionName(){
		String versionName = "";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "V" + versionName;
	}

}
