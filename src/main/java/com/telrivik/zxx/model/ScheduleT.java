/*
 * Groups a day's courses into two lists of ScheduleCourse, each with its own title, behind private
 * fields and accessors. With no constructor, all four fields start null.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 上午、下午的课程安排
 * 
 * 
 */
public class ScheduleT {
	
	private String am_title;
	private String pm_title;
	
	private List<ScheduleCourse> am_list;
	private List<ScheduleCourse> pm_list;
	
	
	
	public String getAm_title() {
		return am_title;
	}
	public void setAm_title(String am_title) {
		this.am_title = am_title;
	}
	public String getPm_title() {
		return pm_title;
	}
	public void setPm_title(String pm_title) {
		this.pm_title = pm_title;
	}
	public List<ScheduleCourse> getAm_list() {
		return am_list;
	}
	public void setAm_list(List<ScheduleCourse> am_list) {
		this.am_list = am_list;
	}
	public List<ScheduleCourse> getPm_list() {
		return pm_list;
	}
	public void setPm_list(List<ScheduleCourse> pm_list) {
		this.pm_list = pm_list;
	}
	/**
	 * Printing the lists calls ScheduleCourse.toString on each element, so the output contains
	 * every field of every course.
	 */
	@Override
	public String toString() {
		return "ScheduleT [am_title=" + am_title + ", pm_title=" + pm_title
				+ ", am_list=" + am_list + ", pm_list=" + pm_list + "]";
	}
	
	
	

}
