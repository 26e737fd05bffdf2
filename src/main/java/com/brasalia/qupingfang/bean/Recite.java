package com.brasalia.qupingfang.bean;

/**
 * One composed recitation: code "0" means the video exists, and data describes it.
 */
public class Recite {
	public String code;
	public String message;
	public String total;
	public DataRescource data;

	@Override
	public String toString() {
		return "Recite [code=" + code + ", message=" + message + ", total="
				+ total + ", data=" + data + "]";
	}
}
