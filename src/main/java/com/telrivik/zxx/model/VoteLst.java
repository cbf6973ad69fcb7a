/*
 * Vote list reply: code and text give the outcome, and data holds one VoteLstData per vote, each a
 * read-only set of strings plus an image list.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 投票列表的应答。
 */
public class VoteLst {
	private int code;
	private String text;
	private List<VoteLstData> data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public List<VoteLstData> getData() {
		return data;
	}

	/**
	 * 一个投票；is_read "1" 为已读。
	 */
	public static class VoteLstData {
		private String id;
		private String title;
		private String text;
		private String role;
		private String source;
		private String post_time;
		private String replys;
		/**
		 * Compared as text with "1"; with no setter, this class cannot mark a vote read.
		 */
		private String is_read;
		/**
		 * Has no default, so it is null when nothing fills it; check before iterating.
		 */
		private List<String> imgs;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getRole() {
			return role;
		}

		public String getSource() {
			return source;
		}

		public String getPost_time() {
			return post_time;
		}

		public String getReplys() {
			return replys;
		}

		public String getIs_read() {
			return is_read;
		}

		public List<String> getImgs() {
			return imgs;
		}
	}
}
