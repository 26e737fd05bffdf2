package com.brasalia.qupingfang.download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the downloads of this run in one live list. Each download goes through xUtils HttpUtils
 * with a ManagerCallBack that updates its DownloadInfo before handing on to the caller's callback.
 */
public class DownloadManager {
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	DownloadManager() {
	}

	/** The live list: rows look up their download in it and a failed download is removed from it. */
	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}

	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		DownloadInfo downloadInfo = new DownloadInfo(url, target);
		HttpHandler<File> handler = new HttpUtils().download(url, target, autoResume, autoRename,
				new ManagerCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		downloadInfoList.add(downloadInfo);
	}

	public static class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/** The tag (the row's holder) belongs to the base callback, which refreshes the row. */
		@Override
		public void setUserTag(Object userTag) {
			baseCallBack.setUserTag(userTag);
		}

		private void updateState() {
			downloadInfo.setState(downloadInfo.getHandler().getState());
		}

		@Override
		public void onStart() {
			updateState();
			baseCallBack.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			updateState();
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			baseCallBack.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			updateState();
			baseCallBack.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			updateState();
			baseCallBack.onFailure(error, msg);
		}

		@Override
		public void onCancelled() {
			updateState();
			baseCallBack.onCancelled();
		}
	}
}
