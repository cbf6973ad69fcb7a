/*
 * One row of the homework list, each field a read-only String kept as the server sent it.
 */
package com.telrivik.zxx.model;

/**
 * 作业列表中的一项；uhid 是翻页用的游标，add_time 形如 "yyyy-MM-dd HH:mm:ss"。
 */
public class HWListItem {
	private String uhid;
	private String hid;
	private String title;
	private String requirement;
	private String role;
	private String realname;
	/**
	 * Left as text; turning it into a date is up to the caller, using the pattern given above.
	 */
	private String add_time;
	private String course;

	public String getUhid() {
		return uhid;
	}

	public String getHid() {
		return hid;
	}

	public String getTitle() {
		return title;
	}

	public String getRequirement() {
		return requirement;
	}

	public String getRole() {
		return role;
	}

	public String getRealname() {
		return realname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getCourse() {
		return course;
	}
}
