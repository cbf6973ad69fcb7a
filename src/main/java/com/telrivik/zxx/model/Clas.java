/*
 * Plain record of cid, cname and level, where level starts at 1.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class Clas {
	 	public int cid = 0;
	    public String cname = INFO.EMPTY;
	    public int level = 1;
}
