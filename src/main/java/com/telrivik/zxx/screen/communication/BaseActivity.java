/*
 * Base screen that the communication screens extend. onCreate registers the activity with the
 * application, loads the shared preferences, inflates a no-signal view, creates the temp and cache
 * directories and records the screen size. The class also provides the loading and tip dialogs,
 * which are shown through a handler. It handles server error codes, where an auth failure restarts
 * the app at the logo screen. Its navigation helpers start or finish activities, pass string pairs
 * as extras and play slide animations.
 */
package com.telrivik.zxx.screen.communication;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.LogoActivity;
import com.telrivik.zxx.MainApplication;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.update.Back;
import com.telrivik.zxx.util.INFO;

import java.io.File;
import java.io.Serializable;

public class BaseActivity extends Activity implements Back {

	/**
	 * Static, so every BaseActivity subclass shares it; each onCreate reassigns it from
	 * getApplication().
	 */
	protected static MainApplication yxwApplication = null;
	protected static Dialog dialog;
	protected Button refresh;
	protected Button reback;
	protected int screenWidth;
	protected int screenHight;
	protected Context mContext;
	protected String absolutePath;
	protected String absoluteTmpPath;
	protected String absoluteCachePath = "";

	/**
	 * Holds the inflated no-signal layout, not a LayoutInflater; subclasses can swap it in with
	 * setContentView when a request fails.
	 */
	protected View inflater;

	protected AsyncTask<?, ?, ?> curNetTask = null;
	
	//网络请求加载框
	private ProgressDialog pd = null;
	private ShowTipDialog tipDialog = null;
	
	/**
	 * Static and reloaded by every onCreate from the same preferences name, so all screens read
	 * the same store.
	 */
	private static SharedPreferences sharedPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, which is why it comes ahead of
		// the subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题
		this.mContext = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		yxwApplication = (MainApplication) getApplication();
		
		// Registers this screen so that finishAll in exitLogin can close it together with all
		// others.
		yxwApplication.addActivity(this);

 sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);

		// 无网络时显示的视图
     inflater = getLayoutInflater().inflate(R.layout.no_singal, null);
		
		//设置标题栏
		reback = (Button) inflater.findViewById(R.id.header_back);
		// The back button belongs to the no-signal view, so it only works once that view has been
		// set as the content.
		reback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refresh = (Button) inflater.findViewById(R.id.header_right);
	refresh.setVisibility(View.GONE);
		
		// The app's private files directory; the temp and cache paths below are built on it.
		absolutePath = getApplicationContext().getFilesDir().getAbsolutePath();
		
		//创建temp目录
		absoluteTmpPath = absolutePath + "/" + INFO.DIR_TMP;
		File tmpFile = new File(absoluteTmpPath);
		if(!tmpFile.exists()){
			tmpFile.mkdirs();
		}
		//创建缓存目录
		absoluteCachePath = absoluteTmpPath + INFO.DIR_Cache;
		File cacheFile = new File(absoluteCachePath);
		if(!cacheFile.exists()){
			cacheFile.mkdirs();
		}
		
		// Pixel size of the default display, read once per onCreate; a later rotation does not
		// update these fields.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHight = metric.heightPixels;
        
	}




	/**
	 * 
	 * @param screenWidth 当前分辨率宽
	 * @return 弹出框宽度
	 */
	protected int getPopWi(int screenWidth) {
		// Widths of 1080 pixels or more give 400 and anything narrower gives 260, so 720 yields
		// 260.
		int popw = 400; 
		if (screenWidth >= 1080) {
			popw = (int) (400);
		} else {
			popw = 260;
		}
		return popw;

	}
 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void performBackPressed() {

	}

	protected void cancelDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	protected void showDialog(String title, String msg) {
		// The dialog is built and its message set only on the first call, so later calls show the
		// first message again.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage(msg);
			pd.setIndeterminate(true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		// Showing goes through the handler, whose message 1 calls pd.show() on the thread that
		// owns the handler.
		handler.sendEmptyMessage(1);
	}

	protected void showDialogNetWork() {
		if (tipDialog == null) {
			tipDialog = new ShowTipDialog();
		}
		handler.sendEmptyMessage(2);

	}

	/**
	 * Created when the activity is constructed, which binds it to that thread's looper; what 1
	 * shows the progress dialog and what 2 shows the network tip dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (pd != null) {
					pd.show();
				}
				break;
			case 2:
				if (tipDialog != null) {
					tipDialog.showDialog(mContext);
				}
				break;
			}
		}
	};

	protected void cancelDialogNetWork() {
		if (tipDialog != null) {
			tipDialog.closeDialog();
		}
	}

	protected void showDialog() {
		showDialog("", "加载中，请稍后……");
	}

	/**
	 *
	 * @param date
	 *            时间字符串(yyyyMMddTHHmmss)
	 * @return 格式化后yyyy-MM-dd HH:mm:ss
	 */
   public static String ParserDate(String date) {
		// Takes characters 0–3, 4–5 and 6–7, skips index 8 (the separator) and takes 9–10, 11–12
		// and 13–14; input shorter than 15 characters throws StringIndexOutOfBoundsException.
		String yy = date.substring(0, 4);
		String mm = date.substring(4, 6);
		String dd = date.substring(6, 8);
		String hh = date.substring(9, 11);
		String MM = date.substring(11, 13);
		String ss = date.substring(13, 15);
		String d = yy + "-" + mm + "-" + dd + " " + hh + ":" + MM + ":" + ss;
		return d;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void showToast(String msg) {
		// A null message becomes "?" so that makeText still receives text.
		if (msg == null) {
			msg = "?";
		}

		Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.show();
	}

	public void reLogin() {
		Intent intent = new Intent(this, LoginService.class);
		startService(intent);

	}

	/**
	 * 图片下载失败
	 */

	public void onDownPhotoException(int index, String msg) {
		showToast("图片下载失败，再试试吧！");
	}

	
	public boolean detect(Activity act) {

		boolean isConnect = false;

		// Returns true only when the connectivity service exists, an active network is reported
		// and that network is available.
		ConnectivityManager conn = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {

			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {

				isConnect = true;
			}
		}
		return isConnect;
	}
	private void exitLogin() {
		// Closes every registered activity, starts the logo screen in a new task, then kills this
		// process.
		yxwApplication.finishAll();
		Intent intent = new Intent(this, LogoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		int id = android.os.Process.myPid();
		android.os.Process.killProcess(id);
	}
	public void onException(int index, int case_, String msg, String head) {
		cancelDialogNetWork();
		String error = null;
		// Codes 401 and any other unlisted code log the user out; -1 shows the generic server
		// error; 209 parses msg as JSON into Msg and toasts its text when present.
		if (401 == case_) {
			exitLogin();
		} else if (-1 == case_) {
			error = getString(R.string.error_serverRequestError);
			showToast(error);
		} else if (209 == case_) {
			Gson mGson = new Gson();
			// msg must not be null here, since length() is called on it directly.
			if (msg.length() > 0) {
				Msg textMsg = mGson.fromJson(msg, Msg.class);
				if (textMsg.text != null) {
					showToast(textMsg.text);
				}

			}

		} else {
			exitLogin();
		}
	}

	protected void jumpBack() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void jumpBackForResultOK(String[]... params) {

		finishForResultOK(params);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void jump2Next(Class<?> cls, String key, Serializable date) {

		Intent it = new Intent(this, cls);
		it.putExtra(key, date);
		startActivity(it);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	protected void jump2Next(Class<?> cls) {

		loadNext(cls);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void jump2Next(Class<?> cls, String[]... params) {

		loadNext(cls, params);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void jumpNext(Class<?> cls, String[]... params) {

		loadNext(cls, params);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void loadNext(Class<?> cls) {

		Intent intent = new Intent(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void loadNext(Class<?> cls, String[]... params) {

		Intent intent = new Intent(this, cls);

		for (String[] param : params) {
			// Each array gives a key at index 0 and a value at index 1; further elements are
			// ignored.
			intent.putExtra(param[0], param[1]);
		}

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	protected void loadNext(Class<?> cls, Bundle bundle){
		
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void loadNextForResult(Class<?> cls, int requestCode) {

		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void loadNextBundle4Result(Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void loadNextForResult(Class<?> cls, int requestCode,
			String[]... params) {

		Intent intent = new Intent(this, cls);

		for (String[] param : params) {
			intent.putExtra(param[0], param[1]);
		}

		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void finishForResultOK(String[]... params) {
		Intent intent = new Intent();
		// With no pairs, the result intent is sent with no extras.
		if (params != null && params.length > 0) {
			for (String[] param : params) {
				intent.putExtra(param[0], param[1]);
			}
		}

		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void finishForResult(int resultCode, String[]... params) {
		Intent intent = new Intent();
		for (String[] param : params) {
			intent.putExtra(param[0], param[1]);
		}
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void jumpBackClearTop(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// CLEAR_TOP brings an existing instance of cls to the front and finishes the activities
		// above it in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
