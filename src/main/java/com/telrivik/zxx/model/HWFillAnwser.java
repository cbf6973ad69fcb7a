/*
 * Holds one numbered pair of the given answer and the right answer; num starts at 1 and both
 * strings at null.
 */
package com.telrivik.zxx.model;

public class HWFillAnwser {
	private int num = 1;
	private String youAnwser;
	private String rightAnwser;
	
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getYouAnwser() {
		return youAnwser;
	}
	public void setYouAnwser(String youAnwser) {
		this.youAnwser = youAnwser;
	}
	public String getRightAnwser() {
		return rightAnwser;
	}
	public void setRightAnwser(String rightAnwser) {
		this.rightAnwser = rightAnwser;
	}
	/**
	 * Example: num 2, youAnwser "a" and rightAnwser "b" print HWFillAnwser [num=2, youAnwser=a,
	 * rightAnwser=b].
	 */
	@Override
	public String toString() {
		return "HWFillAnwser [num=" + num + ", youAnwser=" + youAnwser
				+ ", rightAnwser=" + rightAnwser + "]";
	}
	
	
}
