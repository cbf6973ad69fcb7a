/*
 * Wraps one homework detail: code and text give the outcome, and data holds the homework itself.
 */
package com.telrivik.zxx.model;

/**
 * 作业详情的应答。
 */
public class HWDetail {
	private int code;
	private String text;
	private HWDetailData data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public HWDetailData getData() {
		return data;
	}
}
