/*
 * Hosts a paged screen with a tab indicator: the pager gets its pages from MineAccFrgAdt and the
 * indicator is bound to that pager. The back button closes the screen with a slide animation.
 */
package com.telrivik.zxx.screen.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.MineAccFrgAdt;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.widget.TabPageIndicator;

public class MineAccountFrgAct extends BaseFragmentAcitivity implements
		View.OnClickListener {

	private Button header_back;
	private TextView header_title;
	private TabPageIndicator consumeIndicator;
	private ViewPager consumePager;
	private MineAccFrgAdt frgAdt;
	/**
	 * Set to this activity in onCreate before initView, which passes it to the adapter.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_mine_account);
		mContext = this;
		initView();
	}

	private void initView() {
		header_back = (Button) findViewById(R.id.header_back_return);
		header_title = (TextView) findViewById(R.id.header_back_title_return);
		header_title.setText("账户充值");
		consumeIndicator = (TabPageIndicator) findViewById(R.id.mine_acc_indicator);
		consumePager = (ViewPager) findViewById(R.id.mine_acc_pager);
		// The pager gets its adapter before the indicator is attached, so the indicator is bound
		// to a pager that already has its pages.
		frgAdt = new MineAccFrgAdt(getSupportFragmentManager(), mContext);
		consumePager.setAdapter(frgAdt);
		consumeIndicator.setViewPager(consumePager);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart, so the listener is set again each time the activity becomes
		// visible.
		header_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_return:
			finish();
			// Called right after finish so closing uses the push-right animations instead of the
			// default transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

}
