/*
 * Stand-in for the LeCloud video cloud's LeDownloadInfo: one video download kept by
 * DownloadCenter. States: 0 preparing, 1 downloading, 2 paused, 3 done (nothing to press),
 * 4 failed.
 */
package com.lecloud.download.info;

public class LeDownloadInfo {

	private final String vu;
	private final String fileSavePath;
	private long progress;
	private long fileLength;
	private int downloadState;

	public LeDownloadInfo(String vu, String fileSavePath) {
		this.vu = vu;
		this.fileSavePath = fileSavePath;
	}

	public String getVu() {
		return vu;
	}

	public String getFileName() {
		return vu + ".mp4";
	}

	public String getFileSavePath() {
		return fileSavePath;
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

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
}
