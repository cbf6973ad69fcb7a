/*
 * Read-only holder of a reply's code and text; the class has no setters or constructor.
 */
package com.telrivik.zxx.model;

/**
 * 接口通用返回：code 为 1 表示成功，text 为提示文字
 */
public class BaseAPIResult {
	private int code;
	private String text;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
