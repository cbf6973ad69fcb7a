/*
 * Pairs a list of notices with a count; nothing here keeps count equal to the list size.
 */
package com.telrivik.zxx.model;

import java.util.ArrayList;

/**
 * 通知公共列表和数目
 * 
 */
public class NoticeListCount {

	public int count;

	public ArrayList<Notice> list;

	public NoticeListCount() {
		this.count = 0;
		this.list = null;
	}
}
