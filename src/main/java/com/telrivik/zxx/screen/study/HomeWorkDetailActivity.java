/*
 * Shows one homework's details and its questions grouped by type. Each onResume empties the two
 * question lists and posts the "hid" intent extra to the homework-detail URL. onPreUIProcess shows
 * a wait dialog, and onSuccess closes it and parses the JSON through RestServiceJson; when the
 * code is 1, init_view_data fills the header views and builds the expandable question list.
 * groupData and childData are filled by init_view_data and read by onClick, which opens
 * HomeWorkQuesDoneActivity with the first question's hqid.
 */
package com.telrivik.zxx.screen.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.HWDetailExpAdt;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.HWDetail;
import com.telrivik.zxx.model.HWDetailData;
import com.telrivik.zxx.model.HWDetailQuestion4Type;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeWorkDetailActivity extends BaseActivity implements HttpTaskListener,
		View.OnClickListener {

	private Context mContext;
	/**
	 * Shown in onPreUIProcess when a request starts and closed at the top of onSuccess.
	 */
	private ShowTipDialog tipDialog = new ShowTipDialog();

	/**
	 * UI
	 */
	@ViewInject(R.id.btn_ans)
	private Button btn_ans;
	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.hw_detail_role)
	private ImageView hw_detail_role;

	@ViewInject(R.id.hw_detail_teacher_name)
	private TextView hw_detail_teacher_name;

	@ViewInject(R.id.hw_detail_post_time)
	private TextView hw_detail_post_time;

	@ViewInject(R.id.hw_detail_today_title)
	private TextView hw_detail_today_title;

	@ViewInject(R.id.notice_detail_subject)
	private TextView notice_detail_subject;
	@ViewInject(R.id.notice_detail_describle)
	private TextView notice_detail_describle;
	@ViewInject(R.id.exp_topic)
	private ExpandableListView mExpandableListView;

	@ViewInject(R.id.tab_head_left)
	private Button tab_head_left;

	/**
	 * DATA
	 */
	private String hid = "";
	private HWDetailData data = null;

	private HWDetailExpAdt mAdt;

	/**
	 * One label per non-empty question type, in the order choice, judge, fill, ask; childData
	 * holds that type's list at the same index, so 3 choice and 2 ask questions give two groups
	 * with lists of sizes 3 and 2.
	 */
	private List<Object> groupData = new ArrayList<Object>();
	private List<List<HWDetailQuestion4Type>> childData = new ArrayList<List<HWDetailQuestion4Type>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_hw_detail);
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying both lists before every request keeps a return to this screen from appending
		// the same groups again; since onResume also follows onCreate, the first load happens
		// here.
		childData.clear();
		groupData.clear();
		get_Data();
	}

	private void initView() {
		header_title.setText("作业详情");
		mAdt = new HWDetailExpAdt(mContext);
		btn_ans.setOnClickListener(this);
		tab_head_left.setOnClickListener(this);
	}

	private void get_Data() {
		// The id is read from the launching intent on every request; the "course" extra is read
		// separately in init_view_data.
		hid = getIntent().getStringExtra("hid");
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("hid", hid));
		new HttpClientPost(1, this, namevalue)
				.execute(INFO.url_homework_detail);
	}

	/**
	 * Each text view is set only when its field is non-blank, so a blank field leaves whatever
	 * text the view already had.
	 */
	private void init_view_data(HWDetailData data) {
		this.data = data;
		String role = data.getRole();
		if (role == null)
			role = "";
		// Resource 0 clears any earlier icon, so a null or unrecognised role ends with no icon.
		hw_detail_role.setImageResource(0);
		if (role.equals(INFO.role_School)) {
			hw_detail_role.setImageResource(R.drawable.icon_role_school);
		} else if (role.equals(INFO.role_Department)) {
			hw_detail_role.setImageResource(R.drawable.icon_role_department);
		} else if (role.equals(INFO.role_Teacher)) {
			hw_detail_role.setImageResource(R.drawable.icon_role_class);
		} else if (role.equals(INFO.role_Administrator)) {
			hw_detail_role.setImageResource(R.drawable.icon_role_administrator);
		}
		if (!StringUtil.isBlank(data.getRealname())) {
			hw_detail_teacher_name.setText(data.getRealname());
		}
		if (!StringUtil.isBlank(data.getAdd_time())) {
			hw_detail_post_time.setText(data.getAdd_time());
		}
		if (!StringUtil.isBlank(data.getTitle())) {
			hw_detail_today_title.setText(data.getTitle());
		}
		// The subject comes from the intent rather than the response and is appended as-is after
		// the label.
		String course = getIntent().getStringExtra("course");
		notice_detail_subject.setText("科目：" + course);

		if (!StringUtil.isBlank(data.getRequirement())) {
			notice_detail_describle.setText(data.getRequirement());
		}
		// 可能为null
		if (data.getQuestions() != null) {
			List<HWDetailQuestion4Type> choice = data.getQuestions()
					.getChoice();
			List<HWDetailQuestion4Type> judge = data.getQuestions().getJudge();
			List<HWDetailQuestion4Type> fill = data.getQuestions().getFill();
			List<HWDetailQuestion4Type> ask = data.getQuestions().getAsk();

			int max = 0;
			// Numbering runs on across groups: with 3 choice and 2 judge questions, the choice
			// items get 1 to 3 and the judge items 4 and 5.
			int tepNum = 1;
			if (choice != null && choice.size() > 0) {
				groupData.add("选择题");
				childData.add(choice);
				max += choice.size();
				for (int i = 0; i < choice.size(); i++) {
					HWDetailQuestion4Type type = choice.get(i);
					type.setTitleNUm(tepNum++);
				}
			}
			if (judge != null && judge.size() > 0) {
				groupData.add("判断题");
				childData.add(judge);
				for (int i = 0; i < judge.size(); i++) {
					HWDetailQuestion4Type type = judge.get(i);
					type.setTitleNUm(tepNum++);
				}
				max += judge.size();
			}
			if (fill != null && fill.size() > 0) {
				groupData.add("填空题");
				childData.add(fill);
				for (int i = 0; i < fill.size(); i++) {
					HWDetailQuestion4Type type = fill.get(i);
					type.setTitleNUm(tepNum++);
				}
				max += fill.size();
			}
			if (ask != null && ask.size() > 0) {
				groupData.add("问答题");
				childData.add(ask);
				for (int i = 0; i < ask.size(); i++) {
					HWDetailQuestion4Type type = ask.get(i);
					type.setTitleNUm(tepNum++);
				}
				max += ask.size();
			}
			// 添加数据
			mAdt.setGroupData(groupData);
			mAdt.setChildrenData(childData);
			mExpandableListView.setAdapter(mAdt);
			// Every group is expanded so all questions show without tapping a header.
			for (int i = 0; i < mAdt.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		// The dialog is closed first, whatever the id or the outcome.
		tipDialog.closeDialog();
		if (id == 1) {
			Log.d("van", "详情：" + result);
			HWDetail detail = RestServiceJson.getHWDetail(result);
			// A code of 1 means success; any other code shows the server's text as a toast and
			// leaves the views unchanged.
			if (detail.getCode() == 1) {
				this.init_view_data(detail.getData());
			} else {
				showToast(detail.getText());
			}
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_left:
			this.jumpBack();
			break;

		case R.id.btn_ans:
			// childData only ever receives non-empty lists, so get(0).get(0) exists whenever size
			// is above 0; it is the first question of the first type present.
			if (childData != null && childData.size() > 0) {
				Intent intent = new Intent(mContext,
						HomeWorkQuesDoneActivity.class);
				intent.putExtra("hqid", childData.get(0).get(0).getHqid());
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} else {
				showToast("暂时无题目");
			}

			break;
		}
	}
}
