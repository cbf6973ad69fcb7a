package com.telrivik.zxx.model;

import java.util.List;

/**
 * 说说列表（说说或回复）: code 1 is success, data may be empty at the end of the list.
 */
public class TKListData {

	private int code;
	private String text;
	private List<TKListItem> data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public List<TKListItem> getData() {
		return data;
	}
}
