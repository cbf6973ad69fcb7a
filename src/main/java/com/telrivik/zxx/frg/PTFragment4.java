/*
 * Serves as a menu page for growth features with four rows: two open screens through loadNext and
 * two only show a short toast. The layout hook caches the host activity, the view hook wires each
 * row to this fragment, and onClick switches on the view id.
 */
package com.telrivik.zxx.frg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.screen.growing.GrowMainActivity;
import com.telrivik.zxx.screen.growing.LookMainActivity;

public class PTFragment4 extends BaseFragment implements View.OnClickListener {

	/**
	 * Assigned in onInitLoadContentView and used as the Toast context in onClick.
	 */
	private Context mContext;
	private RelativeLayout rl_pic,rl_grow,rl_track,rl_look;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_pic:
			Toast.makeText(mContext,"努力开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_track:
			Toast.makeText(mContext,"努力开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_grow:
			loadNext(GrowMainActivity.class);
			Toast.makeText(mContext,"努力开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_look://亲友看班级
			loadNext(LookMainActivity.class);
			break;
		}
	}

	
	@Override
	protected void onInitFragment(Bundle savedInstanceState) {}
	
	@Override
	protected int onInitLoadContentView() {
		mContext=getActivity();
		return R.layout.zxx_p_frg_4;
	}

	@Override
	protected void onProcessContentView(View view) {
		// Each cast assumes the layout declares these ids as RelativeLayout; any other view type
		// would throw ClassCastException.
		rl_pic=(RelativeLayout)view.findViewById(R.id.rl_pic);
		rl_pic.setOnClickListener(this);
		rl_grow=(RelativeLayout)view.findViewById(R.id.rl_grow);
		rl_grow.setOnClickListener(this);
		rl_track=(RelativeLayout)view.findViewById(R.id.rl_track);
		rl_track.setOnClickListener(this);
		rl_look=(RelativeLayout)view.findViewById(R.id.rl_look);
		rl_look.setOnClickListener(this);
		
	}

}
