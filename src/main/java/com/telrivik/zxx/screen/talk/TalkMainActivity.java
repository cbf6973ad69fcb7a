/*
 * Main talk feed screen: loads talk items page by page into an XListView through TalkListAdapter,
 * with a title-bar button that opens a drop-down menu leading to publishing, the user's own talks
 * and liked talks. getData posts last_id to the talk list URL, onSuccess parses the reply, and
 * init_data appends the batch and notifies the adapter. Paging uses the id of the last loaded item
 * as the cursor and an empty string for the first page. onResume, pull-to-refresh and refreshLike
 * restart from the first page, while load-more continues from the last item.
 */
package com.telrivik.zxx.screen.talk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.TalkListAdapter;
import com.telrivik.zxx.base.BaseTitleActivity;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.TKListData;
import com.telrivik.zxx.model.TKListItem;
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

public class TalkMainActivity extends BaseTitleActivity implements
		HttpTaskListener, View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.lst_talk)
	private XListView lst_talk;
	private Context mContext;
	private PopupWindow popupWindow;
	private Button btnRight = null;
	private Handler mHandler = null;
	/**
	 * Paging cursor: empty for the first page, otherwise the id of the last item in lists.
	 */
	private String uhid = "";
	private List<TKListItem> lists = new ArrayList<TKListItem>();
	private TalkListAdapter adapter;
	private ShowTipDialog tipDialog = new ShowTipDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_main_lst);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		// Binds the still-empty list so the adapter exists before the first response; later
		// updates only notify it.
		showData();
	}

	private void initView() {
		mHandler = new Handler();
		setBtnBack(true);
		setTitleText("说说");
		setBtnRight(true, R.drawable.talk_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		lst_talk.setPullLoadEnable(true);
		lst_talk.setXListViewListener(this);
		// The right title button is the anchor the menu drops down from.
		btnRight = (Button) findViewById(R.id.tab_head_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from the first page.
		lists.clear();
		uhid = "";
		getData();
	}

	private void showPopupWindow() {
		// 加载popupWindow的布局文件
		View view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.talk_pop_menu, null);
		TextView txt_push_talk = (TextView) view
				.findViewById(R.id.txt_push_talk);
		TextView txt_my_talk = (TextView) view.findViewById(R.id.txt_my_talk);
		TextView txt_my_collect = (TextView) view
				.findViewById(R.id.txt_my_collect);

		txt_push_talk.setOnClickListener(this);
		txt_my_talk.setOnClickListener(this);
		txt_my_collect.setOnClickListener(this);

		// The popup is created and configured on first use and reused after that.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);
			popupWindow.setWidth(getPopWi(screenWidth));
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// A background drawable is set along with outside touch so that a tap outside the
			// popup can close it.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(dw);
		}
		// Shown 20 pixels below the right title button, with no horizontal offset.
		popupWindow.showAsDropDown(btnRight, 0, 20);
		popupWindow.update();
	}

	private void getData() {
		// Only last_id is sent; an empty value requests the first page.
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("last_id", uhid));
		HttpClientPost httpget = new HttpClientPost(1, this, namevalue);
		httpget.execute(INFO.url_talk_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_push_talk:
			// Each menu item closes the popup first so it does not stay over the next screen.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// The publish screen receives type "noData" as an extra through loadNext.
			loadNext(TalkPublishActivity.class, new String[][] { { "type",
					"noData" } });
			break;
		case R.id.txt_my_talk:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			loadNext(TalkMyMainActivity.class);
			break;
		case R.id.txt_my_collect:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			loadNext(TalkMyLikeMainActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		// Only request id 1 is handled; a parse failure shows a generic server error toast.
		if (id == 1) {
			try {
				Log.d("van", result);
				TKListData mData = RestServiceJson.getTKListData(result);
				if (mData.getCode() == 1) {
					init_data(mData);
				} else {
					lst_talk.goneFooter();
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
			// 10 or more items show the load-more footer; fewer, or none, hide it.
			if (templists.size() >= 10) {
				lst_talk.showFooter();
			} else {
				lst_talk.goneFooter();
			}
			lists.addAll(templists);
			showData();
		} else {
			lst_talk.goneFooter();
		}
	}

	private void showData() {
		if (adapter == null) {
			adapter = new TalkListAdapter(this);
			adapter.setData(lists);
			lst_talk.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// Base handling runs first, then setContentView is called with the base class's inflater
		// before the dialog closes.
		super.onException(id, httpCode, error, url);
		setContentView(inflater);
		tipDialog.closeDialog();
	}

	/**
	 * Public entry that runs the same first-page reload as pull-to-refresh.
	 */
	public void refreshLike() {
		onRefresh();
	}

	/**
	 * Empties lists and notifies at once so the old rows disappear before the new page arrives;
	 * any exception is swallowed.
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

	private void onLoad() {
		lst_talk.stopRefresh();
		lst_talk.stopLoadMore();
		lst_talk.setRefreshTime(getTime());
	}

	private String getTime() {
		return RegexUtil.daymins.format(new Date());
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Posted with delay 0 so it runs on the handler's thread after the current
				// callback; onLoad stops the indicators right after the request is sent.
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
				// If the last item has id "57", last_id "57" is sent; with an empty list uhid
				// stays unchanged.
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
