/*
 * Bean for one question entry, with private fields behind getter and setter pairs. Nearly every
 * field is a String; titleNUm and is_right are ints. No field has an initializer, so the strings
 * start as null and the two ints as 0 until a setter fills them.
 */
package com.telrivik.zxx.model;

public class HWDetailQuestion4Type {
	private String hqid;
	private String qid;
	/**
	 * titleNUm is an int while hqid, qid and cid are Strings, so comparing it with them needs a
	 * conversion.
	 */
	private int titleNUm;
	private String type;
	private String cid;
	private String title;
	private String content;
	private String fcontent;
	private String student_useds;
	private String tags;
	private String interpretation;
	private String peoples_answer;
	private String peoples_right;
	private String shared;
	private String integral;
	private String teacher_useds;
	private String answer_right;
	/**
	 * is_right is an int, not a boolean, and reads 0 when never set.
	 */
	private int is_right;
	
	
	/**
	 * Setters store the given value as is, with no trimming, validation or null check.
	 */
	public String getHqid() {
		return hqid;
	}

	public void setHqid(String hqid) {
		this.hqid = hqid;
	}

	public int getTitleNUm() {
		return titleNUm;
	}

	public void setTitleNUm(int titleNUm) {
		this.titleNUm = titleNUm;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFcontent() {
		return fcontent;
	}

	public void setFcontent(String fcontent) {
		this.fcontent = fcontent;
	}

	public String getStudent_useds() {
		return student_useds;
	}

	public void setStudent_useds(String student_useds) {
		this.student_useds = student_useds;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getInterpretation() {
		return interpretation;
	}

	public void setInterpretation(String interpretation) {
		this.interpretation = interpretation;
	}

	public String getPeoples_answer() {
		return peoples_answer;
	}

	public void setPeoples_answer(String peoples_answer) {
		this.peoples_answer = peoples_answer;
	}

	public String getPeoples_right() {
		return peoples_right;
	}

	public void setPeoples_right(String peoples_right) {
		this.peoples_right = peoples_right;
	}

	public String getShared() {
		return shared;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getTeacher_useds() {
		return teacher_useds;
	}

	public void setTeacher_useds(String teacher_useds) {
		this.teacher_useds = teacher_useds;
	}

	public String getAnswer_right() {
		return answer_right;
	}

	public void setAnswer_right(String answer_right) {
		this.answer_right = answer_right;
	}

	public int getIs_right() {
		return is_right;
	}

	public void setIs_right(int is_right) {
		this.is_right = is_right;
	}

	/**
	 * Prints only hqid, type, title and is_right; for example hqid "12", type "t", title "Q1" and
	 * is_right 1 give HWDetailQuestion4Type [hqid=12, type=t, title=Q1, is_right=1], and unset
	 * strings print as null.
	 */
	@Override
	public String toString() {
		return "HWDetailQuestion4Type [hqid=" + hqid + ", type=" + type
				+ ", title=" + title + ", is_right=" + is_right + "]";
	}

}
