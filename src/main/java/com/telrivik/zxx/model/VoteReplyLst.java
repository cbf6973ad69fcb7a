/*
 * Vote reply list: the outcome is in code and text, and data is a list of ReplyDate rows, each a
 * read-only commenter and text.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 投票评论列表的应答。
 */
public class VoteReplyLst {
	private int code;
	private String text;
	private List<ReplyDate> data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public List<ReplyDate> getData() {
		return data;
	}

	/**
	 * 一条评论：评论人和内容。
	 */
	public static class ReplyDate {
		private String source;
		private String text;

		public String getSource() {
			return source;
		}

		public String getText() {
			return text;
		}
	}
}
