/*
 * Lists homework items a page at a time. Each request posts uhid as "last_id" to the homework-list
 * URL: uhid is empty on the first load and after a refresh, and after a load-more it holds the
 * last item's uhid. onSuccess parses the JSON and appends each returned page to lists, which the
 * one HWListAdapter shows. Pull-to-refresh empties lists before fetching again, so pages build up
 * only through load-more.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.HWListAdapter;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.HWListItem;
import com.telrivik.zxx.model.HWListItemData;
import com.telrivik.zxx.screen.communication.BaseActivity;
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

public class HomeWorkListActivity extends BaseActivity implements
		HttpTaskListener, XListView.IXListViewListener {

	private Context mContext;
	private Handler mHandler = null;

	private ShowTipDialog tipDialog = new ShowTipDialog();

	@ViewInject(R.id.lst_hw)
	private XListView mListView;

	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.tab_head_left)
	private Button tab_head_left;

	/**
	 * DATA
	 */
	private HWListAdapter mAdapter = null;
	private List<HWListItem> lists = new ArrayList<HWListItem>();

	/**
	 * data
	 */
	private String uhid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_hw_list);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		getData();
		// Binding the adapter to the still-empty list here means later pages only need a notify.
		showData();
	}

	private void initView() {
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		header_title.setText("作业列表");
		tab_head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeWorkListActivity.this.jumpBack();
			}
		});
	}

	private void getData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("last_id", uhid));
		new HttpClientPost(1, this, namevalue)
				.execute(INFO.url_homework_list);
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if (id == 1) {
			try {
				Log.d("van", result);
				// Any exception while parsing or filling the list is caught below and shown as a
				// generic server-error toast.
				HWListItemData mData = RestServiceJson.getHWList(result);
				if (mData.getCode() == 1) {
					init_data(mData);
				} else {
					// A non-1 code hides the load-more footer and shows the server's message.
					mListView.goneFooter();
					showToast(mData.getText());
				}
			} catch (Exception e) {
				showToast("服务器发生异常");
			}
		}
	}

	private void init_data(HWListItemData data) {
		List<HWListItem> templists = data.getData();
		if (templists != null && templists.size() > 0) {
			// A page of 10 or more items shows the footer so more can be loaded; a page of 7 hides
			// it.
			if (templists.size() >= 10) {
				mListView.showFooter();
			} else {
				mListView.goneFooter();
			}

			// Pages are appended, not replaced; only clearData in onRefresh resets the list.
			lists.addAll(templists);
			showData();
		} else {
			mListView.goneFooter();
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		super.onException(id, httpCode, error, url);
		// Replaces the whole content view with the view held in inflater, then closes the wait
		// dialog.
		setContentView(inflater);
		tipDialog.closeDialog();
	}

	/**
	 * Empties the shared list and notifies the adapter if one exists; any exception raised is
	 * ignored.
	 */
	private void clearData() {
		try {
			lists.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	private void showData() {
		if (mAdapter == null) {
			mAdapter = new HWListAdapter(mContext);
			mAdapter.setData(lists);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(lists);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the current time as the last
	 * refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private String getTime() {
		return RegexUtil.daymins.format(new Date());
	}

	@Override
	public void onRefresh() {
		// A delay of 0 still queues the work on the handler, so it runs after the current listener
		// callback returns.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clearData();
				// The cursor is reset so the next request asks from the start.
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
				// With 20 items loaded, the uhid of the item at index 19 becomes last_id; with
				// none loaded, the current uhid is sent unchanged.
				int count = lists.size();
				if (count > 0) {
					uhid = lists.get(count - 1).getUhid();
				}
				getData();
				onLoad();
			}
		}, 0);
	}
}
