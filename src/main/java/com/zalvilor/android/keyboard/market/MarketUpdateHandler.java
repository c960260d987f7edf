/*
 * Fetches a market resource list with a POST to the given URL, turns the reply into typed items
 * and reports the outcome on the application's global handler. checkUpdate requires network and a
 * stored user token before preparing parameters; doUpdateNow posts the request; doUpdateSuccess
 * parses and hands the items to the subclass. The steps share a success flag, error code and
 * message that the posted runnables read: 0 success, 1 no network, 3 empty server message, 4
 * other, 5 server message, 6 bad JSON, 7 empty token.
 */
package com.zalvilor.android.keyboard.market;

import android.content.Context;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MarketUpdateHandler<T extends BaseInfo> extends UpdateHandler {

    private String mUrl;
    private boolean mRequestSuccess = false;
    private int mErrorCode = 0;
    private String mErrorMessage = "";
    private List<T> mNetDataList;
    private String mResponse;

    public MarketUpdateHandler(Context c, String url) {
        super(c);
        mUrl = url;
    }

    protected abstract void updateCache(String response);

    public abstract void updateUI();

    public abstract void handData(List<T> dataList);

    public abstract void handError(int errorCode, String errorMessage);

    @Override
    public boolean checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable()) {
            mRequestSuccess = false;
            mErrorCode=1;
            mErrorMessage = mContext.getString(R.string.gif_no_network);
            return false;
        }
        // Its return value is unused; the check below reads the token stored under user_token.
        ImeApplication.getInstance().getUserToken();
        Object token = SharedPreferencesUtils.get("user_token", "");
        // String.valueOf turns the stored value into text; only an empty string stops the request
        // here, with code 7.
        if (String.valueOf(token).isEmpty()) {
            mRequestSuccess = false;
            mErrorCode=7;
            mErrorMessage = "empty token";
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        setParams(params);
        setDefaultParams();
        return super.checkUpdate();
    }

    @Override
    public boolean doUpdateNow() {
        try {
            mResponse = null;
            mResponse = Network.doHttpPost(mContext, mUrl, getParams());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Success needs both a non-empty reply and the parent's own check.
        if (!mResponse.isEmpty() && super.doUpdateNow()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void doUpdateSuccess() {
        mNetDataList = jsonStringToList(mResponse);
        // jsonStringToList never returns null, so handData runs on every success, with an empty
        // list after an error reply or bad JSON.
        if (mNetDataList != null && mNetDataList.size() >= 0) {
            handData(mNetDataList);
        }

        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                // The flag set while parsing picks updateUI or handError.
                if(mRequestSuccess) {
                    updateUI();
                }
                else {
                    handError(mErrorCode,mErrorMessage);
                }
            }
        });
    }

    @Override
    public void checkUpdateFail() {
        // Only a still-successful state is overwritten; a failure already recorded in checkUpdate,
        // such as code 7 for an empty token, is reported as is.
        if(mRequestSuccess) {
            mRequestSuccess = false;
            mErrorCode=4;
            mErrorMessage = "other error!";
        }
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                handError(mErrorCode,mErrorMessage);
            }
        });
    }

    @Override
    public void doUpdateFail() {
        mRequestSuccess = false;
        mErrorCode=1;
        mErrorMessage = mContext.getString(R.string.gif_no_network);
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                handError(mErrorCode,mErrorMessage);
            }
        });
    }

    private List<T> jsonStringToList(String jsonStr) {
        List<T> beanList = new ArrayList<>();
        if (!jsonStr.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int result = jsonObject.getInt("result");
                // An error reply carries no items: an empty server message gives code 3, any other
                // gives code 5 with that message.
                if (result == RESULT_ERROR) {             //数据错误
                    mRequestSuccess = false;
                    mErrorMessage = jsonObject.getString("message");
                    if ("".equals(mErrorMessage)) {
                        mErrorCode=3;
                    }
                    else {
                        mErrorCode = 5;
                    }
                } else {
                    // The cache gets the raw reply only after every item has parsed; a
                    // JSONException part way skips the cache and drops the partial list with code
                    // 6.
                    mRequestSuccess = true;
                    mErrorCode=0;
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemJson = dataArray.getJSONObject(i);
                        beanList.add(jsonToBean(itemJson));
                    }
                    updateCache(jsonStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mRequestSuccess = false;
                mErrorCode=6;
                mErrorMessage = "error format for: " + jsonStr;
                beanList = new ArrayList<>();
            }
        }
        return beanList;
    }

    public abstract T jsonToBean(JSONObject json) throws JSONException;

}
