package com.android.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Downloaders on worker threads and knows each running one by its address until it
 * finishes, stops or fails.
 */
public class DownloadManager implements Downloader.OnDownListenerForManager {

	private static DownloadManager sInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private final Map<String, Downloader> mDownloaders = new HashMap<>();

	private DownloadManager() {
	}

	/**
	 * The manager is process-wide; each Downloader carries its own context, so context is not
	 * kept.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManager();
		}
		return sInstance;
	}

	/**
	 * Starts downloader on a worker thread. It is registered before it starts, so a download that
	 * ends at once is already known when it reports.
	 */
	public void download(Downloader downloader) {
		downloader.setManagerListener(this);
		synchronized (mDownloaders) {
			mDownloaders.put(downloader.address, downloader);
		}
		mExecutor.execute(downloader);
	}

	/**
	 * The running Downloader for url, or null when none runs.
	 */
	public Downloader getDownloaderByUrl(String url) {
		synchronized (mDownloaders) {
			return mDownloaders.get(url);
		}
	}

	@Override
	public void onFinish(String address) {
		synchronized (mDownloaders) {
			mDownloaders.remove(address);
		}
	}

	@Override
	public void onStop(String address) {
		synchronized (mDownloaders) {
			mDownloaders.remove(address);
		}
	}

	/**
	 * runnable is a fresh Downloader for the failed address; it is not run again by itself.
	 */
	@Override
	public void onError(Runnable runnable) {
		synchronized (mDownloaders) {
			mDownloaders.remove(((Downloader) runnable).address);
		}
	}
}
