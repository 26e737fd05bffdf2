/*
 * Callback through which a download reports its size as an int.
 */
package com.brasalia.qupingfang.service.downloader;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
