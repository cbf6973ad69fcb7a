/*
 * Home page for a user. onProcessContentView finds the views and registers clicks, and
 * onInitFragment fills the name, class info, school and role image from SharedPreferences. Each
 * onResume posts the user key to the home URL. onSuccess parses the reply into a Home object to
 * show the latest notice title, the unread dot and the school arrival and leaving times, and it
 * keeps the notice ids used when the notice title is tapped. onClick opens the matching screen for
 * each tapped view, while errors and pre-request callbacks do nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.model.Home;
import com.telrivik.zxx.model.Notice;
import com.telrivik.zxx.screen.ParentsViewPagerActivity;
import com.telrivik.zxx.screen.communication.KaoqinActivity;
import com.telrivik.zxx.screen.communication.NewActivity;
import com.telrivik.zxx.screen.communication.NoticeDetailActivity;
import com.telrivik.zxx.screen.communication.NoticeListActivity;
import com.telrivik.zxx.screen.life.ExerciseActivity;
import com.telrivik.zxx.screen.life.VacateActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页---》乐学友主页面
 */

public class LXYFragment extends BaseFragment implements View.OnClickListener, HttpTaskListener {

    private Context context;
    // 考勤
    private RelativeLayout rl_jz;

    // 未读红点
    private ImageView img_red;


    private boolean mIsPrepare2Exit = false;

    // 公告栏  左下
    private TextView home_txt_notice, txt_notice_more;

    // 用户（学生）姓名
    private TextView user_name;
    // 学校
    private TextView user_school;
    // 班级
    private TextView user_class;

    // 进校时间
    private TextView arrive_time;
    // 离校时间
    private TextView left_time;

    // 老师通告
    private TextView teacher_inform;
    // 乐学讯
    private TextView home_txt_xinwen;
    // 活动
    private TextView home_txt_huoodng;
    // 请假
    private TextView home_txt_qingjia;

    // 身份图片标识
    private ImageView home_user_img;


    /**
     * notice_id and user_notice_id keep their last non-empty server values; both are parsed as
     * integers when the notice title is tapped.
     */
    private String notice_id = "";
    // 公告
    private String user_notice_id = "";

    private String notice_text = "";

    private SharedPreferences sharedPreferences = null;
    // 用户的真实姓名
    private String user_RealName;
    // 用户信息
    private String user_Userinfo;
    // 用户身份
    private String userRole;
    // 学校名称
    private String schoolName;


    /**
     * Tag for the single home request, matched in onSuccess.
     */
    private final static int NET_HOME_NEW = 1;


    /**
     * Copied from Home.notice_readed; 0 shows the red dot and any other value hides it.
     */
    private int notice_readed = 0;


    @Override
    protected int onInitLoadContentView() {
        context = this.getActivity();
        return R.layout.activity_main_lxy;
    }

    @Override
    protected void onProcessContentView(View view) {

        // 请假打卡
        rl_jz = (RelativeLayout) view.findViewById(R.id.rl_jz);
        rl_jz.setOnClickListener(this);
        // 公告栏更多
        txt_notice_more = (TextView) view.findViewById(R.id.txt_notice_more);
        txt_notice_more.setOnClickListener(this);
        //未读红点
        img_red = (ImageView) view.findViewById(R.id.img_002);
        // 公告栏标题
        home_txt_notice = (TextView) view.findViewById(R.id.home_txt_notice);
        home_txt_notice.setOnClickListener(this);
        // 用户姓名
        user_name = (TextView) view.findViewById(R.id.user_name);
        // 学校
        user_school = (TextView) view.findViewById(R.id.user_school);
        // 班级
        user_class = (TextView) view.findViewById(R.id.user_class);
        // 到校时间
        arrive_time = (TextView) view.findViewById(R.id.txt_arrive_time);
        // 离校时间
        left_time = (TextView) view.findViewById(R.id.txt_left_time);
        // 乐学讯
        home_txt_xinwen = (TextView) view.findViewById(R.id.home_txt_xinwen);
        home_txt_xinwen.setOnClickListener(this);
        // 活动
        home_txt_huoodng = (TextView) view.findViewById(R.id.home_txt_huoodng);
        home_txt_huoodng.setOnClickListener(this);
        // 请假
        home_txt_qingjia = (TextView) view.findViewById(R.id.home_txt_qingjia);
        home_txt_qingjia.setOnClickListener(this);
        // 学习、生活、成长
        view.findViewById(R.id.home_txt_parents).setOnClickListener(this);
        // 设置
        view.findViewById(R.id.home_set_img).setOnClickListener(this);
        // 用户身份图片标识
        home_user_img = (ImageView) view.findViewById(R.id.home_user_img);

    }

