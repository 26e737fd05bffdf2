/*
 * Stand-in for the xUtils 2 ResponseInfo: carries the answer (body text or saved file) to onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
