package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler on the looper of the thread that creates it, owned by an instance of T that it holds
 * only weakly, so a message waiting in the queue does not keep the owner alive.
 */
public class LeakGuardHandlerWrapper<T> extends Handler {
    private final WeakReference<T> mOwnerInstanceRef;

    public LeakGuardHandlerWrapper(final T ownerInstance) {
        super(Looper.myLooper());
        mOwnerInstanceRef = new WeakReference<>(ownerInstance);
    }
}
