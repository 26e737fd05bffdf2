package com.brasalia.qupingfang.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Refreshes the row whose holder is the user tag (a WeakReference to a BaseDownloadHolder) on every
 * callback of a download.
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

	private void refreshListItem() {
		if (getUserTag() != null) {
			BaseDownloadHolder holder = (BaseDownloadHolder) ((WeakReference<?>) getUserTag()).get();
			if (holder != null) {
				holder.refresh();
			}
		}
	}

	@Override
	public void onStart() {
		refreshListItem();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		refreshListItem();
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		refreshListItem();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		refreshListItem();
	}

	@Override
	public void onCancelled() {
		refreshListItem();
	}
}
