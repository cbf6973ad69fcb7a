/*
 * Serializable record of one scheduled item, with public fields that callers write directly.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

import java.io.Serializable;

/**
 * 时间安排
 * 
 * 
 */
public class Schedule implements Serializable {

	private static final long serialVersionUID = 1L;

	// 安排时间
	public String schedule_time;
	// 安排名称
	public String schedule_name;
	// 地点
	public String schedule_point;
	// 教师名字
	public String schedule_teacher;
	// 班级名称
	public String schedule_class;
	// 定位
	public String schedule_locate;
	// 备注
	public String schedule_bak;
	// Id
	public int schedule_id;

	/**
	 * Every String field starts as INFO.EMPTY and the id starts at 0, so a new instance has no
	 * null fields until a caller assigns one.
	 */
	public Schedule() {
		schedule_time = INFO.EMPTY;
		schedule_name = INFO.EMPTY;
		schedule_point = INFO.EMPTY;
		schedule_teacher = INFO.EMPTY;
		schedule_class = INFO.EMPTY;
		schedule_locate = INFO.EMPTY;
		schedule_bak = INFO.EMPTY;
		schedule_id = 0;
	}

}
