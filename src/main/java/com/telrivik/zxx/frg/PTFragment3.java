/*
 * Serves as a menu page for daily-life features in which each of five rows opens one screen
 * through loadNext. The host activity is cached when the layout id is requested, the rows get this
 * fragment as their click listener once the view is inflated, and onClick picks the target screen
 * by view id.
 */
package com.telrivik.zxx.frg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.screen.life.ExerciseActivity;
import com.telrivik.zxx.screen.life.LifeRecipeAct;
import com.telrivik.zxx.screen.life.VacateActivity;
import com.telrivik.zxx.screen.study.VoteMListAct;
import com.telrivik.zxx.screen.talk.TalkMainActivity;

public class PTFragment3 extends BaseFragment implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout rl_meal,rl_leave,rl_activity_new,rl_talk,rl_vote;

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through with no action, so a new row in the layout needs both a
		// binding in onProcessContentView and a case here.
		switch(v.getId()){
		case R.id.rl_vote:
			loadNext(VoteMListAct.class);
			break;
		case R.id.rl_meal://每日食谱
			loadNext(LifeRecipeAct.class);
			break;
		case R.id.rl_leave://假期申请
			loadNext(VacateActivity.class);
			break;
		case R.id.rl_activity_new:
			loadNext(ExerciseActivity.class);
			break;
		case R.id.rl_talk://教师留言
			loadNext(TalkMainActivity.class);
			break;
		}
	}

	
	@Override
	protected void onInitFragment(Bundle savedInstanceState) {}
	
	@Override
	protected int onInitLoadContentView() {
		mContext=getActivity();
		return R.layout.zxx_p_frg_3;
	}

	/**
	 * Every row id looked up here must exist in the layout; a missing one returns null and the
	 * following setOnClickListener call throws.
	 */
	@Override
	protected void onProcessContentView(View view) {
		rl_meal=(RelativeLayout)view.findViewById(R.id.rl_meal);
		rl_meal.setOnClickListener(this);
		rl_leave=(RelativeLayout)view.findViewById(R.id.rl_leave);
		rl_leave.setOnClickListener(this);
		rl_activity_new=(RelativeLayout)view.findViewById(R.id.rl_activity_new);
		rl_activity_new.setOnClickListener(this);
		rl_talk=(RelativeLayout)view.findViewById(R.id.rl_talk);
		rl_talk.setOnClickListener(this);
		rl_vote=(RelativeLayout)view.findViewById(R.id.rl_vote);
		rl_vote.setOnClickListener(this);
	}

}
