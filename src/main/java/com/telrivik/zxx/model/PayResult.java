/*
 * Payment result bean with private fields behind getter and setter pairs; money amounts are
 * floats, and fields never set stay null or 0.0f.
 */
package com.telrivik.zxx.model;

/**
 * 支付结果
 * 
 */
public class PayResult {
	private String order_id;
	private float total_fee;
	private float poundage;//手续费
	private float balance;
	private String notify_url;//交易url
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public float getTotal_fee() {
		return total_fee;
	}
	/**
	 * The parameter has a different name, but its value goes straight into total_fee.
	 */
	public void setTotal_fee(float whole) {
		this.total_fee = whole;
	}
	public float getPoundage() {
		return poundage;
	}
	public void setPoundage(float poundage) {
		this.poundage = poundage;
	}
	public float getBalance() {
		return balance;
	}
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public String getNotify_url() {
		return notify_url;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	
	
}
