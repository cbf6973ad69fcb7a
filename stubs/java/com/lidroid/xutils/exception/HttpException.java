package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2.x (not served by any registry): a failed request, with its HTTP status
 * (0 when none came back).
 */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
