/*
 * One reply to a notice, filled through its public fields, with toString printing every field on
 * one line for logging.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

/**
 * 通知的回复列表
 * 
 */
public class NoticeReply {

	public int id;
	public int notice_id;
	public int reply_id;
	public int level;

	public String source;
	public String role;
	public String text;
	public String reply_time;

	public ArrayList<String> imgs;

	/**
	 * imgs is not set here and stays null, so toString on a fresh reply prints imgs=null.
	 */
	public NoticeReply() {
		id = 0;
		notice_id = 0;
		reply_id = 0;
		level = 0;

		source = INFO.EMPTY;
		role = INFO.EMPTY;
		text = INFO.EMPTY;
		reply_time = INFO.EMPTY;
	}

	@Override
	public String toString() {
		return "NoticeReply [id=" + id + ", notice_id=" + notice_id
				+ ", reply_id=" + reply_id + ", level=" + level + ", source="
				+ source + ", role=" + role + ", text=" + text
				+ ", reply_time=" + reply_time + ", imgs=" + imgs + "]";
	}

}
