/*
 * Score list reply; data holds one ScoreDataList per subject, each carrying its own list of
 * scores.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 成绩列表的应答：按科目分组。
 */
public class ScoreData {
	private int code;
	private String text;
	private List<ScoreDataList> data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public List<ScoreDataList> getData() {
		return data;
	}
}
