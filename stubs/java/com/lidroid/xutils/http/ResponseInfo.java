package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2.x (not served by any registry): what a finished request hands to
 * {@link com.lidroid.xutils.http.callback.RequestCallBack#onSuccess}.
 */
public class ResponseInfo<T> {

	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
