package com.aliyun.android.oss;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): a failed bucket request, with the error
 * code OSS gives it ("NoSuchKey" when the object is gone).
 */
public class OSSException extends RuntimeException {

	private String errorCode;

	public OSSException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
