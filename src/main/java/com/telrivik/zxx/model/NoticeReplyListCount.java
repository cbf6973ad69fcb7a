/*
 * Holds a list of notice replies and a separate count, starting as 0 and a null list.
 */
package com.telrivik.zxx.model;

import java.util.ArrayList;

/**
 * 通知表回复列表和数目
 * 
 */
public class NoticeReplyListCount {

	public int count;

	public ArrayList<NoticeReply> list;

	public NoticeReplyListCount() {
		this.count = 0;
		this.list = null;
	}
}
