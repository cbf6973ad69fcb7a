/*
 * Shows the paged vote list in an XListView with pull-to-refresh and load-more. Each request sends
 * last_id from uhid: it is empty for the first load and for a refresh, and it is the id of the
 * last loaded item for load-more. Each successful page is appended to lists, and a page of 10 or
 * more items keeps the load-more footer visible.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.VoteListAdapter;
import com.telrivik.zxx.base.BaseTitleActivity;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.VoteLst;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RegexUtil;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 投票快报列表页面
 */
public class VoteMListAct extends BaseTitleActivity implements
		HttpTaskListener,XListView.IXListViewListener {
	@ViewInject(R.id.lst_vote)
	private XListView lst_vote;

	private VoteListAdapter adapter;
	private ShowTipDialog tipDialog = new ShowTipDialog();
	private Context mContext;
	/**
	 * Every page is appended here. showData hands this list to the adapter once and afterwards
	 * only calls notifyDataSetChanged.
	 */
	private List<VoteLst.VoteLstData> lists = new ArrayList<VoteLst.VoteLstData>();
	
	private String uhid = "";
	private Handler mHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_main_lst);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		getData();
	}

	private void initView(){
		setBtnBack(true);
		setTitleText("投票");
		lst_vote.setPullLoadEnable(true);
		lst_vote.setXListViewListener(this);
		mHandler = new Handler();
	}
	
	/* 获取投票快报列表 */
	private void getData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("last_id", uhid));
		new HttpClientPost(1, this, namevalue)
				.execute(INFO.url_vote_list);
	}
	
	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		// Every response is parsed as a vote list whatever its id, since this screen only sends
		// request id 1.
		VoteLst mData = RestServiceJson.getVoteListData(result);
		if (mData.getCode() == 1) {
			init_data(mData);
		} else {
			showToast(mData.getText());
		}
	}
	
	/* 加载投票快报数据 */
	private void init_data(VoteLst mData) {
		List<VoteLst.VoteLstData> templists = mData.getData();
		if (templists != null && templists.size() > 0) {
			// A page of 10 or more items is taken as possibly having more, so the footer shows;
			// for example 7 items hides it. A null or empty page hides it and leaves lists
			// unchanged.
			if (templists.size() >= 10)
				lst_vote.showFooter();
			else
				lst_vote.goneFooter();
			lists.addAll(templists);
			showData();
		} else {
			lst_vote.goneFooter();
		}
	}
	
	/* 加载适配器 */
	private void showData() {
		if (adapter == null) {
			adapter = new VoteListAdapter(mContext);
			adapter.setData(lists);
			lst_vote.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	
	
	
	@Override
	public void onRefresh() {
		// Even with a zero delay the work is queued on mHandler, which initView must create first.
		// onLoad runs right after the request is sent, not when its response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clearData();
				uhid = "";
				getData();
				onLoad();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int count = lists.size();
				// With an empty list uhid keeps its previous value, so the request repeats the
				// last cursor.
				if (count > 0) {
					uhid = lists.get(count - 1).getId();
				}
				getData();
				onLoad();
			}
		}, 0);
	}

	private void clearData() {
		try {
			lists.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	private void onLoad() {
		lst_vote.stopRefresh();
		lst_vote.stopLoadMore();
		lst_vote.setRefreshTime(getTime());
	}
	
	private String getTime() {
		return RegexUtil.daymins.format(new Date());
	}
}
