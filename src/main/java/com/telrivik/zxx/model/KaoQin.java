/*
 * Plain record with public fields; status is an int starting at 0 beside a separate status_name
 * string, and peoples and peoples_total are independent counts.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class KaoQin {
	public int id = 0;
	public String role = INFO.EMPTY;
	public String source = INFO.EMPTY;
	public long user_id = 0;
	public int type = 0;
	public String post_time = INFO.EMPTY;
	public int status = 0;
	public String status_name = INFO.EMPTY;
	public String desc = INFO.EMPTY;
	public int peoples = 0;
	public int peoples_total = 0;
	// 0 未提交
	// 1 已提交
	// 2 排队签到
	// 3 签到
}
