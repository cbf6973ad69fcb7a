/*
 * Plain record of did, dname and type; strings default to INFO.EMPTY.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class Department {
	public int did = 0;
	public String dname = INFO.EMPTY;
	public String type = INFO.EMPTY;
}
