/*
 * Read-only holder of a reply whose data is one string, next to its code.
 */
package com.telrivik.zxx.model;

/**
 * data 为一个字符串的应答（如上传凭证），code 1 为成功。
 */
public class BaseApiNewRes {
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
