/*
 * One option of a question, Serializable so it can pass between screens inside an Intent or
 * Bundle.
 */
package com.telrivik.zxx.model;

import java.io.Serializable;

/**
 * 题目的一个选项：scode 选项代号，type "1" 图片、"2" 语音附件，is_right "1" 为正确答案。
 */
public class HWQuesAnswer implements Serializable {
	private String scode;
	private String stitle;
	private String type;
	private String attach;
	private String is_right;
	/** 界面上是否选中，只在本机使用。 */
	public boolean isSel;

	public String getScode() {
		return scode;
	}

	public String getStitle() {
		return stitle;
	}

	public String getType() {
		return type;
	}

	public String getAttach() {
		return attach;
	}

	public String getIs_right() {
		return is_right;
	}

	/**
	 * The only setter among the server fields; it changes is_right on this object and nothing
	 * more.
	 */
	public void setIs_right(String is_right) {
		this.is_right = is_right;
	}
}
