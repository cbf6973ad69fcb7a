/*
 * Resumes JPush notifications when the user has turned them on and registers this device under the
 * stored user id, then stops at once. onStart checks the ReceiveNotice preference, resumes push,
 * and leaves alias and tag setup to a short-lived thread. alarm schedules a later start of this
 * same service.
 */
package com.telrivik.zxx.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.telrivik.zxx.util.INFO;

import java.util.HashSet;

public class MainService extends Service {
	private static SharedPreferences sharedPreferences = null;
	
	public void alarm(int mins) {
		// The long literals make the product long. With mins of 40000 the result is 2,400,000,000
		// ms, which is past the int range. With 5 minutes, 300000 ms is added.
		long time = System.currentTimeMillis() + mins * 60L * 1000L;
		Bundle bundle = new Bundle();
		bundle.putString("action", "alarm");
		Intent intent = new Intent(this, MainService.class);
		intent.putExtras(bundle);
		// The intent carries the action alarm and points back at this service, so the wake-up
		// alarm starts it again.
		PendingIntent pi = PendingIntent.getService(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, time, pi);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		sharedPreferences =  this.getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0);
		if(sharedPreferences.getString("ReceiveNotice", "").equals("true")){
	    	JPushInterface.resumePush(getApplicationContext());
	    	// The thread waits 1.5 s after resumePush before setting the alias and tag. The
	    	// stopSelf call below does not end it.
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					final HashSet<String> set = new HashSet<String>();
			    	set.add(INFO.PLATFORM);
			    	// UserId is the value LoginService saves after a login. The tag set holds only
			    	// the platform.
			    	String UserId = sharedPreferences.getString("UserId", "");
			    	JPushInterface.setAliasAndTags(getApplicationContext(), UserId, set);
				}
			}).start();
	    	
		}
		this.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
