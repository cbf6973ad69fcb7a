package com.telrivik.zxx.model;

/**
 * The user/get_teacher reply: {code, text, data: {title, rank, tc_number, introduction}}.
 */
public class TeachInfoData {
	private TeachInfo data;

	public TeachInfo getData() {
		return data;
	}

	public static class TeachInfo {
		private String title;//职称
		private String rank;//职级
		private String tc_number;//教师资格证号
		private String introduction;

		public String getTitle() {
			return title;
		}

		public String getRank() {
			return rank;
		}

		public String getTc_number() {
			return tc_number;
		}

		public String getIntroduction() {
			return introduction;
		}
	}
}
