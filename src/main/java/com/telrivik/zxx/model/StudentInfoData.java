package com.telrivik.zxx.model;

/**
 * The user/get_student reply: {code, text, data: StudentInfo}.
 */
public class StudentInfoData {
	private StudentInfo data;

	public StudentInfo getData() {
		return data;
	}
}
