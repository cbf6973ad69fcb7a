/*
 * Serializable record with public fields; strings start at INFO.EMPTY, numbers at 0, and
 * results_imgs at null.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

import java.io.Serializable;
import java.util.List;

public class Exericse implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	public long id = 0;
	public String role = INFO.EMPTY;
	public String source = INFO.EMPTY;
	public long user_id = 0;
	public String text = INFO.EMPTY;
	public String img = INFO.EMPTY;
	public String title = INFO.EMPTY;
	public String start_time = INFO.EMPTY;
	public String end_time = INFO.EMPTY;
	public String address = INFO.EMPTY;
	public String post_time = INFO.EMPTY;
	public int school_id = 0;
	public int replys = 0;
	public String price = INFO.EMPTY;
	public String preferential_price = INFO.EMPTY;
	
	// 活动评价
	public String result_text = INFO.EMPTY;
	/**
	 * Unlike the string fields this list has no empty default, so readers must handle null.
	 */
	public List<String> results_imgs = null;
	
	public int applicanted = 0;
	// 活动状态
	public String style = INFO.EMPTY;
	
	// 是否已付款
	public String payed = INFO.EMPTY;
	
	
}
