/*
 * Serializable bean for one question: content fields, a list of HWQuesAnswer, the fields
 * my_answer, my_type and my_attach, the position fields next_hqid, next_type, total and current,
 * and lists of voice and image strings. Every field is private with no initializer, so strings and
 * lists start as null and the ints next_hqid, current and fill_blanks as 0. Accessors store and
 * return references directly, so a list read through a getter is the same object held inside.
 */
package com.telrivik.zxx.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs the runtime value of every field to be serializable as well; the three
 * lists serialize only if their list classes and HWQuesAnswer do, and otherwise writing throws
 * NotSerializableException.
 */
public class HWQuesData implements Serializable {
	private String hqid;
	private String qid;
	private String hid;
	private String type;
	private String cid;
	private String title;
	private String content;
	private List<HWQuesAnswer> answer;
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
	private String my_answer;
	private  String my_type;
	private  String my_attach;
	/**
	 * next_hqid is the one id held as an int; getNext_qid hands it out as a String.
	 */
	private int next_hqid;
	private String next_type;
	/**
	 * total is a String while current is an int; with total "10" and current 3, a comparison needs
	 * Integer.parseInt(total) first, which throws NumberFormatException if total is null or not
	 * numeric.
	 */
	private  String total;
	private int current;
	/**
	 * fill_blanks and current read 0 when never set, which callers cannot tell apart from an
	 * explicit 0.
	 */
	private int fill_blanks;
	private String choice_type;
	/**
	 * voices and imgs hold plain strings; nothing here checks their format or keeps them in step
	 * with other fields.
	 */
	private List<String>  voices;
	private List<String>  imgs;
	private String type_show;
	
	/**
	 * 获取 my_type
	 * @return my_type 
	 */
	public String getMy_type() {
		return my_type;
	}

	/**
	 * 设置my_type
	 * @param my_type
	 */
	public void setMy_type(String my_type) {
		this.my_type = my_type;
	}

	/**
	 * 获取 my_attach
	 * @return my_attach 
	 */
	public String getMy_attach() {
		return my_attach;
	}

	/**
	 * 设置my_attach
	 * @param my_attach
	 */
	public void setMy_attach(String my_attach) {
		this.my_attach = my_attach;
	}

	/**
	 * 获取 next_type
	 * @return next_type 
	 */
	public String getNext_type() {
		return next_type;
	}

	/**
	 * 设置next_type
	 * @param next_type
	 */
	public void setNext_type(String next_type) {
		this.next_type = next_type;
	}

	/**
	 * 获取 imgs
	 * @return imgs 
	 */
	public List<String> getImgs() {
		return imgs;
	}

	/**
	 * 设置imgs
	 * @param imgs
	 */
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	/**
	 * 获取 voices
	 * @return voices 
	 */
	public List<String> getVoices() {
		return voices;
	}

	/**
	 * 设置voices
	 * @param voices
	 */
	public void setVoices(List<String> voices) {
		this.voices = voices;
	}

	/**
	 * 获取 choice_type
	 * @return choice_type 
	 */
	public String getChoice_type() {
		return choice_type;
	}

	/**
	 * 设置choice_type
	 * @param choice_type
	 */
	public void setChoice_type(String choice_type) {
		this.choice_type = choice_type;
	}

	/**
	 * 获取 fill_blanks
	 * @return fill_blanks 
	 */
	public int getFill_blanks() {
		return fill_blanks;
	}

	/**
	 * 设置fill_blanks
	 * @param fill_blanks
	 */
	public void setFill_blanks(int fill_blanks) {
		this.fill_blanks = fill_blanks;
	}

	public String getHqid() {
		return hqid;
	}

	public void setHqid(String hqid) {
		this.hqid = hqid;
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

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getMy_answer() {
		return my_answer;
	}

	public void setMy_answer(String my_answer) {
		this.my_answer = my_answer;
	}

	/**
	 * Concatenating with an empty string turns the int into its decimal text: next_hqid 57 gives
	 * "57", and an unset value gives "0", never null.
	 */
	public String getNext_qid() {
		return next_hqid+"";
	}

	public void setNext_hqid(int next_hqid) {
		this.next_hqid = next_hqid;
	}

	public String getType_show() {
		return type_show;
	}

	public void setType_show(String type_show) {
		this.type_show = type_show;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object's
	 * answers.
	 */
	public List<HWQuesAnswer> getAnswer() {
		return answer;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getAnswer.
	 */
	public void setAnswer(List<HWQuesAnswer> answer) {
		this.answer = answer;
	}

	

}
