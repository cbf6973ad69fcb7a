/*
 * Home tab with three entry rows: the leave row opens VacateActivity, and the other two only show
 * a toast.
 */
package com.telrivik.zxx.screen.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.screen.life.VacateActivity;

public class TLBGFragment extends BaseFragment implements View.OnClickListener  {
	@ViewInject(R.id.home_txt_qingjia)
	private TextView	home_txt_qingjia;//请假 
	@ViewInject(R.id.home_txt_mail)
	private TextView	home_txt_mail;//听课报告
	@ViewInject(R.id.home_txt_baoxiu)
	private TextView	home_txt_baoxiu;//报修
	@Override
	protected int onInitLoadContentView() {
		return R.layout.activity_main_tlbg ;
	}
	@Override
	protected void onProcessContentView(View v) {
		// The fields are null until injected, so this must precede the listener calls.
		ViewUtils.inject(this, v);
		 home_txt_mail.setOnClickListener(this);
		 home_txt_qingjia.setOnClickListener(this);
		 home_txt_baoxiu.setOnClickListener(this);
	}

	/**
	 * Nothing to set up after the view is built; all behavior is in onClick.
	 */
	@Override
	protected void onInitFragment(Bundle savedInstanceState) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_txt_qingjia://请假
			loadNext(VacateActivity.class);
			break;
		case R.id.home_txt_mail://听课报告
			// Both the report row and the repair row show the same toast and start no activity.
			showToast("努力开发中......");
			break;
		case R.id.home_txt_baoxiu://报修
			showToast("努力开发中......");
			break;
		}
	}
}
