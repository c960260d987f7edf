package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;

/**
 * Polls, while the user is in the system's input method settings, until this input method is
 * enabled, then brings the activity of mBackClass back to the front and sets
 * mNeedsToAdjustStepNumberToSystemState, which its onResume reads to go on with the next step.
 */
public class SettingsPoolingHandler extends Handler {
    private static final int MSG_POLLING_IME_SETTINGS = 0;
    private static final long IME_SETTINGS_POLLING_INTERVAL = 200;

    /**
     * Set when the user was sent to a system screen (settings or the picker) and the activity
     * should check the input method's state on its return.
     */
    public boolean mNeedsToAdjustStepNumberToSystemState;

    private final Context mContext;
    private final InputMethodManager mImm;
    private final Class<?> mBackClass;

    public SettingsPoolingHandler(Context context, InputMethodManager imm, Class<?> backClass) {
        super(Looper.getMainLooper());
        mContext = context;
        mImm = imm;
        mBackClass = backClass;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_POLLING_IME_SETTINGS:
                if (UncachedInputMethodManagerUtils.isThisImeEnabled(mContext, mImm)) {
                    invokeBackActivity();
                    return;
                }
                startPollingImeSettings();
                break;
        }
    }

    public void startPollingImeSettings() {
        sendMessageDelayed(obtainMessage(MSG_POLLING_IME_SETTINGS), IME_SETTINGS_POLLING_INTERVAL);
    }

    public void cancelPollingImeSettings() {
        removeMessages(MSG_POLLING_IME_SETTINGS);
    }

    private void invokeBackActivity() {
        final Intent intent = new Intent();
        intent.setClass(mContext, mBackClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        mNeedsToAdjustStepNumberToSystemState = true;
    }
}
