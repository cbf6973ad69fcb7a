/*
 * Plain record of gid, gname and level, defaulting to 0 and INFO.EMPTY.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class Group {
	public int gid = 0;
	public String gname = INFO.EMPTY;
	public int level = 0;
}
