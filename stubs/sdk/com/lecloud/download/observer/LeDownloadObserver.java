/*
 * Stand-in for the LeCloud video cloud's LeDownloadObserver: DownloadCenter's download events,
 * told on the main thread.
 */
package com.lecloud.download.observer;

import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;

public interface LeDownloadObserver {

	void onRequestDownloadUrlFailed(String uu, String vu, String msg);

	void onDownloadSuccess(LeDownloadInfo info);

	void onDownloadStop(LeDownloadInfo info);

	void onDownloadStart(LeDownloadInfo info);

	void onDownloadProgress(LeDownloadInfo info);

	void onDownloadFailed(LeDownloadInfo info, HttpException error);

	void onDownloadCancel(LeDownloadInfo info);

	void onDownloadMsg(String msg);
}
