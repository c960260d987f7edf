/*
 * Base for the market tab fragments, which subclasses complete with switching to an item, handling
 * a finished download and parsing an item from JSON. It keeps the input method manager and, from
 * the first resume on, a settings handler tied to ColorKeyCenterActivity. The two invoke methods
 * open the system input-method settings or picker and raise the handler's adjust flag, which
 * onPause lowers again.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.utils.SettingsPoolingHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment<T extends BaseInfo> extends Fragment {

	public InputMethodManager mImm = (InputMethodManager)ImeApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    public SettingsPoolingHandler mHandler;

    public void onResume() {
        super.onResume();
        // Built on the first resume only, so later resumes keep the same handler and its flag
        // state.
        if (mHandler == null) {
            mHandler = new SettingsPoolingHandler(getContext(), mImm,
                    ColorKeyCenterActivity.class);
        }

    }

    public void invokeLanguageAndInputSettings() {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        // Raised after the settings screen opens so the handler can match its step to the system
        // state once the user returns.
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }

    public void invokeInputMethodPicker() {
        mImm.showInputMethodPicker();
        mHandler.mNeedsToAdjustStepNumberToSystemState = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.mNeedsToAdjustStepNumberToSystemState = false;
    }

	public abstract void switchTo(T item);

	public abstract void afterDownload(T item);

	public abstract T jsonToBean(JSONObject json) throws JSONException;

}
