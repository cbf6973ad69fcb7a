/*
 * Serves as a menu page whose five tappable rows each open a study-related screen, except one row
 * that only shows a short toast. BaseFragment supplies the layout hooks: onInitLoadContentView
 * caches the host activity and returns the layout id, onProcessContentView binds each row to this
 * fragment as its click listener, and onClick routes by view id.
 */
package com.telrivik.zxx.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.screen.study.HomeWorkListActivity;
import com.telrivik.zxx.screen.study.ScheduleFrgAct;
import com.telrivik.zxx.screen.study.ScoreExpandableListActivity;
import com.telrivik.zxx.screen.study.VoteMListAct;

public class PTFragment2 extends BaseFragment implements View.OnClickListener {

	/**
	 * Host activity, assigned only in onInitLoadContentView; the Toast and the Intent in onClick
	 * rely on that having run first.
	 */
	private Context mContext;
	private RelativeLayout rl_homework,rl_score,rl_book,rl_schedule,rl_vote;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_homework://作业列表
			loadNext(HomeWorkListActivity.class);
			break;
		case R.id.rl_vote:
			loadNext(VoteMListAct.class);
			break;
		case R.id.rl_score://成绩
			loadNext(ScoreExpandableListActivity.class);
			break;
		case R.id.rl_book:
			Toast.makeText(mContext,"努力开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_schedule://日程
			// This row is opened with a plain explicit Intent and startActivity instead of
			// loadNext, unlike the other rows.
			Intent intent=new Intent(mContext,ScheduleFrgAct.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onInitFragment(Bundle savedInstanceState) {}
	
	@Override
	protected int onInitLoadContentView() {
		mContext=getActivity();
		return R.layout.zxx_p_frg_2;
	}

	@Override
	protected void onProcessContentView(View view) {
		rl_homework=(RelativeLayout)view.findViewById(R.id.rl_homework);
		rl_homework.setOnClickListener(this);
		rl_score=(RelativeLayout)view.findViewById(R.id.rl_score);
		rl_score.setOnClickListener(this);
		rl_book=(RelativeLayout)view.findViewById(R.id.rl_book);
		rl_book.setOnClickListener(this);
		rl_schedule=(RelativeLayout)view.findViewById(R.id.rl_schedule);
		rl_schedule.setOnClickListener(this);
		rl_vote=(RelativeLayout)view.findViewById(R.id.rl_vote);
		rl_vote.setOnClickListener(this);
	}

}
