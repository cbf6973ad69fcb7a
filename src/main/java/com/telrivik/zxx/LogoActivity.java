/*
 * Splash screen that decides where to go next. With a saved user name and password it starts
 * LoginService alongside, then posts the ad request. onSuccess opens AdActivity with the ad's url
 * and time when the reply parses with code 1; any other reply or a failed request leads to
 * LoginActivity. Each path finishes the splash, so Back does not return to it.
 */
package com.telrivik.zxx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.AdEntity;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 启动页：取启动广告，有广告进入广告页，否则（或请求失败）进入登录页
 */
public class LogoActivity extends BaseActivity implements HttpTaskListener {

	/**
	 * Task id of the ad request; the callbacks receive it but do not branch on it.
	 */
	private static final int NET_AD = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		// 已保存登录信息：后台重新登录，取新的 key
		SharedPreferences sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		if (sharedPreferences.getString("UserName", "").length() > 0 && sharedPreferences.getString("Password", "").length() > 0) {
			startService(new Intent(this, LoginService.class));
		}
		curNetTask = new HttpClientPost(NET_AD, this, new ArrayList<NameValuePair>()).execute(INFO.url_app_ad);
	}

	@Override
	public void onPreUIProcess(int id) {
	}

	@Override
	public void onSuccess(int id, String result) {
		AdEntity ad = RestServiceJson.getAd(result);
		// A null parse or any code other than 1 counts as no ad.
		if (ad != null && ad.getCode() == 1) {
			Intent intent = new Intent(this, AdActivity.class);
			intent.putExtra("url", ad.getData().getUrl());
			intent.putExtra("time", ad.getData().getTime());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		} else {
			toLogin();
		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		toLogin();
	}

	private void toLogin() {
		loadNext(LoginActivity.class);
		finish();
	}
}
