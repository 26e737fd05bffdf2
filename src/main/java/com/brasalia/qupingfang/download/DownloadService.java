/*
 * Keeps the app's download manager in a static field, created on the first request.
 */
package com.brasalia.qupingfang.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the one DownloadManager of the app.
 */
public class DownloadService extends Service {
	private static DownloadManager downloadManager;

	/**
	 * appCtx is not read, and the manager lives as long as the process, not the service.
	 */
	public static DownloadManager getDownloadManager(Context appCtx) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
