/*
 * Student home screen: onProcessContentView finds the views and routes their clicks to onClick,
 * and onInitFragment fills the name, class, school and role avatar once from SharedPreferences.
 * Every onResume posts INFO.user_Key to INFO.url_home. onSuccess parses the reply as Home, shows
 * the first notice, toggles the unread red dot and keeps the notice ids. Those ids are what a tap
 * on the notice text needs to open NoticeDetailActivity, while the other rows open their screens
 * through loadNext.
 */
package com.telrivik.zxx.screen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.model.Home;
import com.telrivik.zxx.model.Notice;
import com.telrivik.zxx.screen.communication.KaoqinActivity;
import com.telrivik.zxx.screen.communication.NewActivity;
import com.telrivik.zxx.screen.communication.NoticeDetailActivity;
import com.telrivik.zxx.screen.communication.NoticeListActivity;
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
import org.apache.http.message.BasicNameValuePair;

/**
 * [学员个人中心]
 */
public class TLXYFragment extends BaseFragment implements View.OnClickListener,HttpTaskListener {

	private boolean mIsPrepare2Exit = false;
	/**
	 * 个人头像
	 */
	private ImageView home_user_img;

	/**
	 * 个人中心部分    和姓名+聘用类型+学校
	 */
	private TextView user_name,user_school,user_class;
	private String user_RealName,user_Userinfo,schoolName;
	private SharedPreferences sharedPreferences = null;

	private TextView home_txt_notice;// 学生通知文字展示

	private TextView home_txt_qingjia, home_txt_huoodng, home_txt_baobiao, home_txt_xinwen, teacher_inform,home_txt_homework;

	private ImageView img_red;
	
	private TextView txt_notice_more;// 通知公告的更多
	
	private Context context;
	
	/**
	 * 通知是否已读，0 表示未读
	 */
	private int notice_readed=0;
	
	//资讯网络请求的请求码 
	private static final int NET_HOME_NEW = 0x01;

	/**
	 * 角色相关信息
	 */
	private String userRole;
	
	/**
	 * Filled from the home reply; while notice_id is empty, tapping the notice text does nothing.
	 */
	private String notice_id="";
	private String user_notice_id="";
	private String notice_text="";
	@Override
	protected int onInitLoadContentView() {
		return R.layout.activity_main_tlxy;
	}

	@Override
	protected void onProcessContentView(View v) {
		// Kept for building the notice-detail Intent in onClick.
		context = getActivity();
		txt_notice_more = (TextView) v.findViewById(R.id.txt_notice_more);
		txt_notice_more.setOnClickListener(this);
		
		home_txt_notice = (TextView) v.findViewById(R.id.home_txt_notice);
		home_txt_notice.setOnClickListener(this);
		
		user_name = (TextView) v.findViewById(R.id.user_name);// 用户名
		user_school = (TextView) v.findViewById(R.id.user_school);// 隶属学校
		user_class = (TextView) v.findViewById(R.id.user_class);// 用户所在的类型

		img_red = (ImageView) v.findViewById(R.id.img_002);
		home_txt_xinwen = (TextView) v.findViewById(R.id.home_txt_xinwen);
		home_txt_xinwen.setOnClickListener(this);

		home_txt_huoodng = (TextView) v.findViewById(R.id.home_txt_huodong);
		home_txt_huoodng.setOnClickListener(this);

		home_txt_qingjia = (TextView) v.findViewById(R.id.home_txt_qingjia);
		home_txt_qingjia.setOnClickListener(this);

		home_txt_baobiao = (TextView) v.findViewById(R.id.home_txt_baobiao);
		home_txt_baobiao.setOnClickListener(this);
		// 作业
		home_txt_homework = (TextView) v.findViewById(R.id.home_txt_homework);
		home_txt_homework.setOnClickListener(this);
		// 设置
		v.findViewById(R.id.home_set_img).setOnClickListener(this);
		
		home_user_img = (ImageView) v.findViewById(R.id.home_user_img);
	}

