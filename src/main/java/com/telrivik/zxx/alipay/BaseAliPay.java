/*
 * pay builds the order string and runs PayTask on a new thread. The raw result goes as a message
 * to mHandler, which parses it on the main thread and calls the listener set through
 * setIPay4Notify.
 */
package com.telrivik.zxx.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：由订单号、通知地址、金额、标题和描述拼出订单信息，交给支付宝 SDK 的 PayTask。
 * PayTask 会阻塞，所以在后台线程调用；结果回到主线程后通知 IPay4Notify：
 * resultStatus 9000 支付成功，8000 结果确认中，其余为支付失败。
 */
public class BaseAliPay {

	public interface IPay4Notify {
		void payOnSuccess();

		void payOnFail();

		void payOnConfirm();
	}

	private Activity mActivity;
	/**
	 * May be null; results that arrive then are parsed and dropped.
	 */
	private IPay4Notify iPay4Notify;

	/**
	 * Bound to the main looper, so listener calls run on the UI thread whichever thread sends the
	 * message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String status = resultStatus((String) msg.obj);
			if (iPay4Notify == null) {
				return;
			}
			if ("9000".equals(status)) {
				iPay4Notify.payOnSuccess();
			} else if ("8000".equals(status)) {
				iPay4Notify.payOnConfirm();
			} else {
				iPay4Notify.payOnFail();
			}
		}
	};

	public BaseAliPay(Context context) {
		// The context must be an Activity; anything else fails this cast with ClassCastException.
		mActivity = (Activity) context;
	}

	public void setIPay4Notify(IPay4Notify iPay4Notify) {
		this.iPay4Notify = iPay4Notify;
	}

	public void pay(String orderId, String notifyUrl, String amount, String subject, String body) {
		// Each value is wrapped in double quotes and joined with &, and the values go in
		// unchanged.
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + amount + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(mActivity).pay(orderInfo, true);
				mHandler.sendMessage(mHandler.obtainMessage(0, result));
			}
		}.start();
	}

	/**
	 * 结果如 resultStatus={9000};memo={};result={...}，取出 resultStatus 的值
	 */
	private static String resultStatus(String result) {
		if (result != null) {
			for (String part : result.split(";")) {
				if (part.startsWith("resultStatus=")) {
					// For resultStatus={9000} this takes the text between the first { and the last
					// }, giving 9000; a null result, or one without this part, gives the empty
					// string, which counts as failure.
					return part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
				}
			}
		}
		return "";
	}
}
