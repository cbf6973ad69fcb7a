package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Plain stand-in for the Alipay SDK (billing: not served and not rebuilt). pay always answers
 * unpaid: resultStatus 4000 (订单支付失败). Only a test may set paid (by reflection, from the
 * tests) to make it answer 9000 (paid).
 */
public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** Blocking like the SDK's: call it off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
