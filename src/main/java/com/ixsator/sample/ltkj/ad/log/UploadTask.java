/*
 * Runs a background thread that wakes every minute, checks the active network and calls the
 * callback's onSuccess when connected or onFailure otherwise. setCallback must run before start,
 * because the loop calls the callback on every pass.
 */
package com.ixsator.sample.ltkj.ad.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixsator.sample.ltkj.Logger;

/**
 * 定时检查网络,有网络时回调上传
 */
public class UploadTask {
	/**
	 * 60 × 1000 = 60000 ms. The first check comes a full minute after start.
	 */
	private static final long INTERVAL_MILLIS = 60 * 1000;
	private Context context;
	private UploadCallback callback;

	public interface UploadCallback {
		void onSuccess();

		void onFailure();
	}

	public UploadTask(Context context) {
		this.context = context;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	public void start() {
		new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(INTERVAL_MILLIS);
					} catch (InterruptedException e) {
						Logger.error(e);
						return;
					}
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						// Both callbacks run on this background thread, not on the main thread.
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				}
			}
		}.start();
	}
}
