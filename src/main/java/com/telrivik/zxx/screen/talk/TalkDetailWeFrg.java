/*
 * Lists the replies to one talk in a pull-to-refresh XListView, paging by sending the id of the
 * last loaded reply as last_id, with an empty last_id for the first page. getData posts the
 * request, onSuccess parses it, and init_data appends the batch to lists, then flag picks whether
 * the adapter is rebuilt (first page) or only notified (next page). onResume, the ACTION_TK_WE
 * broadcast and pull-to-refresh each clear the list and reset uhid before loading again. The
 * receiver is registered in onInitFragment and removed in onDestroy.
 */
package com.telrivik.zxx.screen.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.TalkDetailWeListAdapter;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.TKListData;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Constants;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RegexUtil;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkDetailWeFrg extends BaseFragment implements HttpTaskListener,
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.tk_part_num)
	private TextView tk_part_num;
	@ViewInject(R.id.tk_like_num)
	private TextView tk_like_num;
	@ViewInject(R.id.lst_we_talk)
	private XListView lst_we_talk;
	private TalkDetailWeListAdapter adapter;
	/**
	 * Id of the last loaded reply, sent as last_id; empty means the first page is requested.
	 */
	private String uhid = "";
	private Context mContext;
	private String talk_id = "";
	/**
	 * Holds every loaded page in order; it is cleared before each first-page reload.
	 */
	private List<TKListItem> lists = new ArrayList<TKListItem>();
	private ShowTipDialog tipDialog = new ShowTipDialog();
	/**
	 * Created in onProcessContentView; refresh and load-more post their work to it.
	 */
	private Handler mHandler = null;

	@Override
	protected int onInitLoadContentView() {
		mContext = this.getActivity();
		return R.layout.talk_detail_we_lst;
	}

	@Override
	protected void onProcessContentView(View view) {
		ViewUtils.inject(this, view);
		lst_we_talk.setPullLoadEnable(true);
		lst_we_talk.setXListViewListener(this);
		mHandler = new Handler();
	}

	@Override
	protected void onInitFragment(Bundle savedInstanceState) {
		TKListItem item = (TKListItem) this.getArguments().getSerializable(
				"tk_item");
		talk_id = item.getId();
		tk_part_num.setText(item.getReplys() + "人参与");
		tk_like_num.setText(item.getLikes() + "人喜欢");
		receiver();
		// Binds the still-empty list to an adapter so the view has one before the first response
		// arrives.
		showData();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload asks for the first page again.
		lists.clear();
		uhid = "";
		getData();
	}

	private void receiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_TK_WE);
		// Paired with unregisterReceiver in onDestroy, which must use the same context.
		mContext.registerReceiver(broadCast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(broadCast);
	}

	BroadcastReceiver broadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_TK_WE restarts paging from the first page, with the same steps as onResume.
			if (action.equals(Constants.ACTION_TK_WE)) {
				lists.clear();
				uhid = "";
				getData();
			}
		}
	};

	private void getData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("last_id", uhid));
		namevalue.add(new BasicNameValuePair("talk_id", talk_id));
		HttpClientPost httpget = new HttpClientPost(1, this, namevalue);
		httpget.execute(INFO.url_talk_reply_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if (id == 1) {
			try {
				Log.d("van", result);
				TKListData mData = RestServiceJson.getTKListData(result);
				if (mData.getCode() == 1) {
					init_data(mData);
				} else {
					lst_we_talk.goneFooter();
					showToast(mData.getText());
				}
			} catch (Exception e) {
				showToast("服务器发生异常");
			}
		}
	}

	/**
	 * 1 means the next result is a first page and rebuilds the adapter, 2 means a following page
	 * and only notifies it; onResume and the broadcast leave it unchanged, so after a load-more
	 * their reload goes through showLoadMoreData.
	 */
	private int flag = 1;

	private void init_data(TKListData data) {
		List<TKListItem> templists = data.getData();
		if (templists != null && templists.size() > 0) {
			// A batch of 10 or more shows the load-more footer: 10 replies show it, while 7 hide
			// it, and an empty or null batch hides it too.
			if (templists.size() >= 10) {
				lst_we_talk.showFooter();
			} else {
				lst_we_talk.goneFooter();
			}
			lists.addAll(templists);
			if (flag == 1) {
				showData();
			} else {
				showLoadMoreData();
			}
		} else {
			lst_we_talk.goneFooter();
		}
	}

	/**
	 * When an adapter already exists, a new one is built and set, so the list rebinds to lists
	 * from scratch.
	 */
	private void showData() {
		if (adapter == null) {
			adapter = new TalkDetailWeListAdapter(mContext);
			adapter.setFrg(this);
			adapter.setData(lists);
			lst_we_talk.setAdapter(adapter);
		} else {
			adapter = null;
			adapter = new TalkDetailWeListAdapter(mContext);
			adapter.setFrg(this);
			adapter.setData(lists);
			lst_we_talk.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void showLoadMoreData() {
		if (adapter == null) {
			adapter = new TalkDetailWeListAdapter(mContext);
			adapter.setFrg(this);
			adapter.setData(lists);
			lst_we_talk.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	public void refresh() {
		onRefresh();
	}

	/**
	 * Any exception from clearing or notifying is swallowed.
	 */
	private void clearData() {
		try {
			lists.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Ends both pull indicators and stamps the refresh time; onRefresh and onLoadMore call it
	 * right after getData, before the response arrives.
	 */
	private void onLoad() {
		lst_we_talk.stopRefresh();
		lst_we_talk.stopLoadMore();
		lst_we_talk.setRefreshTime(getTime());
	}

	private String getTime() {
		return RegexUtil.daymins.format(new Date());
	}

	@Override
	public void onRefresh() {
		// 刷新最新10条
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Delay 0 still queues this behind the current message, so it runs after the
				// gesture callback returns.
				flag = 1;
				clearData();
				uhid = "";
				getData();
				onLoad();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		// 加载下10条
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				flag = 2;
				// The last reply's id becomes the cursor; with an empty list uhid keeps its value,
				// which is empty after any reset, so the first page is requested.
				int count = lists.size();
				if (count > 0) {
					uhid = lists.get(count - 1).getId();
				}
				getData();
				onLoad();
			}
		}, 0);
	}
}