	@Override
	protected void onInitFragment(Bundle savedInstanceState) {
		sharedPreferences = getActivity().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// 设置用户姓名和所属学校
		user_RealName = sharedPreferences.getString("RealName", "");
		user_Userinfo = sharedPreferences.getString("Userinfo", "");
		schoolName = sharedPreferences.getString("SchoolName", "");
		user_name.setText(user_RealName);
		user_class.setText(user_Userinfo);
		user_school.setText(schoolName);
		
		//获取到用户的角色 
		userRole = sharedPreferences.getString("User_Role", "");
		//根据角色设置头像
		UIUtil.setRoleImg(userRole, home_user_img);
	}
	
	/**
	 * The reply comes back through onSuccess under NET_HOME_NEW. onException is empty, so a failed
	 * request leaves the last shown notice and dot unchanged.
	 */
	private void initData() {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("key", INFO.user_Key));
		new HttpClientPost(NET_HOME_NEW, this, list).execute(new String[] { INFO.url_home });
	}


	@Override
	public void onResume() {
		super.onResume();
		// Refetching on each resume updates the notice preview and red dot after returning from
		// another screen.
		initData();
	}

	@Override
	public void onSuccess(int id, String result) {
		// Only the home request id is handled; any other id is ignored.
		if (NET_HOME_NEW == id) {
			Log.d("van", result);
			// An empty or null body is skipped before Gson, leaving the screen as it was.
			if (result != null && !result.equals("")) {
				Gson mGson = new Gson();
				Home home = mGson.fromJson(result, Home.class);
				if (home != null) {
					home_txt_notice.setText(home.notice_first);
					notice_readed = home.notice_readed;
					
					//未读时显示红点
					if (notice_readed==0) {
						img_red.setVisibility(View.VISIBLE);
					}else {
						img_red.setVisibility(View.GONE);
					}
					
					// Each id is copied only when non-empty, so a blank field does not erase an
					// earlier value. For example, notice_id "12" followed by a reply with "" keeps
					// "12".
					if (!TextUtils.isEmpty(home.notice_id)) {
						notice_id = home.notice_id;
					}

					
					if (!TextUtils.isEmpty(home.user_notice_id)) {
						user_notice_id = home.user_notice_id;
					}
					
					if (!TextUtils.isEmpty(home.notice_text)) {
						notice_text = home.notice_text;
					}
						
				}
			}
		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
	}

	@Override
	public void onPreUIProcess(int id) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_txt_homework:
			loadNext(HomeWorkListActivity.class);
			break;
		case R.id.home_set_img:// 设置
			loadNext(UserSettingActivity.class);
			break;
		case R.id.txt_notice_more:// 通知公告的更多选项
			// Passes the pairs type "" and nOrw "n"; the detail launch below uses the same nOrw
			// "n".
			loadNext(NoticeListActivity.class, new String[] { "type", "" }, new String[] { "nOrw", "n" });
			break;
		case R.id.home_txt_notice:// 通知公告进入详情
			
			//只有确保竟然传了通知的情况下才能进去
			if (!TextUtils.isEmpty(notice_id)) {
				
				Notice notice = new Notice();
				// notice_id must be a decimal integer string, because Integer.parseInt throws
				// NumberFormatException on anything else.
				notice.id = Integer.parseInt(notice_id);
				notice.role = userRole;
				// user_notice_id is optional; when it is empty, the Notice keeps its default value
				// for that field.
				if (!TextUtils.isEmpty(user_notice_id)) {
					notice.user_notice_id = Integer.parseInt(user_notice_id);
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("notice", notice);
				bundle.putString("nOrw", "n");
				Intent intent = new Intent(context, NoticeDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
			
			break;
		case R.id.home_txt_xinwen:// 新闻
			loadNext(NewActivity.class);
			break;
		case R.id.home_txt_qingjia:// 请假
			loadNext(VacateActivity.class);
			break;
		case R.id.home_txt_baobiao:// 考勤报表
			loadNext(KaoqinActivity.class);
			break;
		case R.id.home_txt_huodong:// 活动
			loadNext(ExerciseActivity.class);
			break;
		}
	}
}
