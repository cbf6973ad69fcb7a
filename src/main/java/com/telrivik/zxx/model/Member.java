/*
 * Record with public fields: hasChild starts true while hasParent, expanded and checked start
 * false, telmoble starts as a literal empty string, and type starts as "D".
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class Member {
	  public long id = 0;
	  public String name = INFO.EMPTY;
	  public boolean hasParent = false;
	  public String telmoble = "";
	  // 是否含有子节点
	  public boolean hasChild = true;
	  public int level = 0;
	  public boolean expanded = false;
	  public String type = "D";
	  public boolean checked = false;
	  public int pri = 0;
	  
}
