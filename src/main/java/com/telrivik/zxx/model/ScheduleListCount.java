/*
 * Holds schedule entries plus a count that is set separately from the list's size.
 */
package com.telrivik.zxx.model;

import java.util.ArrayList;

/**
 * 时间安排列表和数目
 * 
 * 
 */
public class ScheduleListCount {

	public int count;

	public ArrayList<Schedule> list;

	public ScheduleListCount() {
		this.count = 0;
		this.list = null;
	}

}
