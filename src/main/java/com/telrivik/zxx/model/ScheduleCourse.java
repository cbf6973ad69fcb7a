/*
 * Bean for one course slot in a schedule, with every scalar, ids included, held as a String and
 * the List fields holding attachment, name and reading entries. All state is private and reached
 * only through getter and setter pairs. There is no constructor, so every field starts null.
 * toString joins every field for logging.
 */
package com.telrivik.zxx.model;

import java.util.List;

public class ScheduleCourse {
	private String title;
	/**
	 * Ids are strings here, so comparing them needs equals rather than ==, and no numeric range is
	 * enforced.
	 */
	private String id;
	private String school_id;
	private String department_id;
	private String course_id;
	private String lesson_num;
	private String user_id;
	private String lesson_time;	
	private String day;// 日期
	private String time;// 时间
	private String class_id;//班级id
	private String notice_id;
	/**
	 * Reached as getPaln and setPaln, so renaming the field means renaming that pair too.
	 */
	private List<String> paln;
	// 附件
	private List<String> attach;
	// 附件名字
	private List<String> attach_name;
	
	private List<String> readbook;//必读
	
	/**
	 * Nothing here ties the length of zattach to zattach_name, or attach to attach_name, so code
	 * that pairs them by index has to check the sizes itself.
	 */
	private List<String> zattach;// 作业附件
	// 附件名字
	private List<String> zattach_name;
	private String realname;// 教师名称
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getDepartment_id() {
		return department_id;
	}
	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	public String getLesson_num() {
		return lesson_num;
	}
	public void setLesson_num(String lesson_num) {
		this.lesson_num = lesson_num;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getLesson_time() {
		return lesson_time;
	}
	public void setLesson_time(String lesson_time) {
		this.lesson_time = lesson_time;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getNotice_id() {
		return notice_id;
	}
	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the result alter this
	 * object; the other list getters work the same way.
	 */
	public List<String> getAttach() {
		return attach;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here as well.
	 */
	public void setAttach(List<String> attach) {
		this.attach = attach;
	}
	public List<String> getAttach_name() {
		return attach_name;
	}
	public void setAttach_name(List<String> attach_name) {
		this.attach_name = attach_name;
	}
	public List<String> getReadbook() {
		return readbook;
	}
	public void setReadbook(List<String> readbook) {
		this.readbook = readbook;
	}
	public List<String> getZattach() {
		return zattach;
	}
	public void setZattach(List<String> zattach) {
		this.zattach = zattach;
	}
	public List<String> getZattach_name() {
		return zattach_name;
	}
	public void setZattach_name(List<String> zattach_name) {
		this.zattach_name = zattach_name;
	}
	public List<String> getPaln() {
		return paln;
	}
	public void setPaln(List<String> paln) {
		this.paln = paln;
	}
	/**
	 * Null fields and lists print as null, and lists print through their own toString, so their
	 * elements appear inline.
	 */
	@Override
	public String toString() {
		return "ScheduleCourse [title=" + title + ", id=" + id
				+ ", school_id=" + school_id + ", department_id="
				+ department_id + ", course_id=" + course_id + ", lesson_num="
				+ lesson_num + ", user_id=" + user_id + ", lesson_time="
				+ lesson_time + ", day=" + day + ", time=" + time
				+ ", class_id=" + class_id + ", notice_id=" + notice_id
				+ ", paln=" + paln + ", attach=" + attach + ", attach_name="
				+ attach_name + ", readbook=" + readbook + ", zattach="
				+ zattach + ", zattach_name=" + zattach_name + ", realname="
				+ realname + "]";
	}
	
	
	

}
