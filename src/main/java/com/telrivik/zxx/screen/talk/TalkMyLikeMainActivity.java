/*
 * Lists the talks the user liked, one page at a time, in a pull-to-refresh list. onResume and
 * onRefresh reset the cursor uhid and fetch the first page. onLoadMore sets uhid to the id of the
 * last loaded item and fetches the next page. Each page is appended to lists, the list given to
 * the adapter, and the adapter is then notified. A popup from the right title button offers a link
 * to the publish screen.
 */
package com.telrivik.zxx.screen.talk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.TalkMyLikeListAdapter;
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
import com.telrivik.zxx.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkMyLikeMainActivity extends BaseTitleActivity implements HttpTaskListener,OnClickListener,IXListViewListener{
	
	@ViewInject(R.id.lst_talk) private XListView lst_talk;
	private TalkMyLikeListAdapter adapter;
	private Context mContext;
    private PopupWindow popupWindow;
    private Button btnRight = null;
    private Handler mHandler = null;
    /**
     * Paging cursor sent as last_id. Empty asks for the first page; otherwise it holds the id of
     * the last loaded item.
     */
    private String uhid = "";
    /**
     * Handed to the adapter in showData; each change to it is followed by notifyDataSetChanged.
     */
    private List<TKListItem> lists = new ArrayList<>();
    private ShowTipDialog tipDialog = new ShowTipDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_main_lst);
		ViewUtils.inject(this);
		mContext = this;
		initView();
        // Creates the adapter on the still-empty list; onResume then loads the data.
        showData();
	}

	private void initView(){
		mHandler = new Handler();
		setBtnBack(true);
		setTitleText("我喜欢的");
		// 添加右边标题栏按钮并添加按钮事件
		setBtnRight(true, R.drawable.talk_more, new OnClickListener() {
			@Override
            public void onClick(View v) {
				showPopupWindow();
			}
		});
		lst_talk.setPullLoadEnable(true);
		lst_talk.setXListViewListener(this);
		btnRight = (Button) findViewById(R.id.tab_head_right);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the list is reloaded from the
		// first page each time.
		lists.clear();
		uhid = "";
		getData();
	}
	

	private void showPopupWindow() {
		View view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.talk_pop_menu, null);

		TextView txt_push_talk = (TextView) view.findViewById(R.id.txt_push_talk);
		TextView txt_my_talk = (TextView) view.findViewById(R.id.txt_my_talk);
		TextView txt_my_collect = (TextView) view.findViewById(R.id.txt_my_collect);
		// Only the publish entry stays visible in this menu.
		txt_my_collect.setVisibility(View.GONE);
		txt_my_talk.setVisibility(View.GONE);
		txt_push_talk.setOnClickListener(this);

		// The popup is built once and then reused; its content view is set only at that first
		// creation.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// 设置popupwindow显示的内容
			popupWindow.setContentView(view);
			popupWindow.setWidth(getPopWi(screenWidth)+20);
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置popupwindow的动画
			popupWindow.setAnimationStyle(R.style.popuStyle);
		}
		// Drops below the right title button, 20 px lower.
		popupWindow.showAsDropDown(btnRight, 0, 20);
		popupWindow.update();
	}
	private void getData(){
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("last_id", uhid));
		// Task id 1 is the only id onSuccess handles.
		new HttpClientPost(1, this,namevalue).execute(INFO.url_my_like_talk_list);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_push_talk:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			this.loadNext(TalkPublishActivity.class, new String[][] { { "type", "noData" } });
			break;
		case R.id.txt_my_collect:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		}
	}

	
	@SuppressWarnings("static-access")
	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		// A code other than 1 hides the footer and shows the server's text. A parse failure shows
		// a generic toast.
		if(id == 1){
			try {
				Log.d("van","我的。喜欢的。。" + result);
				TKListData mData = RestServiceJson.getTKListData(result);
				if(mData.getCode() == 1){
					init_data(mData);
				}else{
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
			// A page of 10 or more items shows the footer for loading more; fewer means no more
			// pages. For example, 7 items hide it.
			if (templists.size() >= 10) {
				lst_talk.showFooter();
			} else {
				lst_talk.goneFooter();
			}
			// Appends rather than replaces; callers clear lists before asking for the first page.
			lists.addAll(templists);
			showData();
		} else {
			lst_talk.goneFooter();
			showData();
		}
	}
	
	private void showData(){
		if (adapter == null) {
			adapter = new TalkMyLikeListAdapter(this);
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
		super.onException(id, httpCode, error, url);
		// On a failed request the content is replaced with the base class's inflater view.
		setContentView(inflater);
		tipDialog.closeDialog();
	}
	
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
		// Posted with zero delay, so it runs on the handler's thread after the current message.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears the list, resets the cursor and fetches the first page again.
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
				// With an empty list uhid keeps its value; after onResume that is "", which asks
				// for the first page again.
				int count = lists.size();
				if(count > 0){
					uhid = lists.get(count - 1).getId();
				}
				getData();
				onLoad();
			}
		}, 0);
	}
}
