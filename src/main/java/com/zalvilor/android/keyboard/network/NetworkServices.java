package com.zalvilor.android.keyboard.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs UpdateHandlers on worker threads, each one's steps in the order UpdateHandler describes.
 * Handlers that must touch views post that work to the main thread themselves.
 */
public class NetworkServices {

    private static NetworkServices sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private NetworkServices() {
    }

    public static synchronized NetworkServices getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkServices();
        }
        return sInstance;
    }

    public void updateServices(final UpdateHandler handler) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.doUpdateBefore();
                handler.initForUpdate();
                if (!handler.checkUpdate()) {
                    handler.checkUpdateFail();
                } else if (handler.doUpdateNow()) {
                    handler.doUpdateSuccess();
                } else {
                    handler.doUpdateFail();
                }
            }
        });
    }
}
