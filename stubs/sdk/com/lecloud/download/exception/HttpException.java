/*
 * Stand-in for the LeCloud video cloud's download HttpException: why a video download failed.
 */
package com.lecloud.download.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
