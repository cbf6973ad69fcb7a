/*
 * Holds a decimal-exact multiply and a reset of the shared ordering state kept in INFO.
 */
package com.telrivik.zxx.util;

import java.math.BigDecimal;

public class AppUtils {

	/**
	 * 精确乘法：避免浮点误差（如 0.1*3）
	 */
	public static double mul(double v1, double v2) {
		// Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1, and 0.1*3
		// yields 0.3 rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 清空订餐时选的第1-7份食品与金额
	 */
	public static void clearData() {
		// The lists and money totals are static fields in INFO, so they persist between screens
		// until reset here.
		INFO.list_one.clear();
		INFO.list_two.clear();
		INFO.list_three.clear();
		INFO.list_four.clear();
		INFO.list_five.clear();
		INFO.list_six.clear();
		INFO.list_seven.clear();
		INFO.ONE_MONEY = 0;
		INFO.TWO_MONEY = 0;
		INFO.THREE_MONEY = 0;
		INFO.FOUR_MONEY = 0;
		INFO.FIVE_MONEY = 0;
		INFO.SIX_MONEY = 0;
		INFO.SEVEN_MONEY = 0;
	}
}
