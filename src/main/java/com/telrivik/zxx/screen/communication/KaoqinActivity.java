/*
 * Shows the attendance record list and pages it from the server by record id. Each request carries
 * an id that returns as the index in onSuccess or onException. The initial load and
 * pull-to-refresh put newer records at the top, and load more appends older ones at the bottom. A
 * footer for load more is shown only while the server's total count is larger than the number of
 * records loaded. If a request fails, the screen is replaced by the base class's no-signal view.
 */
package com.telrivik.zxx.screen.communication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.KaoQinAdapter;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.KaoQin;
import com.telrivik.zxx.model.KaoQinList;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.ui.NoticeListView;
import com.telrivik.zxx.ui.NoticeListView.OnRefreshListener;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 考勤界面
 */
public class KaoqinActivity extends BaseActivity implements HttpTaskListener {

	/**
	 * The adapter holds this list, so records are added here and then shown by
	 * notifyDataSetChanged.
	 */
	private ArrayList<KaoQin> kaoqinList = new ArrayList<KaoQin>();
	private NoticeListView V_LV_kaoqin_list;
	private KaoQinAdapter adapter;
	private int Index = 0;
	private View loadMoreView;
	private KaoQinList kaoQinList;
	private ProgressBar kaoqin_refresh;
	private TextView kaoqin_text_refresh;
	private ImageView line_time;

	private ShowTipDialog mTipDialog = new ShowTipDialog();
	/**
	 * Total record count taken from the initial load reply and compared with the loaded size to
	 * decide on the footer.
	 */
	private int count = 0;
	private long first_id = 0;
	private long last_id = 0;

