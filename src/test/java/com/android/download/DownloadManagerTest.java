package com.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AppServer;

/**
 * A Downloader run by DownloadManager on an address it cannot download: the store's download and
 * stop are MarketAdapterTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /** A store URL: Network sends it to the stand-in. */
    private static final String FILES = "http://api.keyboard-market.example/files/";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Context mContext;
    private DownloadManager mManager;

    @Before
    public void setUp() throws Exception {
        AppServer.startDefault();
        mContext = RuntimeEnvironment.getApplication();
        mManager = DownloadManager.getInstance(mContext);
    }

    @Test
    public void aBadUrlReportsAnError() throws Exception {
        // Not a URL, then a file the server does not have (no length).
        for (String url : new String[] {"no url", FILES + "theme/none.apk"}) {
            Events events = new Events();
            mManager.download(new Downloader(mContext, url, mFolder.getRoot().getPath(), "none.apk", events));
            events.await();
            assertEquals(url, "onDownError", events.names.get(events.names.size() - 1));
            assertNull(mManager.getDownloaderByUrl(url));
        }
    }

    /** Records the listener calls; await() returns after finish, stop or error. */
    private static class Events implements Downloader.OnDownListener {
        final List<String> names = new ArrayList<>();
        final CountDownLatch ended = new CountDownLatch(1);

        void await() throws InterruptedException {
            assertTrue("download did not end", ended.await(20, TimeUnit.SECONDS));
        }

        private synchronized void add(String name, boolean end) {
            names.add(name);
            if (end) {
                ended.countDown();
            }
        }

        @Override public void onDownStart() { add("onDownStart", false); }
        @Override public void onDownFinish() { add("onDownFinish", true); }
        @Override public void onDownStop() { add("onDownStop", true); }
        @Override public void onDownPause() { add("onDownPause", false); }
        @Override public void onDownResume() { add("onDownResume", false); }
        @Override public void onDownError() { add("onDownError", true); }
        @Override public void onDownProgress(long compeleteSize, long fileSize) { add("onDownProgress", false); }
    }
}
