/*
 * Account data for one user in public fields, with id held as a long while the school, department
 * and class ids are ints.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class User {

	public long id;
	public int school_id;
	public int department_id;
	public int class_id;

	public String key;
	public String username;
	public String role;
	public String realname;
	public String telmobile;
	public String email;
	public String sname;
	public String dname;
	public String userinfo;
	public int pri;// 用户权限

	/**
	 * Every String starts at INFO.EMPTY and every number, pri included, at 0.
	 */
	public User() {
		id = 0;
		school_id = 0;
		department_id = 0;
		class_id = 0;

		key = INFO.EMPTY;
		username = INFO.EMPTY;
		role = INFO.EMPTY;
		realname = INFO.EMPTY;
		telmobile = INFO.EMPTY;
		email = INFO.EMPTY;
		sname = INFO.EMPTY;
		dname = INFO.EMPTY;
		userinfo = INFO.EMPTY;
		pri = 0;
	}

}
