/*
 * Wraps a single question: the outcome in code and text, and the question itself in data.
 */
package com.telrivik.zxx.model;

/**
 * 单个题目的应答。
 */
public class HWQues {
	private int code;
	private String text;
	private HWQuesData data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public HWQuesData getData() {
		return data;
	}
}
