/*
 * Lists the replies of one talk post in an XListView, paging by last_id: an empty uhid fetches the
 * first page, otherwise it holds the id of the last loaded reply. Each response to request id 1 is
 * appended to the shared lists, which a single adapter displays. onResume, pull-to-refresh and the
 * ACTION_TK_WE_MY broadcast each clear the list, reset uhid and fetch again. Load-more keeps the
 * list and continues from its last item. The receiver is registered in onInitFragment and
 * unregistered in onDestroy.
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

public class TalkMyDetailWeFrg extends BaseFragment implements
		HttpTaskListener, View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.lst_we_talk)
	private XListView lst_we_talk;
	private Context mContext;
	@ViewInject(R.id.tk_part_num)
	private TextView tk_part_num;
	@ViewInject(R.id.tk_like_num)
	private TextView tk_like_num;
	private TalkDetailWeListAdapter adapter;
	/**
	 * Paging cursor sent as last_id. It is empty for the first page, otherwise the id of the last
	 * reply in lists.
	 */
	private String uhid = "";
	private String talk_id = "";
	/**
	 * All replies loaded so far, shared by reference with the adapter.
	 */
	private List<TKListItem> lists = new ArrayList<TKListItem>();
	private ShowTipDialog tipDialog = new ShowTipDialog();
	private Handler mHandler = null;
	@Override
	protected int onInitLoadContentView() {
		mContext = getActivity();
		return R.layout.talk_detail_we_lst;
	}

	@Override
	protected void onProcessContentView(View v) {
		ViewUtils.inject(this, v);
		lst_we_talk.setPullLoadEnable(true);
		lst_we_talk.setXListViewListener(this);
		// Refresh and load-more post their work through this handler.
		mHandler = new Handler();
	}

	@Override
	protected void onInitFragment(Bundle savedInstanceState) {
		TKListItem item = (TKListItem) getArguments()
				.getSerializable("tk_item");
		talk_id = item.getId();
		// Header counts come from the passed item and are not updated by later reply loads.
		tk_part_num.setText(item.getReplys() + "人参与");
		tk_like_num.setText(item.getLikes() + "人喜欢");
		receiver();
		// Binds the adapter over the list, which is empty at this point.
		showData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page and discards earlier pages.
		lists.clear();
		uhid = "";
		getData();
	}

	private void receiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_TK_WE_MY);
		mContext.registerReceiver(broadCast, filter);
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(broadCast);
		super.onDestroy();
	}

	private void getData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("last_id", uhid));
		namevalue.add(new BasicNameValuePair("talk_id", talk_id));
		new HttpClientPost(1, this, namevalue).execute(new String[] { INFO.url_talk_reply_list });
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if (id == 1) {
			try {
				Log.d("talkdbg", result);
				// Any exception while parsing or displaying shows a generic server-error toast.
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

	private void init_data(TKListData data) {
		List<TKListItem> templists = data.getData();
		if (templists != null && templists.size() > 0) {
			// The load-more footer shows only when a page brings 10 or more items. For example, 10
			// keeps paging open and 7 hides it; an empty or null page also hides it.
			if (templists.size() >= 10) {
				lst_we_talk.showFooter();
			} else {
				lst_we_talk.goneFooter();
			}
			lists.addAll(templists);
			showData();
		} else {
			lst_we_talk.goneFooter();
		}
	}

	private void showData() {
		// One adapter is bound over the same lists object and refreshed after that, so the view
		// always shows the full accumulated list.
		if (adapter == null) {
			adapter = new TalkDetailWeListAdapter(mContext);
			adapter.setFrg(this);
			adapter.setData(lists);
			lst_we_talk.setAdapter(adapter);
		} else {
			adapter.setData(lists);
			adapter.notifyDataSetChanged();
		}
	}

	BroadcastReceiver broadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.ACTION_TK_WE_MY)) {
				lists.clear();
				uhid = "";
				getData();
			}
		}
	};

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	private void clearData() {
		// Also notifies the adapter so the list empties on screen at once. Exceptions are ignored.
		try {
			lists.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 刷新加载结束后停止刷新加载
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
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler with no delay: clear, restart at the first page, then stop
				// the indicators right after the request is started.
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
				// With 5 replies loaded, uhid becomes the id of lists.get(4). With none loaded,
				// the previous uhid is kept.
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
