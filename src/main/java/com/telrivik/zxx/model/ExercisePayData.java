/*
 * Groups an int code and a text string with a nested ExeData whose money, pay_back and oid are all
 * strings; every field is null or 0 until set.
 */
package com.telrivik.zxx.model;

public class ExercisePayData {
	private int code;
	private ExeData data;
	private String text;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ExeData getData() {
		return data;
	}

	public void setData(ExeData data) {
		this.data = data;
	}

	/**
	 * ExeData is a non-static inner class, so each instance keeps a reference to an enclosing
	 * ExercisePayData and must be created through one.
	 */
	public class ExeData {
		private String money;
		private String pay_back;
		private String oid;

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getPay_back() {
			return pay_back;
		}

		public void setPay_back(String pay_back) {
			this.pay_back = pay_back;
		}

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		

	}
}
