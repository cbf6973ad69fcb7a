package com.qiniu.android.http;

/**
 * Replacement for the Qiniu Android SDK (see UploadManager): the outcome of an upload request.
 */
public final class ResponseInfo {

	/** HTTP status, or -1 when no answer came. */
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}
