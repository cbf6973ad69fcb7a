/*
 * One homework as received: five display strings and a nested HWDetailQuestion. All fields are
 * read-only here, so screens only read what the parser fills.
 */
package com.telrivik.zxx.model;

/**
 * 一份作业：发布人、时间、标题、要求和按题型分组的题目（可为 null）。
 */
public class HWDetailData {
	private String role;
	private String realname;
	private String add_time;
	private String title;
	private String requirement;
	private HWDetailQuestion questions;

	public String getRole() {
		return role;
	}

	public String getRealname() {
		return realname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getTitle() {
		return title;
	}

	public String getRequirement() {
		return requirement;
	}

	public HWDetailQuestion getQuestions() {
		return questions;
	}
}
