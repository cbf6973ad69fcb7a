/*
 * Teacher home screen: it fills the header from values saved in shared preferences, wires each
 * shortcut to the screen it opens, and reloads the first notice line from the server on every
 * resume. The result comes back through onSuccess under NET_HOME_NEW, which writes notice_first
 * into home_txt_notice. The settings shortcut also closes this screen.
 */
package com.telrivik.zxx.screen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Home;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.screen.communication.KaoqinActivity;
import com.telrivik.zxx.screen.communication.MemberActivity;
import com.telrivik.zxx.screen.communication.NewActivity;
import com.telrivik.zxx.screen.communication.NoticeListActivity;
import com.telrivik.zxx.screen.communication.Sky_driver_ListActivity;
import com.telrivik.zxx.screen.growing.LookMainActivity;
import com.telrivik.zxx.screen.life.ExerciseActivity;
import com.telrivik.zxx.screen.life.VacateActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;
import com.telrivik.zxx.screen.study.HomeWorkListActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 教师首页（与家长首页 ParentsOneHomeActivity 对应）
 */
public class TeacherNewHomeActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener {

	/**
	 * Request id passed to HttpClientPost and matched in onSuccess; it is the only request this
	 * screen sends.
	 */
	private static final int NET_HOME_NEW = 1;
	private TextView home_txt_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxx_teacher_index);
		// Each value is read under a fixed key and falls back to an empty string when missing, so
		// the header shows a blank instead of failing.
		SharedPreferences sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		((TextView) findViewById(R.id.user_name)).setText(sharedPreferences.getString("RealName", ""));
		((TextView) findViewById(R.id.user_class)).setText(sharedPreferences.getString("Userinfo", ""));
		((TextView) findViewById(R.id.user_school)).setText(sharedPreferences.getString("SchoolName", ""));
		UIUtil.setRoleImg(sharedPreferences.getString("User_Role", ""), (ImageView) findViewById(R.id.home_user_img));
		home_txt_notice = (TextView) findViewById(R.id.home_txt_notice);
		// Each view in this array gets this activity as its click listener; adding a shortcut
		// means adding its id here and a case in onClick.
		int[] ids = { R.id.home_set_img, R.id.txt_notice_more, R.id.home_txt_xinwen, R.id.home_txt_huodong,
				R.id.home_txt_qingjia, R.id.home_txt_baobiao, R.id.home_txt_homework, R.id.home_txt_contacts,
				R.id.home_txt_network, R.id.rl_office_look };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume rather than once in onCreate, so the notice line is fresh after
		// returning from another screen; the task is kept in curNetTask.
		curNetTask = new HttpClientPost(NET_HOME_NEW, this, new ArrayList<NameValuePair>()).execute(INFO.url_home);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_set_img:// 设置
			loadNext(UserSettingActivity.class);
			// Only this case finishes the home screen, so going back from settings does not land
			// here.
			finish();
			break;
		case R.id.txt_notice_more:// 通知——更多
			loadNext(NoticeListActivity.class, new String[] { "type", "" }, new String[] { "nOrw", "n" });
			break;
		case R.id.home_txt_xinwen:// 新闻
			loadNext(NewActivity.class);
			break;
		case R.id.home_txt_huodong:// 活动
			loadNext(ExerciseActivity.class);
			break;
		case R.id.home_txt_qingjia:// 请假
			loadNext(VacateActivity.class);
			break;
		case R.id.home_txt_baobiao:// 考勤报表
			loadNext(KaoqinActivity.class);
			break;
		case R.id.home_txt_homework:// 作业
			loadNext(HomeWorkListActivity.class);
			break;
		case R.id.home_txt_contacts:// 通讯录
			loadNext(MemberActivity.class);
			break;
		case R.id.home_txt_network:// 家校网络
			loadNext(Sky_driver_ListActivity.class);
			break;
		case R.id.rl_office_look:// 看班级
			loadNext(LookMainActivity.class);
			break;
		}
	}

	@Override
	public void onPreUIProcess(int id) {
	}

	@Override
	public void onSuccess(int id, String result) {
		if (NET_HOME_NEW == id) {
			// The whole reply is parsed into Home, but only notice_first is used.
			Home home = new Gson().fromJson(result, Home.class);
			home_txt_notice.setText(home.notice_first);
		}
	}
}
