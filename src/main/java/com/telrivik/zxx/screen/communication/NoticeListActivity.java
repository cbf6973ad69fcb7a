/*
 * Shows a notice list, or a homework list when the "type" extra is "w", backed by an encrypted
 * per-type cache file and a server list endpoint. On resume, an empty list is filled from the
 * cache and a refresh request is sent. Pull-to-refresh, push notifications and the load-more
 * footer all go through loadMoreData. Every server reply arrives in onSuccess, which dispatches on
 * the request id and then rewrites the cache from the in-memory list. Context-menu delete and
 * reply store the row in del_index, and the matching response later uses that index.
 */
package com.telrivik.zxx.screen.communication;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.NoticeListAdapter;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.Notice;
import com.telrivik.zxx.model.NoticeListCount;
import com.telrivik.zxx.model.NoticeReply;
import com.telrivik.zxx.model.User;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.ui.NoticeListView;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeListActivity extends BaseActivity implements HttpTaskListener {
	private static final String TAG = "NoticeListActivity"; // 日志的 TAG
	private static final int NET_NOTICE_LIST = 1; // 通知列表
	private static final int NET_NOTICE_LIST_MORE = 2; // 更多通知列表
	private static final int NET_USER_NOTICE_DEL = 3; // 移除通知
	private static final int NET_NOTICE_REPLY = 4; // 发表回复
	private static final int NOTICE_NEW = 5; // 发表通知
	private NoticeListView V_LV_notice_list; // 通知列表
	private TextView T_V_notice_list_empty; // 通知列表空

	private NoticeListAdapter noticeListAdapter = null;
	private ArrayList<Notice> noticeList = new ArrayList<Notice>();
	/**
	 * Total number of notices reported by the server, not the number loaded; the load-more footer
	 * is shown only while this exceeds noticeList.size().
	 */
	private int count = 0;
	/**
	 * Row index of the last context-menu action, or -1 before any; the delete and reply responses
	 * read it to know which row to change.
	 */
	private int del_index = -1;
	List<User> userinfos = new ArrayList<User>();
	private Gson ngson = new Gson();
	public ClipboardManager cm = null;

	private String result = "";
	private String cacheNoticeListFilePath; // 通知的缓存文件
	private Handler handler = new Handler();
	/**
	 * "w" selects homework mode; it is sent to the server and appended to the cache file name, so
	 * notices and homework keep separate caches.
	 */
	private String type = "";
	/**
	 * Passed through unchanged to the detail screen.
	 */
	private String nOrw = "";
	// 底部“加更多”按钮
	private Button loadMoreButton;
	// “加更多”加载进度条
	private View loadMoreView;
	FrameLayout F_L_headRightNoticeNew; // 作业发布按钮界面
	private NoticeListCount noticeListCount;

	private ShowTipDialog mTipDialog = new ShowTipDialog();
	private ImageView line_time;

	private LinearLayout ll_data;
	private RelativeLayout rl_no_data;
	private TextView txt_no_data;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case NOTICE_NEW: // 发表通知成功的响应
				// The new notice goes to the top and the total grows by one, so the footer
				// condition (count > size) is unchanged by the insert.
				Notice notice = (Notice) data.getSerializableExtra("notice");
				if (noticeList != null) {
					noticeList.add(0, notice);
					count++;
					noticeListAdapter.notifyDataSetChanged();
					updateNoticeListCache();
				}
				break;
			}
		}
	}

	// 加载 notice_list 布局来显示通知/作业列表
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		nOrw = intent.getStringExtra("nOrw");
		initView();
		// absoluteCachePath comes from BaseActivity; appending type gives each list kind its own
		// cache file.
		cacheNoticeListFilePath = absoluteCachePath + INFO.cache_NoticeList + type;
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		T_V_notice_list_empty = (TextView) findViewById(R.id.notice_list_empty);
		headerTitle.setText("通知列表");

		cm = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
		line_time = (ImageView) findViewById(R.id.line_time);

		initPush();

		Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
		imageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		Button imageViewRight = (Button) findViewById(R.id.tab_head_right);
		// The compose button is shown only for the notice list, not for homework.
		if (!type.equals("w")) {
			imageViewRight.setVisibility(View.VISIBLE);

		}

		imageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeListActivity.this, NoticeNewActivity.class);
				startActivityForResult(intent, NOTICE_NEW);
			}
		});


		V_LV_notice_list = (NoticeListView) findViewById(R.id.notice_list);
		V_LV_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row, so list index is position - 1, the same offset
				// used in onContextItemSelected.
				if (position > 0) {
					int i = position - 1;
					// Marks the notice read locally and saves it to the cache before opening the
					// detail.
					noticeList.get(i).is_read = 1;
					Log.d("van", noticeList.get(i).is_read + " 读了吗 activity");
					noticeListAdapter.notifyDataSetChanged();
					Notice notice = noticeList.get(i);
					if (notice != null) {
						// Remembered globally so onResume can add any replies made on the detail
						// screen to this notice's count.
						INFO.notice_UserNoticeId = notice.user_notice_id;
						updateNoticeListCache();
						Bundle bundle = new Bundle();
						bundle.putSerializable("notice", notice);
						bundle.putString("nOrw", nOrw);
						Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);

					}
				}
			}
		});
		V_LV_notice_list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("操作菜单");
				// Item ids 0 delete, 1 reply, 2 copy are what onContextItemSelected checks; the
				// order values put reply first in the menu.
				menu.add(0, 0, 1, "删除");
				menu.add(0, 1, 0, "回复");
				menu.add(0, 2, 2, "复制");
			}
		});

		loadMoreView = getLayoutInflater().inflate(R.layout.notice_load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setText("加载更多...");
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadMoreButton.setText("正在加载中...");
				// Handler was created on the main thread, so this runs there after 500 ms.
				// loadMoreData only starts the request, so the text is reset at once, not when the
				// data arrives.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {// 在指定毫秒后在UI(主线程)中运行
						loadMoreData(true);//加载更多数据
						loadMoreButton.setText("加载更多...");//加载完数据重新设置按钮文本内容
					}
				}, 500);
			}
		});

		if (!INFO.user_Role.equalsIgnoreCase("Student")) {
			F_L_headRightNoticeNew = (FrameLayout) findViewById(R.id.head_right_notice_new);
			F_L_headRightNoticeNew.setVisibility(View.VISIBLE);
		}
		noticeListAdapter = new NoticeListAdapter(this, noticeList, type);
		// The footer is added before setAdapter and removed right away, so the list is set up to
		// take it again later when loadNoticeList or onSuccess shows or hides it.
		V_LV_notice_list.addFooterView(loadMoreView);
		V_LV_notice_list.setAdapter(noticeListAdapter);
		V_LV_notice_list.removeFooterView(loadMoreView);
		V_LV_notice_list.setonRefreshListener(new NoticeListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a 1 s pause in the background, a full refresh request is started.
				// onPostExecute closes the refresh header once the request has been started; the
				// rows themselves change later in onSuccess.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadMoreData(false); // 更新对列表头的数据
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						noticeListAdapter.notifyDataSetChanged();
						V_LV_notice_list.onRefreshComplete(); // 更新概览表头
					}
				}.execute((Void) null);
			}
		});
		if (type.equals("w")) {
			line_time.setVisibility(View.GONE);
			headerTitle.setText("作业列表");

		}
	}

	private void initView() {
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		txt_no_data = (TextView) findViewById(R.id.txt_no_data);
	}

	private void initPush() {
		// Of the registered JPush actions, only a received notification triggers a refresh; the
		// receiver is unregistered in onDestroy.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
					loadMoreData(false); // 更新对列表头的数据
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.jpush.android.intent.REGISTRATION");
		intentFilter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
		intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		intentFilter.addCategory("com.telrivik.classmate");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mTipDialog.showDialog(this);
		SharedPreferences app_setting = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0);
		// 如果缓存中有数据，就初始化显示
		if (noticeList == null || noticeList.size() <= 0) {
			String UserId = app_setting.getString("UserId", "");
			// The cache is decrypted with the stored user id. An empty or missing result leaves
			// the list as it is and shows the empty state, and the network refresh then replaces
			// it.
			result = FileUtil.readUserStringOfCrypto(UserId, cacheNoticeListFilePath);
			loadNoticeList(result);
			loadMoreData(false);
		}

		// --------------------清除通知栏中最近的推送通知------------------------
		int lastUserNoticeId = app_setting.getInt(INFO.SHARED_LAST_USER_NOTICE_ID, 0);
		if (lastUserNoticeId > 0) {
			JPushInterface.clearNotificationById(getApplicationContext(), lastUserNoticeId);
		}

		// --------------------更新NoticeList的回复数------------------------
		if (INFO.notice_UserNoticeId != -1 && INFO.notice_Replys > 0) {
			if (noticeList != null) {
				for (int i = 0; i < noticeList.size(); i++) {
					Notice notice = noticeList.get(i);
					if (notice.user_notice_id == INFO.notice_UserNoticeId) {
						noticeList.get(i).replys += INFO.notice_Replys;
						break;
					}
				}
			}
			INFO.notice_UserNoticeId = -1;
			INFO.notice_Replys = 0;
		}

		// The adapter is created in onCreate, so the loading dialog shown above is closed in this
		// same call.
		if (noticeListAdapter != null) {
			mTipDialog.closeDialog();
		}

		noticeListAdapter.notifyDataSetChanged();
	} // onResume() end

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onPreUIProcess(int id) { // 在 UI 线程(主线程)中这个任务的网络操作之前执行
	}

	// 显示通知列表数据
	public void loadNoticeList(String result) {
		mTipDialog.closeDialog();

		// An empty string or the literal "[]" counts as no data.
		if (result != null && result.length() > 0 && !result.equals("[]")) { // 如果获取的数据不为空
			boolean DEBUG = INFO.DEBUG;
			// 把json字符串变成NoticeListCount noticeListCount类
			Gson gson = new Gson();
			noticeListCount = gson.fromJson(result, NoticeListCount.class);
			// A response with an empty list keeps the rows already shown.
			if (noticeListCount.list.size() > 0) {
				ll_data.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
				List<Notice> list = noticeListCount.list;
				this.count = noticeListCount.count;
				noticeList.clear();
				// Walking backwards and inserting at 0 keeps the server order. For server order A,
				// B, C, the inserts give C, then B C, then A B C.
				for (int i = list.size() - 1; i >= 0; i--) {
					noticeList.add(0, list.get(i));
				}
				noticeListAdapter.notifyDataSetChanged();
				if (noticeList.size() > 0) { // 说明有通知数据
					this.T_V_notice_list_empty.setVisibility(View.GONE);

					if (count > noticeList.size()) { // 如果总量还大于现有列表，就显示“加更多”这个按钮
						// Removing first keeps the footer from being added twice across repeated
						// refreshes.
						V_LV_notice_list.removeFooterView(loadMoreView); // 防止重复添加按钮
						V_LV_notice_list.addFooterView(loadMoreView);
						Button loadmore = loadMoreButton;
						// Alpha 90 of 255 makes the button background mostly transparent.
						loadmore.getBackground().setAlpha(90);
					}
				} else { // 说明通知数据为空
					showToast(getString(R.string.alert_noticeListNotData));
				}

			}
		} // if (result != null && result.length() > 0) end

		// Runs even when the response was skipped, so an empty cache and an empty server reply
		// both show the empty-state text, with the homework wording when type is "w".
		if (noticeList.size() <= 0) { // 说明通知数据为空
			this.T_V_notice_list_empty.setVisibility(View.VISIBLE);
			ll_data.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			txt_no_data.setText("还没有人给你发通知哦...");
			if (type.equals("w")) {
				txt_no_data.setText("还没有人给你发作业哦...");
			}
		}

	}

	// 将通知列表的数据写回缓存
	public void updateNoticeListCache() {
		if (noticeList != null) {
			// Stores the current rows together with the server total, in the same shape
			// loadNoticeList parses, so the next start can show them without the network.
			NoticeListCount cacheNoticeListCount = new NoticeListCount();
			cacheNoticeListCount.count = count;
			cacheNoticeListCount.list = noticeList;
			String content = ngson.toJson(cacheNoticeListCount); // 把数据变成json格式
			FileUtil.saveUserStringOfCrypto(cacheNoticeListFilePath, content, false);
		}
	}

	// 从网上获取到到数据后执行，返回数据给 result
	@Override
	public void onSuccess(int id, String result) {
		mTipDialog.closeDialog();

		// In debug builds each response is appended to a log file and posted to the crash endpoint
		// with id 99. Skipping id 99 keeps the reply to that post from being posted again in a
		// loop.
		if (INFO.DEBUG && id != 99) {
			String filePath = Environment.getExternalStorageDirectory() + "/" + INFO.DIR_TMP
					+ "notice_list.log";
			FileUtil.saveString(filePath, new Date().toString() + "\n" + result + "\n\n", true);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("crash", result));
			String url = INFO.url_Base + INFO.url_Crash;
			curNetTask = new HttpClientPost(99, this, nameValuePairs).execute(url); // 返回时自动调用 onSuccess
		}

		if (id == NET_NOTICE_LIST) { // 是否是通知列表返回的json数据
			loadNoticeList(result);
		} else if (id == NET_NOTICE_LIST_MORE) { // 是否是获取更多通知列表的返回数据
			// Pages are appended in server order; the footer goes away once the loaded rows reach
			// the server total.
			if (result != null && result.length() > 0) { // 如果获取的数据不为空
				Gson gson = new Gson();
				noticeListCount = gson.fromJson(result, NoticeListCount.class);
				List<Notice> list = noticeListCount.list;
				if (list.size() > 0) { // 如果返回的通知列表数大于0
					for (int i = 0; i < list.size(); i++) {
						noticeList.add(list.get(i));
					}
					noticeListAdapter.notifyDataSetChanged();
				}
				if (count <= noticeList.size()) {
					V_LV_notice_list.removeFooterView(loadMoreView);
				}
			} // if (result != null && result.length() > 0) end
		} else if (id == NET_USER_NOTICE_DEL) {
			if (result != null && result.length() > 0) { // 如果获取的数据不为空
				Gson gson = new Gson();
				Notice notice = gson.fromJson(result, Notice.class);
				// A returned notice with a positive user_notice_id counts as success; the row
				// chosen in the context menu is then removed and the total reduced by one.
				if (notice.user_notice_id > 0 && del_index != -1) {
					noticeList.remove(del_index);
					count--;
					noticeListAdapter.notifyDataSetChanged();
					showToast("已删除");
				} // if (notice.user_notice_id > 0 && del_index != -1) end
			}
		} else if (id == NET_NOTICE_REPLY) {
			Gson gson = new Gson();
			NoticeReply noticeReply = gson.fromJson(result, NoticeReply.class);
			// A positive reply id counts as success; the reply count of the row chosen in the
			// context menu goes up by one.
			if (noticeReply.id > 0) {
				if (del_index != -1) {
					noticeList.get(del_index).replys++;
					noticeListAdapter.notifyDataSetChanged();
				}
				showToast("回复成功");
			}
		}

		// Runs after every successful response, including id 99, so the cache always matches the
		// current rows and total.
		this.updateNoticeListCache();
	}

	// 没有成功获取到数据执行
	@Override
	public void onException(int id, int httpCode, String error, String url) {
		super.onException(id, httpCode, error, url);
		mTipDialog.closeDialog();
	}

	// isMore：true加载更多的东西，false刷新
	public void loadMoreData(boolean isMore) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		if (isMore) { // 加载更多数据
			// This local count is the number of loaded rows and hides the server-total field.
			int count = noticeList.size(); // 当前通知的数量
			int latest_notice_id = 0; // 表示要从哪个 id 开始接着返回数据
			if (count > 0) { // 如果现在有数据的话
				// The id of the last loaded notice is the paging cursor. For 20 rows whose last id
				// is 857, the request sends latest_notice_id=857; with no rows it sends 0.
				latest_notice_id = noticeList.get(count - 1).id; // 记录最后一条数据的id，往后取
			}
			nameValuePairs.add(new BasicNameValuePair("type", type + ""));
			nameValuePairs.add(new BasicNameValuePair("latest_notice_id", latest_notice_id + ""));
			this.curNetTask = new HttpClientPost(NET_NOTICE_LIST_MORE, this, nameValuePairs).execute(INFO.url_NoticeList);
		} else { // 刷新数据
			// top_id is always 0, so a refresh asks for the first page, and loadNoticeList
			// replaces the rows with it.
			int top_id = 0;
			nameValuePairs.add(new BasicNameValuePair("type", type + ""));
			nameValuePairs.add(new BasicNameValuePair("top_id", top_id + ""));
			this.curNetTask = new HttpClientPost(NET_NOTICE_LIST, this, nameValuePairs).execute(INFO.url_NoticeList);
		}
	}

	public void delUserNotice(int user_notice_id) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user_notice_id", user_notice_id + ""));
		// Only sends the request; the row is removed in onSuccess using del_index.
		this.curNetTask = new HttpClientPost(NET_USER_NOTICE_DEL, this, nameValuePairs).execute(INFO.url_userNoticeDel);
	}

	public void addNoticeReply(final int notice_id) {
		final EditText et = new EditText(this); // 编辑框
		new AlertDialog.Builder(this) // 默认弹出dialog
				.setTitle("请输入回复内容").setIcon(android.R.drawable.ic_dialog_info).setView(et)

				// 确定按钮的
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String reply_text = et.getText().toString().trim(); // 获取编辑框中的内容
						// Text that is blank after trimming sends nothing, and the dialog simply
						// closes.
						if (reply_text != null && reply_text.length() > 0) {
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
							nameValuePairs.add(new BasicNameValuePair("text", reply_text + ""));
							nameValuePairs.add(new BasicNameValuePair("notice_id", notice_id + ""));
							curNetTask = new HttpClientPost(NET_NOTICE_REPLY, NoticeListActivity.this,
									nameValuePairs).execute(INFO.url_NoticeReply);
						}
					}
				})
				.setNegativeButton("取消", null).show();
	}

	public void copyNoticeReply(Notice notice) {
		if (notice != null) {
			// Copies the notice as "@source:text" to the clipboard.
			cm.setText("@" + notice.source + ":" + notice.text);

		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (item.getItemId() == 1) { // 回复通知
			// Converts the menu position to a list index with the same -1 offset as item clicks,
			// and stores it for the later server response.
			del_index = menuInfo.position - 1;
			addNoticeReply(noticeList.get(del_index).id);
		} else if (item.getItemId() == 0) {// 删除通知
			del_index = menuInfo.position - 1;
			delUserNotice(noticeList.get(del_index).user_notice_id);
		} else if (item.getItemId() == 2) {// 复制通知
			del_index = menuInfo.position - 1;
			copyNoticeReply(noticeList.get(del_index));
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is then also passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
