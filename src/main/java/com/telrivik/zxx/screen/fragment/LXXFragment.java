/*
 * Home page for the study features. In onProcessContentView, xUtils ViewUtils fills the annotated
 * TextViews from the layout, and each one gets this fragment as its click listener. onClick maps
 * the clicked view id to an activity opened through loadNext. The books entry opens nothing and
 * only shows a short toast, and onInitFragment does no work.
 */
package com.telrivik.zxx.screen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.screen.communication.Sky_driver_ListActivity;
import com.telrivik.zxx.screen.study.HomeWorkListActivity;
import com.telrivik.zxx.screen.study.ScheduleFrgAct;
import com.telrivik.zxx.screen.study.ScoreExpandableListActivity;

/**
 * 首页---》乐学宣主页面
 */

public class LXXFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;


    // 作业
    @ViewInject(R.id.home_txt_homework)
    private TextView home_txt_homework;

    // 成绩
    @ViewInject(R.id.home_txt_score)
    private TextView home_txt_score;

    // 网盘
    @ViewInject(R.id.home_txt_network)
    private TextView home_txt_network;

    //典籍
    @ViewInject(R.id.home_txt_books)
    private TextView home_txt_books;

    //课表
    @ViewInject(R.id.home_txt_timetable)
    private TextView home_txt_timetable;


    @Override
    protected int onInitLoadContentView() {

        // Context kept for the toast shown in onClick.
        mContext = this.getActivity();
        return R.layout.activity_main_lxx;
    }

    @Override
    protected void onProcessContentView(View view) {
        // Injection must run before the setOnClickListener calls below, because the annotated
        // fields stay null until then.
        ViewUtils.inject(this, view); //注入view和事件

        home_txt_homework.setOnClickListener(this);
        home_txt_score.setOnClickListener(this);
        home_txt_books.setOnClickListener(this);
        home_txt_timetable.setOnClickListener(this);
        home_txt_network.setOnClickListener(this);
    }

    @Override
    protected void onInitFragment(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.home_txt_homework:
                loadNext(HomeWorkListActivity.class);
                break;
            case R.id.home_txt_score:
                loadNext(ScoreExpandableListActivity.class);
                break;
            case R.id.home_txt_books:
                Toast.makeText(mContext, "努力开发中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.home_txt_timetable:
                loadNext(ScheduleFrgAct.class);
                break;
            case R.id.home_txt_network:
                loadNext(Sky_driver_ListActivity.class);
                break;

        }
    }
}
