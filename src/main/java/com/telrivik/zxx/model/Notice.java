/*
 * Data holder for one notice as a user receives it. Callers read and write the public fields
 * directly, and the constructor only gives the number and text fields starting values. Being
 * Serializable, whole instances can be written out and read back with standard Java serialization.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 通知公告
 * 
 */
public class Notice implements Serializable {

	/**
	 * Fixed at 1L, so changing the class does not by itself change the ID that deserialization
	 * checks; fields added later take their Java defaults when older data is read.
	 */
	private static final long serialVersionUID = 1L;

	// 通知ID
	public int id;
	// 接收到的用户id
	public int user_id;
	// 接收到的user_notice的id
	public int user_notice_id;
	// 附加答复
	public int answer;
	// 类型
	public String type;
	// 摘要
	public String ticker;
	// 发布人
	public String source;
	// 发布人身份
	public String role;
	// 标题
	public String title;
	// 主题内容
	public String subject;
	// 内容
	public String text;
	// 大图
	public String img;
	// 附加答复内容
	public String answer_con;
	// 发布时间
	public String post_time;
	// 接收时间
	public String notice_time;
	// 回复条数
	public int replys;
	// 是否已读
	public int is_read;

	// 附件地址
	public ArrayList<String> attach;
	// 附件名字
	public ArrayList<String> attach_name;
	// 附加图片
	public ArrayList<String> imgs;

	// 附加答复附件地址
	public ArrayList<String> answer_attach;
	// 附加答复附件名字
	public ArrayList<String> answer_attach_name;
	// 附加答复附加图片
	public ArrayList<String> answer_img;

	/**
	 * Numbers start at 0 and strings at INFO.EMPTY. The six list fields are not touched, so they
	 * stay null until a caller assigns them and must be checked before iterating.
	 */
	public Notice() {
		id = 0;
		user_id = 0;
		user_notice_id = 0;
		answer = 0;

		type = INFO.EMPTY;
		ticker = INFO.EMPTY;
		source = INFO.EMPTY;
		role = INFO.EMPTY;
		title = INFO.EMPTY;
		subject = INFO.EMPTY;
		text = INFO.EMPTY;
		img = INFO.EMPTY;
		answer_con = INFO.EMPTY;
		post_time = INFO.EMPTY;
		notice_time = INFO.EMPTY;

		replys = 0;
		is_read = 0;
	}
}
