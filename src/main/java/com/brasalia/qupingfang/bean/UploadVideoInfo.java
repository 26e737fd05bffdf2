/*
 * Holds a response whose data gives a video id and an upload URL string, alongside a status and a
 * note; data stays null until assigned.
 */
package com.brasalia.qupingfang.bean;

public class UploadVideoInfo {
	public Data data;
	public String status;
	public String note;

	@Override
	public String toString() {
		return "UploadVideoInfo [status=" + status + ", data=" + data
				+ ", note=" + note + "]";
	}

	public class Data {
		public String videoId;
		public String videoUploadUrl;
		@Override
		public String toString() {
			return "Data [videoId=" + videoId + ", videoUploadUrl="
					+ videoUploadUrl + "]";
		}
		
	}
}
