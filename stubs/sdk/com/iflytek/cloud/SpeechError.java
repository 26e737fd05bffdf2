/*
 * Stand-in for iFlytek MSC's SpeechError: an error code and its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	/** The caller always asks for the code too. */
	public String getPlainDescription(boolean withCode) {
		return getMessage() + "(错误码:" + code + ")";
	}
}
