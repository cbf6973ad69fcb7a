/*
 * Groups scores under one subject name; list holds that subject's ScoreItem rows.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 一个科目（name）和它的成绩。
 */
public class ScoreDataList {
	private String name;
	private List<ScoreItem> list;

	public String getName() {
		return name;
	}

	public List<ScoreItem> getList() {
		return list;
	}
}
