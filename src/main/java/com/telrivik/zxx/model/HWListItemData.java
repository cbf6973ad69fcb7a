/*
 * Homework list reply; callers check code before reading data, which stays null until the parser
 * fills it.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 作业列表的应答：code 1 为成功，否则 text 为提示。
 */
public class HWListItemData {
	private int code;
	private String text;
	private List<HWListItem> data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public List<HWListItem> getData() {
		return data;
	}
}
