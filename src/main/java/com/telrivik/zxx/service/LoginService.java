/*
 * Logs in again in the background with the user name and encrypted password saved in shared
 * preferences, then stops itself. onStart reads and decrypts the stored credentials and calls
 * login, which posts them through HttpClientPost; the task reports back to onSuccess or
 * onException on the main thread. A successful reply is handed to the application and, when INFO
 * then holds a user key, the user fields are saved back to the same preferences. An HTTP 402
 * clears the saved password and opens the login screen. Both callbacks end with stopSelf, and
 * onDestroy cancels a request that is still running.
 */
package com.telrivik.zxx.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.telrivik.zxx.LoginActivity;
import com.telrivik.zxx.MainApplication;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Config;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.SimpleCrypto;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginService extends Service implements HttpTaskListener{
	private static final int NET_LOGIN = 1;

	// netTask
	protected AsyncTask<?, ?, ?> curNetTask = null;

	private SharedPreferences sharedPreferences = null; 
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// The preferences are opened here, before login, because both callbacks write through this
		// field. Entries that are missing come back as empty strings.
		sharedPreferences = this.getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0);
		String username=sharedPreferences.getString("UserName", "");
		String password=sharedPreferences.getString("Password", "");
		password=SimpleCrypto.decrypt(password);
		login(username, password);
	}
	

	public void login(String username,String password){
		//开始登陆
		String url_Login = INFO.url_Login;
		int vercode = Config.getVerCode(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("version",  vercode+""));
		nameValuePairs.add(new BasicNameValuePair("platform", INFO.PLATFORM+""));
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		// The four-argument constructor adds no key pair, as no user key exists before login.
		// NET_LOGIN comes back as the id in the callbacks.
		curNetTask = new HttpClientPost(NET_LOGIN, this, nameValuePairs,false).execute(url_Login);
	}
	
	@Override
	public void onSuccess(int id, String result) {
		// HttpClientPost reports a 200 with an empty body under id 0, so that case skips this
		// block and only stops the service.
		if (id == NET_LOGIN) {
			if (result != null && result.length()>0) {
				Log.d("van","LoginService");
				final String filepath = getApplicationContext().getFilesDir().getAbsolutePath()+"/"+INFO.DIR_TMP+INFO.DIR_Cache +INFO.cache_Userinfo;
				((MainApplication)this.getApplication()).initUserinfo(result,filepath,true);
				if (INFO.user_Key != null && INFO.user_Key.length()>0) {
					String timeMillis = System.currentTimeMillis()+"";
					// Each pair is saved by its own commit, which is a synchronous write. The time
					// stored with the key is the epoch milliseconds at which this reply was
					// handled.
					sharedPreferences.edit().putString("UserId", INFO.user_Id+"").commit();
					sharedPreferences.edit().putString("User_Key", INFO.user_Key).commit();
					sharedPreferences.edit().putString("User_Key_Time", timeMillis).commit();
					sharedPreferences.edit().putString("UserName", INFO.user_UserName).commit();
					sharedPreferences.edit().putString("RealName", INFO.user_RealName).commit();
					sharedPreferences.edit().putString("Userinfo", INFO.user_Userinfo).commit();
					sharedPreferences.edit().putString("User_Role", INFO.user_Role).commit();
					sharedPreferences.edit().putString("SchoolName", INFO.user_school_name).commit();
				}
			}
		}
		this.stopSelf();
	}

	@Override
	public void onPreUIProcess(int id) {
		
	}

	@Override
	public void onException(int id, int httpCode, String error,String url) {
		// HttpClientPost passes 402 replies here with the body as the error text. Clearing the
		// stored password keeps the next run from sending it again.
		if(402 == httpCode){
			sharedPreferences.edit().putString("Password", "").commit();
			Intent i = new Intent(this,LoginActivity.class);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is needed because a service has no task of its own to start the activity
			// in.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("action", "ERROR_PASSWORD");
			startActivity(i); 
		}
		this.stopSelf();
	}
	
	@Override
	public void onDestroy() {
		if (!curNetTask.isCancelled()) {
            curNetTask.cancel(true);
        }
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



}
