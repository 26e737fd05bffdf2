package com.brasalia.qupingfang.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download of the recitation centre: where it comes from, where it is saved, and the state,
 * progress and length its ManagerCallBack keeps up to date.
 */
public class DownloadInfo {
	private final String downloadUrl;
	private final String fileSavePath;
	private HttpHandler<File> handler;
	private HttpHandler.State state = HttpHandler.State.WAITING;
	private long progress;
	private long fileLength;

	public DownloadInfo(String downloadUrl, String fileSavePath) {
		this.downloadUrl = downloadUrl;
		this.fileSavePath = fileSavePath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
}
