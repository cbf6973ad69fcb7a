package com.telrivik.zxx.model;

/**
 * One row of the recharge or spending history (user/recharge_list, user/consume_list). The values
 * are shown as they come, so every getter returns the String.
 */
public class AccRechRecord {
	private String desc;
	private String total_fee;
	private String paid_fee;
	private String time;

	public String getDesc() {
		return desc;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getPaid_fee() {
		return paid_fee;
	}

	public String getTime() {
		return time;
	}
}
