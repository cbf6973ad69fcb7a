/*
 * Shows a pull-to-refresh, load-more list titled 我的说说, filled page by page from a POST that sends
 * a last_id cursor. onResume resets the cursor and the list, then getData sends request id 1.
 * onSuccess parses the reply, and init_data appends the items to the lists field that the adapter
 * displays. Refresh refetches from an empty cursor, while load-more uses the last item's id. A
 * title-bar popup menu opens the publish screen or the liked list.
 */
package com.telrivik.zxx.screen.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.TalkMyListAdapter;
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

public class TalkMyMainActivity extends BaseTitleActivity implements HttpTaskListener,View.OnClickListener, XListView.IXListViewListener{
	private Button btnRight = null;
	private Handler mHandler = null;
	private TalkMyListAdapter adapter;
	/**
	 * Paging cursor sent as last_id. The empty string asks for the first page; otherwise it holds
	 * the id of the last loaded item.
	 */
	private String uhid = "";
	private Context mContext;
	
	@ViewInject(R.id.lst_talk)
	private XListView lst_talk;
	
	/**
	 * The same list object is handed to the adapter in showData, so it is only cleared and
	 * appended in place, and notifyDataSetChanged makes the changes show.
	 */
	private List<TKListItem> lists = new ArrayList<TKListItem>();
	private ShowTipDialog tipDialog = new ShowTipDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_main_lst);
		ViewUtils.inject(this);
		this.mContext = this;
		initView();
		// Creates the adapter on the still-empty list and attaches it, so every later showData
		// call only notifies.
		showData();
	}
	
	private void initView() {
		mHandler = new Handler();
		setBtnBack(true);
		setTitleText("我的说说");
		setBtnRight(true, R.drawable.talk_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		lst_talk.setPullLoadEnable(true);
		lst_talk.setXListViewListener(this);
		btnRight = (Button)findViewById(R.id.tab_head_right);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting both the list and the cursor before fetching makes a return to this screen
		// reload from the first page instead of appending the same items again.
		lists.clear();
		uhid = "";
		getData();
	}
	private PopupWindow popupWindow;
	private void showPopupWindow() {
		View view = (LinearLayout) LayoutInflater.from(TalkMyMainActivity.this).inflate(
				R.layout.talk_pop_menu, null);
		TextView txt_push_talk = (TextView) view
				.findViewById(R.id.txt_push_talk);
		TextView txt_my_talk = (TextView) view
				.findViewById(R.id.txt_my_talk);
		TextView txt_my_collect = (TextView) view
				.findViewById(R.id.txt_my_collect);

		txt_my_talk.setVisibility(View.GONE);
		txt_push_talk.setOnClickListener(this);
		txt_my_collect.setOnClickListener(this);
		
		// 创建一个PopuWindow对象
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// 设置View
			popupWindow.setContentView(view);
			// 设置弹出窗体的宽和高
			popupWindow.setWidth(getPopWi(screenWidth) + 20);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置动画
			popupWindow.setAnimationStyle(R.style.popuStyle);
		}
		// 显示PopuWindow
		popupWindow.showAsDropDown(btnRight, 0, 20);
		popupWindow.update();
	}
	
	private void getData(){
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("last_id",uhid));
		// Id 1 sends the reply to the list branch of onSuccess; onPreUIProcess shows the loading
		// dialog while it runs.
		new HttpClientPost(1, this, namevalue).execute(INFO.url_my_talk_list);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_push_talk:
			if (popupWindow != null)
				popupWindow.dismiss();
			// Opens the publish screen with the extra pair type=noData.
			loadNext(TalkPublishActivity.class,new String[][]{{"type","noData"}});
			break;
		case R.id.txt_my_collect:
			if (popupWindow != null)
				popupWindow.dismiss();
			// 收藏列表
			loadNext(TalkMyLikeMainActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if(id == 1){
			TKListData mData = null;
			try {
				Log.d("van", "我的。。。"+result);
				mData = RestServiceJson.getTKListData(result);
				// Code 1 means items to append. Any other code hides the footer and shows the
				// server's text.
				if (mData.getCode() == 1) {
					init_data(mData);
				} else {
					lst_talk.goneFooter();
					showToast(mData.getText());
				}
			} catch (Exception e) {
				showToast("服务器发生异常");
			}
		} else if (id == 2) {
			// 删除或停播 from a row: the reloaded list shows the result.
			showToast(RestServiceJson.getBaseAPIResult(result).getText());
			onRefresh();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void init_data(TKListData data) {
		List<TKListItem> templists = data.getData();
		if (templists != null && templists.size() > 0) {
			// Ten items is taken as a full page. For example, a batch of 12 keeps the load-more
			// footer, while a batch of 7 hides it as the last page.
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
			adapter = new TalkMyListAdapter(this);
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
		setContentView(inflater);
		tipDialog.closeDialog();
	}
	
	private void clearData() {
		try {
			lists.clear();
		} catch (Exception e) {

		}
	}
	
	/**
	 * 刷新完成
	 */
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
		// The zero delay runs the work on the handler's next turn, after the list view's callback
		// has returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing and notifying first removes the old rows before the new first page
				// arrives.
				clearData();
				showData();
				uhid = "";
				getData();
				// The indicators stop as soon as the request is sent, not when its reply comes
				// back.
				onLoad();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 以最后一条的id作为分页起点
				int count = lists.size();
				// With an empty list the cursor keeps its current value, which is empty after a
				// reset, so the first page is requested.
				if (count > 0)
					uhid = lists.get(count - 1).getId();
				getData();
				onLoad();
			}
		}, 0);
	}
}
