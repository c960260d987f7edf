/*
 * Downloads one HTTP resource into a local file on a worker thread through run(), and can resume
 * from a byte offset saved under the address key in SharedPreferencesUtils. An integer state field
 * drives the flow. pause(), resume(), stop() and error() write it from other threads, and the copy
 * loop reads it. A paused loop waits on lock until resume() or stop() notifies it. While run() is
 * active, a connectivity receiver pauses or resumes the download based on the network type and the
 * Wi-Fi-only flag. Progress and the outcome go to an OnDownListener. A manager listener gets
 * finish and stop, and on error it gets a fresh replacement Downloader. release(), called from
 * run()'s finally block, settles the saved offset and detaches both listeners.
 */
package com.android.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalvilor.android.keyboard.network.Network;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader implements Runnable, Closeable {

	private String TAG = "Downloader"; // 打印用的
	private Context context; 
	public String address; 
	private String directoryPath; 
	private String fileName; 
	/**
	 * Monitor the copy loop waits on while paused; resume() and stop() notify it.
	 */
	private Object lock = new Object(); 
	/**
	 * Decides whether run() calls onDownStart() (true) or onDownResume() (false); it is false only
	 * when init() found a saved offset.
	 */
	private boolean isFirst = true; 
 
	private long fileSize;
	private long downloadedSize;

	private OnDownListener onDownListener;
	private OnDownListenerForManager managerListener;

	/**
	 * Values in use: 1 after init() or reset(), 2 from resume(), 3 from pause(), 6 on error paths
	 * and 7 from stop(); it is read in the copy loop without synchronization.
	 */
	private int state = 1;

	public boolean isOnlyWifi;
 
	/**
	 * When true, the offset is saved under address after each chunk, and the server must answer
	 * the Range request with 206.
	 */
	public boolean isSupportPoint;

	private RandomAccessFile randomAccessFile = null;
	private InputStream is = null;

	private IntentFilter filter;

	/**
	 * Registered only for the span of run(), from just after init() until release().
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				stateChanged(context);
			}
		}

	};

	public Downloader(Context context, String address, String directoryPath,
			String fileName, OnDownListener onDownListener) {
		super();
		this.context = context;
		this.address = address;
		this.directoryPath = directoryPath;
		this.fileName = fileName;
		this.onDownListener = onDownListener;
		// 设置广播
		filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * On a usable network that is Wi-Fi, or any network when isOnlyWifi is false, a paused
	 * download resumes. On a network that is not allowed it pauses whatever the state. With no
	 * network, only state 2 pauses.
	 */
	private void stateChanged(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI
					|| !this.isOnlyWifi) {
				if (this.state == 3)
					resume();
			} else {
				pause();
			}
		} else {
			if (this.state == 2)
				pause();
		}
	}

	public void setDownloadListener(OnDownListener onDownListener) {
		this.onDownListener = onDownListener;
	}

	public void setIsOnlyWifi(boolean isOnlyWifi) {
		this.isOnlyWifi = isOnlyWifi;
	}

	public void setIsSupportPoint(boolean isSupportPoint) {
		this.isSupportPoint = isSupportPoint;
	}

	protected void setManagerListener(OnDownListenerForManager managerListener) {
		this.managerListener = managerListener;
	}

	public interface OnDownListener {
		void onDownStart(); 

		void onDownProgress(long downloadedSize, long fileSize); 

		void onDownFinish(); 

		void onDownStop(); 

		void onDownPause(); 

		void onDownResume(); 

		void onDownError(); 

	}

	protected interface OnDownListenerForManager {
 
		void onFinish(String address);
 
		void onStop(String address);
 
		void onError(Runnable runnable);
	}

	/**
	 * Loads any saved offset, sets isFirst and prepares the file; state 6 after an empty address
	 * or a failure creating the file makes run() report an error.
	 */
	private void init() {
		if (address == null || address.equals("")) {
			state = 6;
			return;
		}
		if (isSupportPoint) {
			// 判断断点数据是否存在
			if (SharedPreferencesUtils.contains(context, address)) {
				// 读取断点数据
				isFirst = false;
				downloadedSize = (Integer) SharedPreferencesUtils.get(context,
						address, 0);
			} else {
				isFirst = true;
				downloadedSize = 0;
			}
		} else {
			isFirst = true;
			downloadedSize = 0;
			if (isSupportPoint) {
				SharedPreferencesUtils.put(context, address, downloadedSize);
			}
		}
		// 设置状态
		state = 1;
		// 初始化文件
		File localFile = new File(directoryPath + File.separator + fileName);
		// Resuming keeps the existing bytes; a saved offset of 1000 with the file missing drops to
		// 0 without recreating the file here. A fresh start deletes any old file and creates an
		// empty one.
		if (downloadedSize > 0) { // 续传时
			if (!localFile.exists()) { // 判断文件是否存在
				downloadedSize = 0;
			}
		} else {
			// 创建文件
			try {
				// 创建本地文件
				if (localFile.exists()) {
					localFile.delete();
				}
				// 创建文件夹级子文件夹上的文件
				mkDir(new File(directoryPath));
				localFile.createNewFile();
			} catch (IOException e) {
				state = 6;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recurses up to the first existing ancestor, then creates each directory on the way back
	 * down.
	 */
	private void mkDir(File file) {
		File parent = file.getParentFile();
		if (parent.exists()) {
			file.mkdir();
		} else {
			mkDir(file.getParentFile());
			file.mkdir();
		}
	}

	/**
	 * Only changes state; the worker notices at its next chunk, so a read already in progress
	 * still completes first.
	 */
	public void pause() {
		state = 3;
		if (onDownListener != null) {
			onDownListener.onDownPause();
		}
	}

	/**
	 * State is set before notify because the woken loop rechecks state == 3 and would wait again
	 * otherwise.
	 */
	public void resume() {
		state = 2;
		synchronized (lock) {
			lock.notify();
		}
		if (onDownListener != null) {
			onDownListener.onDownResume();
		}
	}

	/**
	 * With state 7, release() deletes the partial file and its saved offset. A paused worker is
	 * woken so that it ends.
	 */
	public void stop() {
		state = 7;
		synchronized (lock) {
			lock.notify();
		}
		if (managerListener != null) {
			managerListener.onStop(address);
		}
		if (onDownListener != null) {
			onDownListener.onDownStop();
		}
	}

	/**
	 * Only marks the state; no listener is called, and the copy loop checks only for 3 and 7.
	 */
	public void error() {
		state = 6;
	}

	public void reset() {
		state = 1;
	}

	@Override
	public void run() {
		init();
		if (state == 6) {
			postDownError();
		} else {
			context.getApplicationContext().registerReceiver(netReceiver, filter);
			if (onDownListener != null) {
				if (isFirst) {
					onDownListener.onDownStart();
				} else {
					onDownListener.onDownResume();
				}
			}
			try {
				// The request is sent lazily, so the Range header can still be added before
				// getResponseCode().
				URL url = new URL(Network.toServerUrl(address));
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				// In "rwd" mode each write reaches the device synchronously.
				randomAccessFile = new RandomAccessFile(directoryPath + File.separator + fileName, "rwd");
				// Taken from a separate request's Content-Length; -1 or 0 leads to an error report
				// without reading.
				fileSize = getContentLength();
				if (fileSize > 0) {
					if (isSupportPoint) {
						// Example: with 1000 bytes saved and a 5000-byte file, writes start at
						// offset 1000 and the header is bytes=1000-5000.
						randomAccessFile.seek(downloadedSize);
						conn.setRequestProperty("Range", "bytes="
								+ downloadedSize + "-" + fileSize);
						if (conn.getResponseCode() != 206) {
							postDownError();
							return;
						}
					} else {
						if (conn.getResponseCode() != 200) {
							postDownError();
							return;
						}
					}
					is = conn.getInputStream();
					byte[] buffer = new byte[4096];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						// Checked once per chunk; the inner loop keeps waiting through spurious
						// wakeups.
						if (state == 3) {
							synchronized (lock) {
								while (state == 3) {
									lock.wait();
								}
							}
						}
						// A chunk read after stop(), or during a pause that stop() ended, is
						// discarded, not written.
						if (state == 7) {
							break;
						}
						randomAccessFile.write(buffer, 0, count);
						downloadedSize += count;
						// Saving after every chunk lets a later run resume from the last byte
						// written.
						if (isSupportPoint) {
							SharedPreferencesUtils.put(context, address,
									downloadedSize);
						}
						if (onDownListener != null) {
							onDownListener
									.onDownProgress(downloadedSize, fileSize);
						}
					}
				} else {
					postDownError();
				}
			} catch (Exception e) {
				e.printStackTrace();
				state = 6;
				postDownError();
			} finally {
				release();
			}
		}
	}

	/**
	 * Unregisters the receiver and closes the file, decides on finish, clears a stopped download's
	 * file and offset, and then detaches the listeners through close().
	 */
	private void release() {
		context.getApplicationContext().unregisterReceiver(netReceiver);
		if (randomAccessFile != null) {
			try {
				randomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			randomAccessFile = null;
		}

		// 下载完成
		if (isSupportPoint) {
			// Saved even after an error or a pause-free break, so the next run resumes from here.
			SharedPreferencesUtils.put(context, address, downloadedSize);
			// The download counts as finished only when the size is known and fully written; its
			// saved offset is then removed.
			if (downloadedSize >= fileSize && fileSize > 0) {
				// The manager hears of a finish only when an OnDownListener is also set.
				if(onDownListener != null) {
					if (managerListener != null) {
						managerListener.onFinish(address);
					}
					onDownListener.onDownFinish();
				}
				SharedPreferencesUtils.remove(context, address);
			}
		} else {
			if (downloadedSize >= fileSize && fileSize > 0) {
				if(onDownListener != null) {
					if (managerListener != null) {
						managerListener.onFinish(address);
					}
					onDownListener.onDownFinish();
				}
			}
		}
		
		// 清除停止状态下的文件
		if (state == 7) {
			SharedPreferencesUtils.remove(context, address);
			File localFile = new File(directoryPath + File.separator + fileName);
			if (localFile.exists()) {
				localFile.delete();
			}
		}
		
		if(is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(TAG, e.toString());
			}
		}
		
		try {
			// With both listeners nulled, no further callbacks come from this instance.
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens its own connection only to read the Content-Length header; it returns -1 when the
	 * header is absent or the request throws.
	 */
	private int getContentLength() {
		int length = -1;
		try {
			URL url = new URL(Network.toServerUrl(address));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			length = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * The manager gets a fresh Downloader with the same address, paths, listener and flags,
	 * because close() clears this instance's listeners when run() ends.
	 */
	private void postDownError() {
		if (managerListener != null) {
			Downloader d = new Downloader(context, address, directoryPath,
					fileName, onDownListener);
			d.setIsOnlyWifi(isOnlyWifi);
			d.setIsSupportPoint(isSupportPoint);
			managerListener.onError(d);
		}
		if (onDownListener != null) {
			onDownListener.onDownError();
		}
	}

	/**
	 * Clears only the listener references; release() closes the file and stream.
	 */
	@Override
	public void close() throws IOException {
		onDownListener = null;
		managerListener = null;
	}

}
