package com.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import standin.AppServer;

/**
 * Downloaders run by DownloadManager against the stand-in server's package files.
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
    public void downloadsWithProgressAndFinishAndIsFoundOnlyWhileRunning() throws Exception {
        String url = FILES + "theme/ocean.apk";
        Events events = new Events();
        final Downloader downloader = new Downloader(mContext, url, mFolder.getRoot().getPath(), "ocean.apk", events);
        events.onProgress = new Runnable() {
            @Override
            public void run() {
                events.foundWhileRunning = mManager.getDownloaderByUrl(url);
            }
        };
        mManager.download(downloader);

        events.await();
        assertEquals("onDownStart", events.names.get(0));
        assertEquals("onDownFinish", events.names.get(events.names.size() - 1));
        assertTrue(events.names.contains("onDownProgress"));
        File file = new File(mFolder.getRoot(), "ocean.apk");
        assertEquals(events.fileSize, events.completeSize);
        assertEquals(events.fileSize, file.length());
        try (ZipFile apk = new ZipFile(file)) {
            assertNotNull(apk.getEntry("preview.png"));
        }
        assertSame(downloader, events.foundWhileRunning);
        assertNull(mManager.getDownloaderByUrl(url));
    }

    @Test
    public void stopRemovesThePartialFile() throws Exception {
        String url = FILES + "font/first.zip";
        Events events = new Events();
        final Downloader downloader = new Downloader(mContext, url, mFolder.getRoot().getPath(), "first.zip", events);
        events.onProgress = new Runnable() {
            @Override
            public void run() {
                downloader.stop();
            }
        };
        mManager.download(downloader);

        events.await();
        File file = new File(mFolder.getRoot(), "first.zip");
        for (int i = 0; i < 200 && file.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(file.exists());
        assertEquals("onDownStop", events.names.get(events.names.size() - 1));
        assertFalse(events.names.contains("onDownFinish"));
        assertNull(mManager.getDownloaderByUrl(url));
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
        Runnable onProgress;
        volatile Downloader foundWhileRunning;
        long completeSize;
        long fileSize;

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

        @Override
        public void onDownProgress(long compeleteSize, long fileSize) {
            boolean first = !names.contains("onDownProgress");
            add("onDownProgress", false);
            this.completeSize = compeleteSize;
            this.fileSize = fileSize;
            if (first && onProgress != null) {
                onProgress.run();
            }
        }
    }
}
