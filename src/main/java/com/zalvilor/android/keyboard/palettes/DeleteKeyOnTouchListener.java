/*
 * Handles a palette's delete key. A press marks the view pressed, reports the key press and sends
 * one delete at once, then a main-thread handler repeats the delete until the finger lifts or the
 * gesture is cancelled; at that point the repeat is stopped and the release reported. Every
 * listener call is skipped while no keyboard action listener is set.
 */
package com.zalvilor.android.keyboard.palettes;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardActionListener;

/**
 * Touch listener of a palette's delete key: a press sends the delete code (-5) through the keyboard
 * action listener, and keeps sending it while the key is held.
 */
public class DeleteKeyOnTouchListener implements View.OnTouchListener {

    /**
     * Key code of the delete key.
     */
    private static final int CODE_DELETE = -5;
    /**
     * Passed as both x and y of each delete, since the palette key has no position on the
     * keyboard.
     */
    private static final int NOT_A_COORDINATE = -1;
    /**
     * Delays are in milliseconds, as postDelayed takes them. Holding the key for one second gives
     * a delete at once, then repeats at about 400, 450, … 1000 ms, thirteen in all.
     */
    private static final long KEY_REPEAT_START_TIMEOUT = 400;
    private static final long KEY_REPEAT_INTERVAL = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener mKeyboardActionListener;

    /**
     * Reposts itself after each delete, so it keeps running until removeCallbacks stops it on
     * release.
     */
    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendDelete(true);
            mHandler.postDelayed(this, KEY_REPEAT_INTERVAL);
        }
    };

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                if (mKeyboardActionListener != null) {
                    mKeyboardActionListener.onPressKey(CODE_DELETE, 0, true);
                }
                sendDelete(false);
                mHandler.postDelayed(mRepeatRunnable, KEY_REPEAT_START_TIMEOUT);
                // Returning true claims the gesture, so the up or cancel event that stops the
                // repeat is delivered here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                mHandler.removeCallbacks(mRepeatRunnable);
                if (mKeyboardActionListener != null) {
                    mKeyboardActionListener.onReleaseKey(CODE_DELETE, false);
                }
                return true;
            default:
                return false;
        }
    }

    private void sendDelete(final boolean isKeyRepeat) {
        if (mKeyboardActionListener != null) {
            mKeyboardActionListener.onCodeInput(CODE_DELETE, NOT_A_COORDINATE, NOT_A_COORDINATE,
                    isKeyRepeat);
        }
    }
}
