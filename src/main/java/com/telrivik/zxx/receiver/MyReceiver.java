/*
 * Handles system and push broadcasts in one receiver. On screen unlock it compares the saved key
 * timestamp against a timeout, and starts a login service to refresh the user's data when that
 * timeout has passed. For push notifications it keeps only the newest one on screen and remembers
 * its id in shared preferences. If the notification extras carry a positive notice id, it posts
 * the stored credentials with that id to a receipt URL. Opening a notification launches the login
 * screen.
 */
package com.telrivik.zxx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telrivik.zxx.LoginActivity;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.SimpleCrypto;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver implements HttpTaskListener {
	private static final String TAG = "MyReceiver";
	protected AsyncTask<?, ?, ?> curNetTask = null;
	private String extras;
	private SharedPreferences sharedPreferences = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences are reloaded on every broadcast, since each branch below reads or writes
		// them.
		sharedPreferences = context.getSharedPreferences(
				INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		Log.d("van", "-onReceive--");
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			Log.d("van", "-ACTION_USER_PRESENT--" + intent.getAction());
			String userKeyTime = sharedPreferences.getString(
					"User_Key_Time", "");
			// 判断用户信息是否在
			if (userKeyTime == null || userKeyTime.length() <= 0) {
			} else {
				long timeMillis = System.currentTimeMillis();
				// Elapsed time is now minus the saved timestamp, both in milliseconds; e.g. saved
				// 1,000,000 and now 1,000,000 + timeout + 1 gives t greater than timeout, so the
				// service is started, while t exactly equal to timeout starts nothing.
				long userKeyTimeLong = Long.parseLong(userKeyTime);
				long timeout = INFO.user_Key_Timeout;
				long t = timeMillis - userKeyTimeLong;

				if (t > timeout) {
					Intent i = new Intent(context, LoginService.class);
					context.startService(i);// 重新获取信息
				}
			}
		} else {
			Log.d("van", "else " + intent.getAction());
			Bundle bundle = intent.getExtras();
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle
						.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.d(TAG, "接收Registration Id : " + regId);

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
					.getAction())) {
				Log.d(TAG,
						"接收到推送下来的自定义消息: "
								+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
					.equals(intent.getAction())) {
				Log.d(TAG, "接收到推送下来的通知");
				int notifactionId = bundle
						.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

				int lastNotifactionId = sharedPreferences.getInt(
						INFO.SHARED_LAST_USER_NOTICE_ID, 0);
				// Only one push notification is kept visible: a stored id of 5 and a new id of 7
				// clears 5, while the default 0 (nothing stored yet) or a repeat of the same id
				// clears nothing.
				if (lastNotifactionId > 0 && lastNotifactionId != notifactionId) {
					JPushInterface.clearNotificationById(context,
							lastNotifactionId);
				}
				// The new id is saved even when no older one was cleared, so the next notification
				// can replace it.
				sharedPreferences.edit()
						.putInt(INFO.SHARED_LAST_USER_NOTICE_ID, notifactionId)
						.commit();
				extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Log.d("van", "推送：" + extras);
				int user_notice_id = 0;
				if (extras != null) {
					try {
						JSONObject obj = new JSONObject(extras);
						// getString throws when the key is absent, which lands in the catch and
						// leaves user_notice_id at 0, so no receipt is sent.
						String str = obj.getString("user_notice_id");
						if (str == null || str.length() <= 0) {
							user_notice_id = 0;
						} else {
							user_notice_id = Integer.parseInt(str);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (user_notice_id > 0) {
					String username = sharedPreferences.getString("UserName", "");
					String password = sharedPreferences.getString("Password", "");
					password = SimpleCrypto.decrypt(  password);
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							3);
					nameValuePairs.add(new BasicNameValuePair("username",
							username));
					nameValuePairs.add(new BasicNameValuePair("password",
							password));
					nameValuePairs.add(new BasicNameValuePair("user_notice_id",
							user_notice_id+""));
					// Request id 1 is passed back to this receiver's callbacks, and onSuccess only
					// cancels the task.
					curNetTask = new HttpClientPost(
							1, MyReceiver.this,
							nameValuePairs)
							.execute(new String[] { INFO.url_pushReceived });
				}

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
				Log.d(TAG, "用户点击打开了通知");
				INFO.PAPERS_AWAY_VIEW_ID = 100;

				Intent i = new Intent(context, LoginActivity.class);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				// A receiver's context is not an activity, so NEW_TASK is needed to start one from
				// here.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				i.putExtra("action", "NOTIFICATION_OPENED");
				context.startActivity(i);

			} else {
				Log.d(TAG, "Unhandled intent - " + intent.getAction());
			}
		}
	}

	@Override
	public void onException(int id, int httpCode, String errconstr,
			String methodName) {

	}

	@Override
	public void onSuccess(int id, String result) {
		curNetTask.cancel(true);
	}

	@Override
	public void onPreUIProcess(int id) {

	}

}
