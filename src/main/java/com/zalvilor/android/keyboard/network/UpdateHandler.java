package com.zalvilor.android.keyboard.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One network job, run step by step by NetworkServices on a worker thread: doUpdateBefore,
 * initForUpdate, checkUpdate, then checkUpdateFail when the check fails, or doUpdateNow followed
 * by doUpdateSuccess or doUpdateFail. The base steps do nothing and report success, so a subclass
 * overrides only the steps it needs.
 */
public class UpdateHandler {

    /**
     * The "result" value of a server answer that reports an error; any other value is success.
     */
    public static final int RESULT_ERROR = 0;

    protected Context mContext;

    private final Map<String, String> mParams = new HashMap<>();

    public UpdateHandler(Context context) {
        mContext = context;
    }

    public void doUpdateBefore() {
    }

    public void initForUpdate() {
    }

    public boolean checkUpdate() {
        return true;
    }

    public void checkUpdateFail() {
    }

    public boolean doUpdateNow() {
        return true;
    }

    public void doUpdateSuccess() {
    }

    public void doUpdateFail() {
    }

    /**
     * Adds every entry of params to the request parameters.
     */
    protected void setParams(Map<String, String> params) {
        mParams.putAll(params);
    }

    protected void setParams(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Adds the parameters that every request carries; the base request carries none.
     */
    protected void setDefaultParams() {
    }

    protected Map<String, String> getParams() {
        return mParams;
    }
}
