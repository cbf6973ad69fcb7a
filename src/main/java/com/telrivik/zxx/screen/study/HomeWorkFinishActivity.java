/*
 * Shows a homework completion summary. The "max" and "current" intent extras, each defaulting to
 * 1, drive a progress bar, a "current/max" label and two sentences giving the total and the
 * completed count. The back button and OK both leave through jumpBack.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.screen.communication.BaseActivity;

public class HomeWorkFinishActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;

	/** DATA */
	private int currentPos = 0;
	private int max = 0;

	/** UI */
	@ViewInject(R.id.tab_head_left)
	private Button tab_head_left;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	@ViewInject(R.id.proBar)
	private ProgressBar proBar;

	@ViewInject(R.id.txt_prog)
	private TextView txt_prog;
	@ViewInject(R.id.txt_total)
	private TextView txt_total;
	@ViewInject(R.id.txt_you_do)
	private TextView txt_you_do;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_hw_ques_do_finish);
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}

	private void initView() {
		tab_head_left.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		// With max 5 and current 3, the bar shows 3 of 5 and the label reads "3/5"; when either
		// extra is absent, its value is 1.
		max = getIntent().getIntExtra("max", 1);
		currentPos = getIntent().getIntExtra("current", 1);
		proBar.setMax(max);
		proBar.setProgress(currentPos);
		txt_prog.setText(currentPos + "" + "/" + max);

		txt_total.setText("本次作业共计" + max + "题");
		txt_you_do.setText("已完成" + currentPos + "题");
	}

	@Override
	public void onClick(View v) {
		// Both buttons lead to the same action, returning to the previous screen.
		switch (v.getId()) {
		case R.id.tab_head_left:
			this.jumpBack();
			break;
		case R.id.btn_ok:
			this.jumpBack();
			break;

		}
	}
}