    @Override
    protected void onInitFragment(Bundle savedInstanceState) {

        // Keys missing from the preferences come back as empty strings, so the matching text views
        // are set to empty text.
        sharedPreferences = this.getActivity().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);


        // 用户的真实姓名
        user_RealName = sharedPreferences.getString("RealName", "");


        // 用户信息
        user_Userinfo = sharedPreferences.getString("Userinfo", "");

        // 学校名称
        schoolName = sharedPreferences.getString("SchoolName", "");

        // 用户的姓名
        user_name.setText(user_RealName);

        // 用户信息
        user_class.setText(user_Userinfo);
        // 学校
        user_school.setText(schoolName);


        // 用户身份
        userRole = sharedPreferences.getString("User_Role", "");

        // userRole is also reused as the role of the Notice opened from the notice title.
        UIUtil.setRoleImg(userRole, home_user_img);
    }


    private void initData() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("key", INFO.user_Key));

        // Called from onResume, so the notice and school times refresh each time the page returns
        // to view; no loading dialog is shown, and a failure leaves the old values on screen.
        new HttpClientPost(NET_HOME_NEW, this, nameValuePairs).execute(INFO.url_home);
    }

    @Override
    public void onResume() {
        super.onResume();

        initData();

    }

    @Override
    public void onSuccess(int id, String result) {
        switch (id) {
            // 乐学宣首页
            case NET_HOME_NEW:
                Log.d("van", result);
                // Null or empty replies change nothing.
                if (result != null && !result.equals("")) {
                    Gson mGson = new Gson();
                    Home home = mGson.fromJson(result, Home.class);
                    // notice_first is written whatever it holds, while the times and ids below
                    // change only when the reply has a non-empty value, so an empty field keeps
                    // the previous screen or stored value.
                    if (home != null) {
                        // 最新的一条公告
                        home_txt_notice.setText(home.notice_first);

                        notice_readed = home.notice_readed;
                        if (notice_readed == 0) { //1 是已读
                            img_red.setVisibility(View.VISIBLE);
                        } else {
                            img_red.setVisibility(View.GONE);
                        }

                        // 进校时间
                        if (!TextUtils.isEmpty(home.in_school_time)) {
                            arrive_time.setText(home.in_school_time);
                        }
                        // 离校时间
                        if (!TextUtils.isEmpty(home.out_school_time)) {
                            left_time.setText(home.out_school_time);
                        }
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
                break;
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
            // 请假打卡
            case R.id.rl_jz:
                loadNext(KaoqinActivity.class);
                break;
            // 公告栏更多
            case R.id.txt_notice_more:

                // Opens the notice list with "type" empty and "nOrw" set to "n", the same marker
                // the notice-detail bundle below carries.
                loadNext(NoticeListActivity.class, new String[]{"type", ""}, new String[]{"nOrw", "n"});
                break;

            // 公告栏
            case R.id.home_txt_notice:

                // Opens the detail only after a reply has supplied a notice id; notice_id must be
                // numeric for Integer.parseInt, and user_notice_id is added only when present. The
                // Notice goes into the bundle as a Serializable together with the stored role.
                if (!TextUtils.isEmpty(notice_id)) {
                    Notice notice = new Notice();
                    notice.id = Integer.parseInt(notice_id);
                    notice.role = userRole;
                    if (!TextUtils.isEmpty(user_notice_id)) {
                        notice.user_notice_id = Integer.parseInt(user_notice_id);
                    }

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("notice", notice);
                    mBundle.putString("nOrw", "n");

                    Intent mIntent = new Intent(context, NoticeDetailActivity.class);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
                break;

            // 乐学讯
            case R.id.home_txt_xinwen:
                loadNext(NewActivity.class);

                break;
            // 活动
            case R.id.home_txt_huoodng:
                loadNext(ExerciseActivity.class);
                break;
            // 请假
            case R.id.home_txt_qingjia:
                loadNext(VacateActivity.class);
                break;
            // 学习、生活、成长
            case R.id.home_txt_parents:
                loadNext(ParentsViewPagerActivity.class);
                break;
            // 设置
            case R.id.home_set_img:
                loadNext(UserSettingActivity.class);
                break;
        }
    }
}
