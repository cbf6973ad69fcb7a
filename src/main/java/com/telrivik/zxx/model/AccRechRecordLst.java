/*
 * Holds a list of AccRechRecord behind a getter and setter; the list stays null until set.
 */
package com.telrivik.zxx.model;

import java.util.List;

public class AccRechRecordLst {
	private List<AccRechRecord> list;

	public List<AccRechRecord> getList() {
		return list;
	}

	public void setList(List<AccRechRecord> list) {
		this.list = list;
	}

	
	
}