	/**
	 * 刷新动作
	 */
	private static final int NET_VACATE_KAO = 1;
	/**
	 * These request ids are handed to HttpClientPost and come back as the index in onSuccess.
	 */
	private static final int NET_VACATE_MORE = 2;
	private static final int NEW_VACATE_UPDATE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoqin);
		adapter = new KaoQinAdapter(this, kaoqinList);
		line_time = (ImageView) findViewById(R.id.line_time);
		Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
		imageViewLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				KaoqinActivity.this.finish();
			}
		});

		loadMoreView = getLayoutInflater().inflate(R.layout.programbar, null);
		loadMoreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestVacate(NET_VACATE_MORE);
			}
		});

		kaoqin_refresh = (ProgressBar) loadMoreView
				.findViewById(R.id.kaoqin_refresh);
		kaoqin_text_refresh = (TextView) loadMoreView
				.findViewById(R.id.kaoqin_text_refresh);
		V_LV_kaoqin_list = (NoticeListView) findViewById(R.id.kaoqin_list);
		// The footer is added before setAdapter and removed afterwards; ListView only accepts a
		// footer added after setAdapter once one existed at that point.
		V_LV_kaoqin_list.addFooterView(loadMoreView);

		V_LV_kaoqin_list.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits one second off the UI thread and then sends the update request; the list
				// is refreshed again in onSuccess once the reply arrives.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						requestVacate(NEW_VACATE_UPDATE);
						adapter.notifyDataSetChanged();
						V_LV_kaoqin_list.onRefreshComplete();

					}
				}.execute(new Void[] { null });
			}
		});
		TextView titleName = (TextView) findViewById(R.id.header_title);
		titleName.setText(R.string.title_kaoqin);
		
		V_LV_kaoqin_list.setAdapter(adapter);
		
		V_LV_kaoqin_list.removeFooterView(loadMoreView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown on every resume and closed in onSuccess or onException.
		mTipDialog.showDialog(this);
		requestVacate(NET_VACATE_KAO);
		if (kaoqinList.size() > 0) {
			line_time.setVisibility(View.VISIBLE);
		}

	}

	public void requestVacate(int id) {
		kaoqin_text_refresh.setText("正在加载");
		kaoqin_refresh.setVisibility(View.VISIBLE);

		// The ids of the first and last items are the cursors: a refresh sends the first, "more"
		// the last. An empty list sends 0, and both are reset to 0 after each request.
		if (kaoqinList.size() > 0) {
			KaoQin kaoQin_First = kaoqinList.get(0);
			if (kaoQin_First != null && !kaoQin_First.equals("")) {
				first_id = kaoQin_First.id;
			}
			KaoQin kaoQin_Last = kaoqinList.get(kaoqinList.size() - 1);
			if (kaoQin_Last != null && !kaoQin_Last.equals("")) {
				last_id = kaoQin_Last.id;
			}
		}
		// For records with ids 50 at the top and 10 at the bottom, a refresh sends top_id=50 and
		// latest=0, while load more sends top_id=0 and latest=10.
		getList(id == NET_VACATE_MORE ? 0 : first_id, id == NET_VACATE_MORE ? last_id : 0, id);
		last_id = 0;
		first_id = 0;
	}

	public void getList(long fir_id, long las_id, int id) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// Ids go out as decimal strings under these exact parameter names.
		list.add(new BasicNameValuePair("top_id", fir_id + ""));
		list.add(new BasicNameValuePair("latest_ check_id", las_id + ""));
		curNetTask = new HttpClientPost(id, this, list)
				.execute(new String[] { INFO.url_kaoqin });
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void getKaoqin(String result) {
		Gson mGson = new Gson();
		kaoQinList = mGson.fromJson(result, KaoQinList.class);
		ArrayList<KaoQin> arrayList = kaoQinList.list;
		count = kaoQinList.count;
		if (arrayList != null && arrayList.size() > 0) {
			// Inserting from the last element back to index 0 keeps the reply's order at the top,
			// so [A,B] added to [C] gives [A,B,C].
			for (int i = arrayList.size() - 1; i >= 0; i--) {
				kaoqinList.add(0, arrayList.get(i));
			}
			adapter.notifyDataSetChanged();
			if (kaoqinList.size() > 0) {
				if (count > kaoqinList.size()) {
					// The footer is removed first so that re-adding it cannot attach it twice.
					V_LV_kaoqin_list.removeFooterView(loadMoreView);
					V_LV_kaoqin_list.addFooterView(loadMoreView);
					kaoqin_refresh.setVisibility(View.GONE);
					kaoqin_text_refresh.setText("加载更多...");
				}

			}
		}
		if (kaoqinList.size() > 0) {

		}
	}

	@Override
	public void onPreUIProcess(int index) {

	}

	@Override
	public void onSuccess(int index, String msg) {
		mTipDialog.closeDialog();
		if (NET_VACATE_KAO == index) {
			if (msg != null && !msg.equals("")) {
				getKaoqin(msg);
			}
		} else if (index == NET_VACATE_MORE) {
			kaoqin_refresh.setVisibility(View.GONE);
			kaoqin_text_refresh.setText("加载更多...");
			// The footer is detached on every load-more reply and re-attached below while more
			// records remain.
			V_LV_kaoqin_list.removeFooterView(loadMoreView);
			if (msg != null && !msg.equals("")) {
				Gson mGson = new Gson();
				kaoQinList = mGson.fromJson(msg, KaoQinList.class);
				ArrayList<KaoQin> arrayList = kaoQinList.list;
				if (arrayList.size() > 0) {
					// Older records are appended in reply order.
					for (int i = 0; i < arrayList.size(); i++) {
						kaoqinList.add(arrayList.get(i));
					}
					adapter.notifyDataSetChanged();
				}
				if (count < kaoqinList.size()) {
					V_LV_kaoqin_list.removeFooterView(loadMoreView);
				}
			}
			// With count 30 and 20 loaded, the footer comes back; once 30 are loaded it stays off.
			if (count > kaoqinList.size()) {
				V_LV_kaoqin_list.addFooterView(loadMoreView);
			}
		}

		else if (index == NEW_VACATE_UPDATE) {
			if (msg != null && !msg.equals("")) {
				Gson mGson = new Gson();
				kaoQinList = mGson.fromJson(msg, KaoQinList.class);
				ArrayList<KaoQin> arrayList = kaoQinList.list;
				if (arrayList.size() > 0) {
					// Newer records are prepended the same way as in getKaoqin; count is not
					// updated from this reply.
					for (int i = arrayList.size() - 1; i >= 0; i--) {
						kaoqinList.add(0, arrayList.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}
		}

	
		if (kaoqinList.size() > 0) {
			line_time.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onException(int index, int case_, String msg, String head) {
		mTipDialog.closeDialog();
		// Any failure swaps the whole layout for the no-signal view, whose back button finishes
		// this screen.
		this.setContentView(inflater);
	}

}
