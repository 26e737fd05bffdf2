package com.brasalia.qupingfang.download;

/**
 * A list row that shows one download; DownloadRequestCallBack calls refresh on every callback.
 */
public abstract class BaseDownloadHolder {
	protected DownloadInfo downloadInfo;

	public BaseDownloadHolder(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public abstract void refresh();
}
