/*
 * Shows the home screen for a parent-type user. The header is filled once from values saved in
 * shared preferences, while the latest notice and the arrival and departure times come from a
 * server request made in every onResume. Clicks on the tiles and header items open the matching
 * screens through the base class's loadNext helper. The response returns through onSuccess, where
 * the request id tells this call apart from others, and is parsed with Gson into a Home object.
 * Back must be pressed twice within two seconds to leave.
 */
package com.telrivik.zxx.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.telrivik.zxx.screen.life.LifeRecipeAct;
import com.telrivik.zxx.screen.life.VacateActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParentsOneHomeActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener {
	/**
	 * Static, so the reference is shared by all instances and replaced each time onCreate runs.
	 */
	private static SharedPreferences sharedPreferences = null;
	private ImageView imgSet;// 设置按钮
	private Context context;
	private RelativeLayout rl_jz; // 进中按钮
	private TextView home_txt_news; // 校园新闻
	private TextView home_txt_notice;
	private TextView home_txt_network; // 家校网络
	private TextView home_txt_contacts; // 校园通讯录
	private TextView home_txt_meal;// 谍友菜谱
	private TextView home_txt_look;// 成长档案
	private TextView home_txt_qingjia; // 学生请假
	private ImageView userImg;
	private TextView user_name;
	private TextView user_school;
	private TextView user_class;
	private TextView arrive_time;
	private TextView left_time;
	private String user_Userinfo;// 年级班级
	private String user_RealName;// 真实姓名
	private String schoolName;// 学校名称
	private TextView txt_notice_more;
	private TextView teacher_inform;

	private static final int NET_HOME_NEW = 1;

	private boolean mIsPrepare2Exit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxx_parents_index);
		// Preferences must be loaded before initView, which reads the name, class and school from
		// them.
		sharedPreferences = getSharedPreferences(
				INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		context = ParentsOneHomeActivity.this;
		initView();
	}

	private void initView() {
		rl_jz = (RelativeLayout) findViewById(R.id.rl_jz);
		rl_jz.setOnClickListener(this);

		// 通知
		txt_notice_more = (TextView) findViewById(R.id.txt_notice_more);//老师通知
		txt_notice_more.setOnClickListener(this);// 老师通知
		home_txt_notice = (TextView) findViewById(R.id.home_txt_notice);

		// 设置界面
		imgSet = (ImageView) findViewById(R.id.home_set_img);
		imgSet.setOnClickListener(this);

		// 个人信息设置
		userImg = (ImageView) findViewById(R.id.home_user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		user_school = (TextView) findViewById(R.id.user_school);
		user_class = (TextView) findViewById(R.id.user_class);
		arrive_time = (TextView) findViewById(R.id.txt_arrive_time);
		left_time = (TextView) findViewById(R.id.txt_left_time);

		// 用户名显示（真实姓名）
		user_RealName = sharedPreferences.getString(
				"RealName", "");
		// 用户名显示（年级班级）
		user_Userinfo = sharedPreferences.getString(
				"Userinfo", "");
		// 用户名显示（学校名称）
		schoolName = sharedPreferences.getString(
				"SchoolName", "");
		user_name.setText(user_RealName);
		user_class.setText(user_Userinfo);
		user_school.setText(schoolName);

		home_txt_news = (TextView) findViewById(R.id.home_txt_news);// 校园新闻
		home_txt_news.setOnClickListener(this);
		home_txt_network = (TextView) findViewById(R.id.home_txt_network);// 家校网络
		home_txt_network.setOnClickListener(this);
		home_txt_contacts = (TextView) findViewById(R.id.home_txt_contacts);// 校园通讯录
		home_txt_contacts.setOnClickListener(this);
		home_txt_meal = (TextView) findViewById(R.id.home_txt_meal);// 谍友菜谱
		home_txt_meal.setOnClickListener(this);
		home_txt_look = (TextView) findViewById(R.id.home_txt_look);// 成长档案
		home_txt_look.setOnClickListener(this);
		home_txt_qingjia = (TextView) findViewById(R.id.home_txt_qingjia);// 请假
		home_txt_qingjia.setOnClickListener(this);
	}

	private void initData() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The key comes from a static field on INFO rather than from preferences, so whatever
		// value that field holds at resume time is what gets sent.
		nameValuePairs.add(new BasicNameValuePair("key",
				INFO.user_Key));
		curNetTask = new HttpClientPost(NET_HOME_NEW, ParentsOneHomeActivity.this,
				nameValuePairs).execute(new String[] { INFO.url_home });
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_txt_network:// 家校网络
			loadNext(Sky_driver_ListActivity.class);
			break;
		case R.id.home_set_img:// 设置
			loadNext(UserSettingActivity.class);
			// This activity finishes after opening settings, so leaving the settings screen does
			// not return here.
			finish();
			break;
		case R.id.rl_jz:// 进中
			loadNext(KaoqinActivity.class);
			break;
		case R.id.txt_notice_more: // 老师通知——更多
			// Extra key/value pairs passed to loadNext; nOrw set to n is the value this screen
			// sends to the notice list.
			loadNext(NoticeListActivity.class, new String[] { "type", "" },
					new String[] { "nOrw", "n" });
			break;
		case R.id.home_txt_qingjia: // 学生请假
			loadNext(VacateActivity.class);
			break;
		case R.id.home_txt_meal:
			loadNext(LifeRecipeAct.class); // 谍碟饮食
			break;

		case R.id.home_txt_contacts:
			loadNext(MemberActivity.class); // 校园通讯录
			break;

		case R.id.home_txt_news:// 校园新闻
			loadNext(NewActivity.class);
			break;
		case R.id.home_txt_look:
			loadNext(LookMainActivity.class); // 成长档案
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The first press arms the flag and shows a hint; after 2000 ms the posted runnable clears
		// it, so only a second press inside that window reaches the process kill.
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
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}

	@Override
	public void onPreUIProcess(int id) {

	}

	@Override
	public void onSuccess(int id, String result) {
		// Responses for other request ids are ignored, and a null or empty body leaves the current
		// text unchanged.
		if (NET_HOME_NEW == id) {
			Log.d("van", result);
			if (result == null || result.equals("")) {

			} else {
				Gson mGson = new Gson();
				Home home = mGson.fromJson(result, Home.class);
				// A null result from Gson skips the update, leaving the previous values on screen.
				if (home != null) {
					home_txt_notice.setText(home.notice_first);
					arrive_time.setText(home.in_school_time);
					left_time.setText(home.out_school_time);
				}
			}
		}
	}
}
