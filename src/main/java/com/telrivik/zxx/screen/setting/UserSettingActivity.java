/*
 * Shows the signed-in user's profile summary and the settings menu, and handles the privacy switch
 * and logout. onCreate loads shared preferences and the role, then initView fills the name, school
 * and class from stored values and sets the checkbox from INFO.user_Private; getUIshow shows the
 * phone number on create and on each restart. Two requests share one set of HttpTaskListener
 * callbacks: id 1 updates privacy, and id 2 logs out. A logout, whether it succeeds or fails,
 * clears the stored credentials, finishes all activities and opens the login screen. The menu rows
 * each open another settings activity.
 */
package com.telrivik.zxx.screen.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.LoginActivity;
import com.telrivik.zxx.coustomview.ShowCustomDialog;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.screen.ParentsOneHomeActivity;
import com.telrivik.zxx.screen.TeacherNewHomeActivity;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户设置
 * 
 */

public class UserSettingActivity extends BaseActivity implements
		HttpTaskListener, View.OnClickListener {

	/**
	 * Request id for the privacy update; onSuccess matches it, and the logout request uses the
	 * literal 2.
	 */
	private int NET_UPDATE_PRIVATE = 1;
	private RelativeLayout pwd = null;
	private RelativeLayout moble = null;
	private RelativeLayout rel_user_money = null;
	private RelativeLayout rel_about = null;
	private Button B_T_logout = null;

	/**
	 * Set by the first back press and cleared by a Handler 2000 ms later.
	 */
	private boolean mIsPrepare2Exit = false;
	private TextView moble_text = null;

	/**
	 * "1" means private, "0" not; it holds the value last sent, which onSuccess reads back.
	 */
	private String on0ff = "0";
	private String userRole;
	private CheckBox ckb_on_off;

	private TextView user_name, user_school, user_class;

	private String user_RealName, user_Userinfo, schoolName;

	/**
	 * Static but reassigned in each onCreate; initView, onSuccess and onException all read it.
	 */
	private static SharedPreferences sharedPreferences = null;

	private ImageView home_user_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);

		sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Any role other than the student role, including the empty default, takes the teacher
		// paths below.
		userRole = sharedPreferences.getString("User_Role", "");

		// initView must run first, because getUIshow writes to moble_text, which initView looks
		// up.
		initView();
		getUIshow();

		ImageView imageViewLeft = (ImageView) findViewById(R.id.set_backhome_img);
		imageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserSettingActivity.this.userRole
						.equals(INFO.user_Role_Student)) {
					jump2Next(ParentsOneHomeActivity.class);
				} else {
					jump2Next(TeacherNewHomeActivity.class);
				}

			}
		});

		B_T_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TextView tv = new TextView(UserSettingActivity.this);
				tv.setText("  退出"
						+ getResources().getString(com.qihoo.jia.R.string.app_name)
						+ "将无法接收通知，你确定要退出？");
				tv.setTextColor(Color.WHITE);
				tv.setPadding(10, 2, 3, 2);
				tv.setTextSize(18);

				// Only the positive button sends the logout request; its outcome is handled under
				// id 2.
				ShowCustomDialog.Builder builer = new ShowCustomDialog.Builder(
						UserSettingActivity.this)
						.setTitle("退出提醒")
						.setMessage("退出智校星将无法接收通知，你确定要退出？")
						.setPositiveButton("确定退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
												1);
										curNetTask = new HttpClientPost(2,
												UserSettingActivity.this,
												nameValuePairs)
												.execute(new String[] { INFO.url_Logout });
									}

								})

						.setNegativeButton("继续查看",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Dismissing here sends nothing and leaves the user signed
										// in.
										dialog.dismiss();
									}
								});

				Dialog dialog = builer.createCustomDialog();
				dialog.show();

			}
		});

	}

	private void initView() {
		pwd = (RelativeLayout) findViewById(R.id.rel_update_pwd);
		pwd.setOnClickListener(this);
		moble = (RelativeLayout) findViewById(R.id.rel_change_phone);
		moble.setOnClickListener(this);
		rel_user_money = (RelativeLayout) findViewById(R.id.rel_user_money);
		rel_user_money.setOnClickListener(this);
		rel_about = (RelativeLayout) findViewById(R.id.rel_about);
		rel_about.setOnClickListener(this);
		// This row keeps no field; onClick still routes it by id.
		findViewById(R.id.rel_change_mail).setOnClickListener(this);

		home_user_img = (ImageView) findViewById(R.id.home_user_img);
		home_user_img.setOnClickListener(this);
		// This needs userRole, so onCreate must read the role before calling initView.
		UIUtil.setRoleImg(userRole, home_user_img);

		user_name = (TextView) findViewById(R.id.user_name);
		user_school = (TextView) findViewById(R.id.user_school);
		user_class = (TextView) findViewById(R.id.user_class);

		user_RealName = sharedPreferences.getString("RealName", "");
		user_Userinfo = sharedPreferences.getString("Userinfo", "");
		schoolName = sharedPreferences.getString("SchoolName", "");

		user_name.setText(user_RealName);
		user_class.setText(user_Userinfo);
		user_school.setText(schoolName);

		moble_text = (TextView) findViewById(R.id.moble_get);// 获取注册的号码

		B_T_logout = (Button) findViewById(R.id.set_exit);

		ckb_on_off = (CheckBox) findViewById(R.id.ckb_on_off);

		// 隐私保护
		if (INFO.user_Private == 1) {
			// The state is set before the listener is attached, so the initial value sends no
			// request.
			ckb_on_off.setChecked(true);
			on0ff = "1";

		} else {
			ckb_on_off.setChecked(false);
			on0ff = "0";
		}

		ckb_on_off
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// Time in ms of the last request this listener sent.
					long lastClick;

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Changes within 500 ms of the last sent request are undone and send
						// nothing. lastClick starts at 0, so the first change always goes through.
						if ((System.currentTimeMillis() - lastClick) <= 500) {
							showToast("duang，您点的有点快哦!");
							// The listener is detached while the box is reverted; otherwise the
							// revert would call it again inside the same 500 ms window and undo
							// itself.
							buttonView.setOnCheckedChangeListener(null);
							buttonView.setChecked(!isChecked);
							buttonView.setOnCheckedChangeListener(this);
							return;
						}
						if (isChecked) {
							on0ff = "1";

						} else {
							on0ff = "0";
						}

						// The timestamp is taken after sending, so the 500 ms window counts from
						// the request.
						setPrivacy(on0ff);
						lastClick = System.currentTimeMillis();

					}
				});

	}

	/**
	 * Sends one "private" pair under id 1; the server's answer is applied in onSuccess.
	 */
	private void setPrivacy(String on0ff) {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("private", on0ff));

		new HttpClientPost(NET_UPDATE_PRIVATE, this, pair)
				.execute(new String[] { INFO.url_UpdatePrivate });

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads INFO.user_TelMobile each time the activity comes back from the stopped state.
		getUIshow();
	}

	private void getUIshow() {
		moble_text.setText(INFO.user_TelMobile);
		Log.i("[UserSetting]", "regist_moble:" + INFO.user_TelMobile);
	}

	@Override
	public void onSuccess(int id, String result) {

		// Any id other than 1 falls to the logout branch, so id 2 is handled there.
		if (NET_UPDATE_PRIVATE == id) {

			Gson gson = new Gson();
			Msg msg = gson.fromJson(result, Msg.class);
			// On code 1 the cached flag is set from on0ff, the value last sent. Any other code
			// leaves INFO.user_Private unchanged.
			if (msg.code == 1) {

				if ("1".equals(on0ff)) {
					INFO.user_Private = 1;
					// CompoundButton only notifies its listener when the state actually changes,
					// so this call sends nothing when the box already matches on0ff.
					ckb_on_off.setChecked(true);
				} else {
					INFO.user_Private = 0;
					ckb_on_off.setChecked(false);
				}

			}

		} else {

			// The password and user key are emptied and notices switched off; each edit is
			// committed separately.
			sharedPreferences.edit().putString("Password", "").commit();
			sharedPreferences.edit().putString("User_Key", "").commit();
			sharedPreferences.edit().putString("ReceiveNotice", "false")
					.commit();

			yxwApplication.finishAll();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

		}

	}

	/**
	 * A failed logout request (id 2) runs the same local sign-out as a successful one, so the user
	 * still ends up on the login screen. Other failures go to BaseActivity.
	 */
	@Override
	public void onException(int id, int httpCode, String error, String url) {

		if (id == 2) {

			sharedPreferences.edit().putString("Password", "").commit();
			sharedPreferences.edit().putString("User_Key", "").commit();
			sharedPreferences.edit().putString("ReceiveNotice", "false")
					.commit();

			yxwApplication.finishAll();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			super.onException(id, httpCode, error, url);
		}

	}

	/**
	 * Neither request shows a progress dialog.
	 */
	@Override
	public void onPreUIProcess(int id) {

	}

	/**
	 * Each get*Setting helper starts one settings activity with an explicit intent; onClick
	 * chooses one by row id.
	 */
	public void getSetting() {
		Intent i = new Intent(this, PWDActivity.class);
		startActivity(i);
	}

	public void getMailSetting() {
		Intent i = new Intent(this, MailActivity.class);
		startActivity(i);
	}

	// 再按一次退出程序
	@Override
	public void onBackPressed() {

		// For example, a press at 0 ms shows the toast and a second press at 1500 ms ends the
		// process; a second press at 2500 ms finds the flag cleared and only shows the toast
		// again.
		if (!mIsPrepare2Exit) {
			// prepare to exit
			mIsPrepare2Exit = true;
			showToast("再按一次退出程序");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mIsPrepare2Exit = false;
				}
			}, 2000);
		} else {

			int pid = android.os.Process.myPid(); // 获取进程
			android.os.Process.killProcess(pid); // 杀死后台进程
			super.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

		}

	}

	public void getMobleSetting() {
		Intent i = new Intent(this, MobileActivity.class);
		startActivity(i);
	}

	public void getAboutSetting() {
		Intent i = new Intent(this, AboutActivity.class);
		startActivity(i);
	}

	public void getAccountSetting() {
		Intent i = new Intent(this, MineAccountFrgAct.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		switch (viewId) {

		// Student role opens the parent info editor; every other role opens the teacher info
		// editor.
		case R.id.home_user_img:

			if (userRole.equals(INFO.user_Role_Student)) {
				loadNext(SetParentsInfoActivity.class);
			} else {
				loadNext(SetTechInfoActivity.class);
			}
			break;

		case R.id.rel_user_money:
			getAccountSetting();

			break;

		case R.id.rel_update_pwd:
			getSetting();
			break;

		case R.id.rel_change_phone:
			getMobleSetting();
			break;

		case R.id.rel_about:
			getAboutSetting();
			break;

		case R.id.rel_change_mail:
			getMailSetting();
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}

	}

}
