/*
 * Sets up app-wide state when the process starts and serves it through a static accessor. onCreate
 * stores the singleton, creates the shared GloableHandler, creates one private directory for each
 * of skin, emoji, sound and font, and then runs the first-use or upgrade theme setup. getUserToken
 * returns the token cached in preferences, or fetches one over HTTP with the device IMSI and user
 * id and caches it. getInstance returns null until onCreate has run.
 */
package com.zalvilor.android.keyboard.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalvilor.android.keyboard.network.NameValuePair;
import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.preference.SoundPreference;
import com.zalvilor.android.keyboard.preference.ThemePreference;
import com.zalvilor.android.keyboard.utils.DebugLog;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImeApplication extends Application {
	/**
	 * Assigned only in onCreate. Callers that run earlier get null from getInstance.
	 */
	private static ImeApplication sInstance;
    private GloableHandler mGlobalHandler;
    private static final String TAG = ImeApplication.class.getSimpleName();
    public String mSkinDexPath;
    public String mEmojiDexPath;
	public String mSoundDexPath;
	public String mFontDexPath;

	public static ImeApplication getInstance() {
		return sInstance;
	}

	@Override
	public  void onCreate() {
		super.onCreate();
		// Stored before the rest of onCreate, so code called from initDefaultThemeRes can already
		// reach the instance.
		sInstance = this;
        mGlobalHandler = new GloableHandler();
        // One private app directory per resource kind. getDir creates it if it is absent.
        this.mSkinDexPath = getDir("skin", MODE_PRIVATE).getAbsolutePath();
        this.mEmojiDexPath = getDir("emoji", MODE_PRIVATE).getAbsolutePath();
		this.mSoundDexPath = getDir("sound", MODE_PRIVATE).getAbsolutePath();
		this.mFontDexPath = getDir("font", MODE_PRIVATE).getAbsolutePath();
        initDefaultThemeRes();
    }

    public GloableHandler getGloableHandler() {
        return mGlobalHandler;
    }

    //get token of the user
    public synchronized String getUserToken() {
        // An empty cached value means no token has been obtained yet, which triggers a fetch.
        String token = (String) SharedPreferencesUtils.get("user_token","");
        if (TextUtils.isEmpty(token)) {
            String mi = PhoneUtil.getPhoneIMSI(getApplicationContext());
            // Without an IMSI no request is made, nothing is cached, and the caller gets "".
            if (TextUtils.isEmpty(mi)) {
                return "";
            }
            List<NameValuePair> params = new LinkedList<>();
            params.add(new NameValuePair("v", "1.0.1"));
            params.add(new NameValuePair("dit", "0"));
            params.add(new NameValuePair("mi", mi));
            params.add(new NameValuePair("u", (String) SharedPreferencesUtils.get("user_id","0")));
            try {
                // The method is synchronized, so a second caller waits for this request and then
                // finds the token already cached.
                String response = Network.doHttpPost(getApplicationContext(), "https://api.imeservice.example/commons/api/getToken", params);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    // optString yields "" when "tk" is absent. Only a non-empty token is cached,
                    // so a later call fetches again.
                    token = json.optString("tk", "");
                    if (!TextUtils.isEmpty(token)) {
                        SharedPreferencesUtils.put("user_token", token);
                    }
                }
            } catch (SecurityException | JSONException | IOException e) {
                e.printStackTrace();
                DebugLog.loge(TAG,"can not get token");
            }
        }
        return token;
    }
    private synchronized void initDefaultThemeRes() {
        // first_use defaults to true, so a fresh install takes the first branch.
        boolean isFirstUse = (Boolean) SharedPreferencesUtils.get("first_use", true);
        int curCode = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // If the lookup throws, curCode stays 0.
            curCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (isFirstUse) {
            ThemePreference.initDefaultTheme();
            SoundPreference.initDefaultSound();
            SharedPreferencesUtils.put("first_use", false);
            SharedPreferencesUtils.put("last_version_code",curCode);
        } else {
            int oldCode = (Integer) SharedPreferencesUtils.get("last_version_code", 0);
            // Only a higher version resets the theme. For example, a stored 12 and a current 13
            // reset it, while the sound is left unchanged. The stored code is overwritten on every
            // launch.
            if (oldCode < curCode) {
                ThemePreference.initDefaultTheme();
            }
            SharedPreferencesUtils.put("last_version_code",curCode);
        }
    }
}
