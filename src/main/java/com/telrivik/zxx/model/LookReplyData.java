/*
 * Camera reply list: code and text give the outcome, and data holds the replies. Every field of a
 * reply is a String, counts and flags included, so callers parse likes and compare like as text.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 摄像头评论列表
 */
public class LookReplyData {
	private int code;
	private String text;
	private List<ReplyData> data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public List<ReplyData> getData() {
		return data;
	}

	/**
	 * likes is the like count as text; like is "0" when the user has not liked the reply.
	 */
	public static class ReplyData {
		private String id;
		private String role;
		private String source;
		private String reply_time;
		/**
		 * This text is the reply body; the outer class's text field of the same name holds the
		 * status message instead.
		 */
		private String text;
		private String likes;
		private String img;
		private String like;

		public String getId() {
			return id;
		}

		public String getRole() {
			return role;
		}

		public String getSource() {
			return source;
		}

		public String getReply_time() {
			return reply_time;
		}

		public String getText() {
			return text;
		}

		public String getLikes() {
			return likes;
		}

		public String getImg() {
			return img;
		}

		public String getLike() {
			return like;
		}
	}
}
