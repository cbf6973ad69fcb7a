/*
 * Sign-in entry screen that either skips itself or shows a form. onCreate reads the saved user
 * name and decrypted password; if both are non-empty it loads the cached user info, starts
 * MainService and goes straight to MainActivity. Otherwise initActivity shows the form, and
 * login() posts version, platform, user name and password as request NET_LOGIN. onSuccess passes
 * the reply to MainApplication and, when INFO.user_Key is then set, saves the user fields,
 * registers push alias and tags and after 500 ms opens the guide on first run or MainActivity.
 */
package com.telrivik.zxx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.telrivik.classmate.R;
import com.telrivik.zxx.guide.NewGuideFragmentAct;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.service.MainService;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Config;
import com.telrivik.zxx.util.Constants;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.SharedPreferencesUtil;
import com.telrivik.zxx.util.SimpleCrypto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements HttpTaskListener {
	public static final String TAG = "[LoginActivity]";
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String FIRST_RUN = "first";
	private static final int NET_ALLOTER = 1;
	/**
	 * Request id for login; onSuccess ignores results that carry any other id.
	 */
	private static final int NET_LOGIN = 2;
	/**
	 * False while onCreate takes the saved-credentials path and true once the form is built;
	 * onException branches on it.
	 */
	private boolean show = false;
	/**
	 * Read from the first-run preference in loadingNext; onStop writes false back only when it is
	 * true.
	 */
	private boolean first;

	/**
	 * Static and reassigned in each onCreate, so onSuccess writes to the same
	 * INFO.SHARED_PREFERENCES_NAME file that onCreate reads.
	 */
	private static SharedPreferences sharedPreferences = null;

	private Button loginButton = null;
	private EditText usernameText = null;
	private EditText passwordText = null;
	private String userRole ;

	private String username = "";
	private String password = "";
	LinearLayout linear = null;
	LinearLayout.LayoutParams ll = null;

	/**
	 * Back-press guard: true for 2 seconds after the first press, during which a second press ends
	 * the process.
	 */
	private boolean mIsPrepare2Exit = false;

	private TextView txt_forget_pwd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences =getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		username = sharedPreferences.getString("UserName","");
		password = sharedPreferences.getString("Password","");
		
		userRole = sharedPreferences.getString("User_Role", "");
		INFO.user_Role = userRole;
		
		//解密密码
		password = SimpleCrypto.decrypt(password);
		
		// Saved credentials skip the form entirely: the cached user info file is decrypted and
		// loaded without a network call, the stored key is put back into INFO, and this activity
		// finishes.
		if (!username.equals("") && !password.equals("") && username.length() > 0&& password.length() > 0) {
			String user_key = sharedPreferences.getString("User_Key","");
			((MainApplication) getApplication()).initUserinfo(SimpleCrypto.decrypt(FileUtil.readString(absoluteCachePath + INFO.cache_Userinfo)), "", false);
			INFO.user_Key = user_key;
			startService(new Intent(this, MainService.class));
			loadNext(MainActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		} else {
			show = true;
			initActivity();
		}
	}

	@Override
	protected void onResume() {
		String action = getIntent().getStringExtra("action");
		// The "action" extra is checked on every resume, so an ERROR_PASSWORD intent shows its
		// toast again each time the screen returns to the foreground.
		if(action!=null && action.equals("ERROR_PASSWORD")){
			showToast("手机号或密码不正确，请重新登录");
		}
		super.onResume();
	}

	@SuppressLint("NewApi")
	public void initActivity() {
		setContentView(R.layout.zxx_login);
		loginButton = (Button) findViewById(R.id.btn_LoginButton);
		usernameText = (EditText) findViewById(R.id.usernameText);
		linear = (LinearLayout) findViewById(R.id.login_admin);
		passwordText = (EditText) findViewById(R.id.passwordText);
		usernameText.setText(username);
		// Prefills whatever decrypted password was saved, so only the missing field has to be
		// typed.
		if (password != null && password.length() > 0) {
			passwordText.setText(password);
		}
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				username = usernameText.getText().toString();
				password = passwordText.getText().toString();

				// Neither field is trimmed here, so a single space counts as input.
				if (username.length() > 0 && password.length() > 0) {
					showDialogNetWork();
					login();
				} else {
					showToast(getString(R.string.alert_usernamePasswordEmpty));
				}
			}
		});
		txt_forget_pwd = (TextView) findViewById(R.id.txt_forget_pwd);
		txt_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		txt_forget_pwd.getPaint().setAntiAlias(true);// 抗锯齿
		txt_forget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNext(ForgetPwdActivity.class);
			}
		});
	}

	/**
	 * 登录 传入版本号，平台，用户名，密码
	 */
	public void login() {
		int vercode = Config.getVerCode(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		// Version code and platform are sent as strings, e.g. version code 12 becomes "12".
		nameValuePairs.add(new BasicNameValuePair("version", vercode + ""));
		nameValuePairs.add(new BasicNameValuePair("platform", INFO.PLATFORM+ ""));
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		// Stored in curNetTask; the id NET_LOGIN is how onSuccess recognises this reply.
		curNetTask = new HttpClientPost(NET_LOGIN, this, nameValuePairs).execute(new String[] { INFO.url_Login });
	}

	@Override
	public void onSuccess(int id, String result) {
		if (id == NET_LOGIN) {
			Log.d("van", "onSuccess--LoginActivity-");
			cancelDialogNetWork();
			// A reply containing "WARN" is reported as a timeout; the progress dialog has already
			// been closed above.
			if (result.contains("WARN")) {
				Toast.makeText(LoginActivity.this, "网络请求超时",Toast.LENGTH_SHORT).show();
			} else if (result != null && result.length() > 0) {
				((MainApplication)getApplication()).initUserinfo(result,getApplicationContext().getFilesDir().getAbsolutePath()+ "/" + INFO.DIR_TMP + INFO.DIR_Cache + INFO.cache_Userinfo, true);
				
				// Only a non-empty INFO.user_Key after initUserinfo counts as success; with none,
				// nothing is saved and the form stays on screen.
				if (INFO.user_Key != null && INFO.user_Key.length() > 0) {
					// Login time in milliseconds, saved as User_Key_Time next to the key.
					String timeMillis = System.currentTimeMillis() + "";
					
					sharedPreferences.edit().putString("UserId", INFO.user_Id + "").commit();
					sharedPreferences.edit().putString("UserName", INFO.user_UserName).commit();
					sharedPreferences.edit().putString("RealName", INFO.user_RealName).commit();
					sharedPreferences.edit().putString("Userinfo", INFO.user_Userinfo).commit();
					
					//加密
					String passpord_encrypt = SimpleCrypto.encrypt(password);
					// Stored encrypted with SimpleCrypto so that the decrypt call in onCreate
					// restores it on the next start.
					sharedPreferences.edit().putString("Password", passpord_encrypt).commit();
					
					sharedPreferences.edit().putString("User_Key", INFO.user_Key).commit();
					sharedPreferences.edit().putString("User_Key_Time", timeMillis).commit();
					sharedPreferences.edit().putString("ReceiveNotice", "true").commit();
					sharedPreferences.edit().putString("User_Role", INFO.user_Role).commit();
					sharedPreferences.edit().putString("SchoolName",INFO.user_school_name).commit();
					sharedPreferences.edit().putString("TelMobile",INFO.user_TelMobile).commit();
					
					// Push registration runs before the delayed navigation starts.
					setAlisa();
					loadingNext();
				}
			}
		}
	}

	/**
	 * 极光推送 设置标签和alisa
	 */
	private void setAlisa() {
		// Alias is the user id as text; the only tag is INFO.PLATFORM.
		String alisa = INFO.user_Id+"";
		Set<String> tags = new HashSet<String>();
		String role = INFO.PLATFORM;
		tags.add(role);
		JPushInterface.setAliasAndTags(getApplicationContext(), alisa, tags);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		cancelDialogNetWork();
		// With code -1 and no form shown, a server error toast appears and the activity finishes;
		// 402 shows the wrong name or password message.
		if (-1 == httpCode && !show) {
			showToast(getString(R.string.error_serverRequestError));
			finish();
		} else if (402 == httpCode) {
			showToast(getString(R.string.error_usernamePasswordError));
			// After an automatic attempt the saved password is cleared and the form is built so
			// the user can type it again.
			if (!show) {
				password = "";
				SharedPreferencesUtil.setString(this, "Password", password);
				initActivity();
			}
		} else {
			super.onException(id, httpCode, error, url);
		}
	}

	@Override
	public void onPreUIProcess(int id) {
	}

	private void loadingNext() {
		// Navigation waits 500 ms after a successful login.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME,0);
				// A missing key defaults to true, so a fresh install sets Constants.isFirstStart
				// and goes to NewGuideFragmentAct instead of MainActivity.
				first = settings.getBoolean(FIRST_RUN, true);
				if (first) {
					Constants.isFirstStart = true;
					Intent intent = new Intent(LoginActivity.this,NewGuideFragmentAct.class);
					startActivity(intent);

					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					LoginActivity.this.finish();
				} else {
					loadNext(MainActivity.class);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					LoginActivity.this.finish();
				}
			}
		}, 500);
	}

	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Since first starts false, a stop before loadingNext has run writes nothing; once the
		// guide path has run, the flag is saved as false.
		if (first)
			editor.putBoolean(FIRST_RUN, false);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		if (!mIsPrepare2Exit) {
			mIsPrepare2Exit = true;
			showToast("再按一次退出程序");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mIsPrepare2Exit = false;
				}
			}, 2000);
		} else {
			// A second press within 2 seconds kills the app's process rather than just finishing
			// this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
}
