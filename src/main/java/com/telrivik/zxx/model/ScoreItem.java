/*
 * One score row with every field held as text, score included.
 */
package com.telrivik.zxx.model;

/**
 * 一次成绩；img 为附加的照片地址，空则没有。
 */
public class ScoreItem {
	private String id;
	private String time;
	private String title;
	private String comment;
	/**
	 * Kept as a String, so it is shown exactly as sent; any arithmetic needs it parsed first.
	 */
	private String score;
	private String img;

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}

	public String getImg() {
		return img;
	}
}
