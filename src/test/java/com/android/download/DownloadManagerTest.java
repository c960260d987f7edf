/*
 * Checks DownloadManager's failure and wifi-only paths under Robolectric, with downloads written
 * into a per-test temporary folder. The error test runs a downloader per bad address and waits on
 * its Events latch for the final callback. The pause test serves the file through HeldServer,
 * which sends half and holds the rest. It then sends a connectivity broadcast, lets the body
 * finish and stops the paused download. Events records callbacks from both the download thread and
 * the main thread, and waitFor polls state the test cannot await directly.
 */
package com.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AppServer;

/**
 * A Downloader run by DownloadManager on an address it cannot download, and a wifi-only one that
 * the network pauses: the store's download and stop are MarketAdapterTest's.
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
            // A fresh Events per address, since its latch is released only once.
            Events events = new Events();
            mManager.download(new Downloader(mContext, url, mFolder.getRoot().getPath(), "none.apk", events));
            events.await();
            assertEquals(url, "onDownError", events.names.get(events.names.size() - 1));
            // A failed download must also be dropped from the manager's lookup by address.
            assertNull(mManager.getDownloaderByUrl(url));
        }
    }

    @Test
    public void aWifiOnlyDownloadPausesOnAMobileNetworkAndAStopWhilePausedEndsIt() throws Exception {
        try (HeldServer slow = HeldServer.halfFile()) {
            final Events events = new Events();
            Downloader downloader = new Downloader(mContext, FILES + "font/a.zip", mFolder.getRoot().getPath(), "a.zip", events);
            downloader.setIsOnlyWifi(true);
            mManager.download(downloader);
            // worker is set by the first onDownProgress, so this waits until the download thread
            // has reported progress on the first half.
            waitFor(() -> events.worker != null);
            // The phone is on a mobile network (Robolectric's default) and the system says so.
            mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the broadcast's receivers, which are delivered on the main looper and only run
            // when Robolectric idles it.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.names.toString(), events.names.contains("onDownPause"));
            slow.letGo();
            // The worker reads the rest and waits, paused.
            waitFor(() -> events.worker.getState() == Thread.State.WAITING);
            downloader.stop();
            // The file disappearing shows that stopping a paused download deletes what it wrote.
            waitFor(() -> !new File(mFolder.getRoot(), "a.zip").exists());
            assertFalse(events.names.contains("onDownFinish"));
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, failing the test through the assertion once the
        // deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Records the listener calls; await() returns after finish, stop or error. */
    private static class Events implements Downloader.OnDownListener {
        final List<String> names = new ArrayList<>();
        /**
         * One count: whichever of finish, stop or error comes first releases await.
         */
        final CountDownLatch ended = new CountDownLatch(1);
        /**
         * volatile because the download thread writes it and the test thread polls it.
         */
        volatile Thread worker;

        void await() throws InterruptedException {
            assertTrue("download did not end", ended.await(20, TimeUnit.SECONDS));
        }

        /**
         * synchronized because callbacks arrive on both the download thread and the main thread.
         */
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
        @Override public void onDownProgress(long downloadedSize, long fileSize) {
            worker = Thread.currentThread();
            add("onDownProgress", false);
        }
    }
}
