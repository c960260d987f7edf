/*
 * Sends a feedback POST and maps the result to handSuccess or a numbered handError for a subclass
 * to implement. checkUpdate fails with code 1 when there is no network and with code 7 when no
 * token can be obtained; otherwise it builds the parameters. doUpdateNow posts them and rejects an
 * empty response. doUpdateSuccess parses the JSON "result" field into success, or into code 3, 5
 * or 6. The outcome is kept in shared fields, and the callbacks are then posted to the global
 * handler, so they run on that handler's thread and not on the caller's.
 */
package com.zalvilor.android.keyboard.colorkey;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.keyboard.base.ImeApplication;
import com.zalvilor.android.keyboard.network.Network;
import com.zalvilor.android.keyboard.network.UpdateHandler;
import com.zalvilor.android.keyboard.utils.NetworkUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FeedbackUpdateHandler extends UpdateHandler {

    private String mUrl;
    private String mResponse;
    private boolean mRequestSuccess = false;
    /**
     * Codes used here: 0 ok, 1 network, 3 server error without a message, 4 other, 5 server error
     * with a message, 6 unparseable response, 7 empty token.
     */
    private int mErrorCode = 0;
    private String mErrorMessage = "";

    public FeedbackUpdateHandler(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    public boolean checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable()){
            mRequestSuccess = false;
            mErrorCode = 1;
            return false;
        } else {
            // Called to make sure a token is fetched. The return value is ignored and the token is
            // re-read from preferences.
            ImeApplication.getInstance().getUserToken();
            String tk = String.valueOf(SharedPreferencesUtils.get("user_token",""));
            if (tk.isEmpty()) {
                mRequestSuccess = false;
                mErrorCode = 7;
                mErrorMessage = "empty token";
                return false;
            }
            Map<String, String> params = new HashMap<>();
            // The subclass fills the map in setParams and passes it to the superclass;
            // setDefaultParams then adds the base defaults.
            setParams(params);
            setDefaultParams();
            return super.checkUpdate();
        }
    }

    @Override
    public boolean doUpdateNow() {
        mResponse = null;
        try {
            mResponse = Network.doHttpPost(mContext, mUrl, getParams());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // An empty response counts as a failed update.
        return !mResponse.isEmpty() && super.doUpdateNow();
    }

    @Override
    public void doUpdateSuccess() {
        if (mResponse.isEmpty()) {
            handError(mErrorCode, mErrorMessage);
        }
        try {
            JSONObject result = new JSONObject(mResponse);
            int resultCode = result.getInt("result");
            // A server error becomes code 5 when it has a message and code 3 when it does not. Any
            // other result value counts as success.
            if (resultCode == RESULT_ERROR) {
                mRequestSuccess = false;
                mErrorMessage = result.getString("message");
                if (TextUtils.isEmpty(mErrorMessage)) {
                    mErrorCode = 3;
                } else {
                    mErrorCode = 5;
                }
            } else {
                mRequestSuccess = true;
                mErrorCode = 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mRequestSuccess = false;
            mErrorCode = 6;
            mErrorMessage = "error format for: " + mResponse;
        }
        // The outcome is delivered through the shared handler, so handSuccess or handError runs on
        // that handler's thread.
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mRequestSuccess) {
                    handSuccess();
                } else {
                    handError(mErrorCode, mErrorMessage);
                }
            }
        });
    }

    @Override
    public void checkUpdateFail() {
        // An error already recorded earlier, such as 7 for an empty token, is kept. Only a state
        // still marked successful is turned into code 4.
        if (mRequestSuccess) {
            mRequestSuccess = false;
            mErrorCode = 4;
            mErrorMessage = "other error!";
        }
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            public void run() {
                handError(mErrorCode, mErrorMessage);
            };
        });
    }

    @Override
    public void doUpdateFail() {
        mRequestSuccess = false;
        // Every transport failure is reported as code 1, the one code FeedbackActivity shows a
        // toast for.
        mErrorCode = 1;
        mErrorMessage = "network error!";
        ImeApplication.getInstance().getGloableHandler().post(new Runnable() {
            public void run() {
                handError(mErrorCode, mErrorMessage);
            };
        });
    }

    public abstract void handSuccess();

    public abstract void handError(int errorCode, String msg);
}
