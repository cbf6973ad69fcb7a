/*
 * Shows one notice with its pictures, attachments and replies in a single ListView: the notice
 * sits in a header view, the replies are the rows, and a load-more footer appears only while the
 * server reports more replies than are shown. On create it draws the notice it was given, then
 * requests the full detail, which replaces that notice, and the first page of replies. Attachment
 * downloads report progress and completion by index into attachViews.
 */
package com.telrivik.zxx.screen.communication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.NoticeReplyListAdapter;
import com.telrivik.zxx.model.Notice;
import com.telrivik.zxx.model.NoticeReply;
import com.telrivik.zxx.model.NoticeReplyListCount;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpDownAttach;
import com.telrivik.zxx.task.HttpDownAttachListener;
import com.telrivik.zxx.task.HttpDownPhoto;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.FileOpen;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.UIUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通知详情: one notice (from the list, or only its ids from the home page) with its pictures,
 * attachments and replies. Replies posted here are added to INFO.notice_Replys, which the list
 * adds to the row of INFO.notice_UserNoticeId when it resumes.
 */
public class NoticeDetailActivity extends BaseActivity implements HttpTaskListener, HttpDownAttachListener {
	/**
	 * Request ids that let onSuccess tell apart the detail, the first reply page, a later reply
	 * page and a newly posted reply.
	 */
	private static final int NET_NOTICE_DETAIL = 1;
	private static final int NET_NOTICE_REPLY_LIST = 2;
	private static final int NET_NOTICE_REPLY_LIST_MORE = 3;
	private static final int NET_NOTICE_REPLY = 4;

	private Notice notice;
	private ArrayList<NoticeReply> replyList = new ArrayList<NoticeReply>();
	private NoticeReplyListAdapter replyAdapter;
	private ListView V_LV_reply_list;
	private EditText E_T_reply_text;
	private View loadMoreView;
	/**
	 * Total replies reported by the server; compared with replyList.size() to decide whether the
	 * footer shows, and raised by one for each reply posted.
	 */
	private int count = 0;

	private ImageView I_V_role;
	private TextView T_V_source, T_V_post_time, T_V_text, T_V_replys;
	/**
	 * Fixed at three strips; showNotice caps the strip index, so a notice with more pictures never
	 * indexes past the third.
	 */
	private LinearLayout[] L_L_imgs = new LinearLayout[3];
	private LinearLayout L_L_attach;
	/**
	 * One row per attachment, in the same order as notice.attach, so a download's index finds its
	 * own progress bar and button.
	 */
	private ArrayList<View> attachViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		// The notice must arrive as a Serializable extra named notice; every later read of
		// notice.id depends on it.
		notice = (Notice) getIntent().getSerializableExtra("notice");
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View header = getLayoutInflater().inflate(R.layout.notice_detail_item, null);
		I_V_role = (ImageView) header.findViewById(R.id.notice_detail_role);
		T_V_source = (TextView) header.findViewById(R.id.notice_detail_source);
		T_V_post_time = (TextView) header.findViewById(R.id.notice_detail_post_time);
		T_V_text = (TextView) header.findViewById(R.id.notice_detail_text);
		T_V_replys = (TextView) header.findViewById(R.id.notice_detail_replys);
		L_L_imgs[0] = (LinearLayout) header.findViewById(R.id.notice_detail_1);
		L_L_imgs[1] = (LinearLayout) header.findViewById(R.id.notice_detail_2);
		L_L_imgs[2] = (LinearLayout) header.findViewById(R.id.notice_detail_3);
		L_L_attach = (LinearLayout) header.findViewById(R.id.notice_attach);

		loadMoreView = getLayoutInflater().inflate(R.layout.notice_load_more, null);
		loadMoreView.findViewById(R.id.loadMoreButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadReplies(true);
			}
		});

		V_LV_reply_list = (ListView) findViewById(R.id.notice_reply_list);
		V_LV_reply_list.addHeaderView(header);
		// The footer is added before setAdapter and removed right after; on older Android a footer
		// can be added later only if the list was set up for footers when the adapter was set.
		V_LV_reply_list.addFooterView(loadMoreView);
		replyAdapter = new NoticeReplyListAdapter(this, replyList);
		V_LV_reply_list.setAdapter(replyAdapter);
		V_LV_reply_list.removeFooterView(loadMoreView);

		E_T_reply_text = (EditText) findViewById(R.id.notice_reply_add_text);
		Button B_T_reply = (Button) findViewById(R.id.notice_detail_reply_add);
		B_T_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = E_T_reply_text.getText().toString().trim();
				// Blank text is not sent: trim turns "  " into an empty string, and the prompt is
				// shown instead.
				if (text.length() > 0) {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("text", text));
					nameValuePairs.add(new BasicNameValuePair("notice_id", notice.id + ""));
					curNetTask = new HttpClientPost(NET_NOTICE_REPLY, NoticeDetailActivity.this, nameValuePairs)
							.execute(INFO.url_NoticeReply);
				} else {
					showToast("请输入内容");
				}
			}
		});

		showNotice();
		// The detail also marks the user's copy of the notice as read on the server.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("notice_id", notice.id + ""));
		nameValuePairs.add(new BasicNameValuePair("user_notice_id", notice.user_notice_id + ""));
		curNetTask = new HttpClientPost(NET_NOTICE_DETAIL, this, nameValuePairs).execute(INFO.url_NoticeDetail);
		loadReplies(false);
	}

	/**
	 * Builds the request for a page of replies: the first page sends top_id 0, and a later page
	 * sends the id of the last reply shown so the server continues after it.
	 */
	private void loadReplies(boolean isMore) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("notice_id", notice.id + ""));
		if (isMore) {
			nameValuePairs.add(new BasicNameValuePair("latest_reply_id", replyList.get(replyList.size() - 1).id + ""));
		} else {
			nameValuePairs.add(new BasicNameValuePair("top_id", "0"));
		}
		new HttpClientPost(isMore ? NET_NOTICE_REPLY_LIST_MORE : NET_NOTICE_REPLY_LIST, this, nameValuePairs)
				.execute(INFO.url_NoticeReplyList);
	}

	/**
	 * Can run more than once: it clears the picture strips and attachment rows before filling
	 * them, so the detail reply redraws without duplicates.
	 */
	private void showNotice() {
		UIUtil.setRoleImg(notice.role, I_V_role);
		T_V_source.setText(notice.source);
		T_V_post_time.setText(notice.post_time);
		T_V_text.setText(notice.text);
		T_V_replys.setText("回复(" + notice.replys + ")");
		String cachePath = Environment.getExternalStorageDirectory().getPath() + "/" + INFO.DIR_TMP + INFO.DIR_Cache;
		for (LinearLayout strip : L_L_imgs) {
			strip.removeAllViews();
		}
		if (notice.imgs != null) {
			// Three pictures a strip, shown as in the reply rows.
			for (int i = 0; i < notice.imgs.size(); i++) {
				// Picture i goes to strip min(i / 3, 2): i = 4 gives strip 1, while i = 10 gives
				// min(3, 2) = 2, so extra pictures pile into the last strip.
				new HttpDownPhoto(i, replyAdapter, cachePath, L_L_imgs[Math.min(i / 3, 2)]).execute(notice.imgs.get(i));
			}
		}
		L_L_attach.removeAllViews();
		attachViews.clear();
		// Both lists are needed, and names are read with the same index as addresses, so
		// attach_name must be at least as long as attach.
		if (notice.attach != null && notice.attach_name != null) {
			for (int i = 0; i < notice.attach.size(); i++) {
				final int index = i;
				View attach = getLayoutInflater().inflate(R.layout.notice_attach, null);
				((TextView) attach.findViewById(R.id.attach_name)).setText(notice.attach_name.get(i));
				attach.findViewById(R.id.attach_op).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downAttach(index);
					}
				});
				attachViews.add(attach);
				L_L_attach.addView(attach);
			}
		}
	}

	/** Downloads the attachment into YOUNG_TMP/download, or opens it once it is there. */
	private void downAttach(int index) {
		// The local name is the attachment's display name, so two attachments with the same name
		// share one file.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + INFO.DIR_TMP + INFO.DIR_DOWNLOAD_ATT
				+ notice.attach_name.get(index));
		// An existing file is opened instead of downloaded again; while downloading, the file
		// carries a .tmp name, so a half-finished file does not match here.
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileOpen.uriOf(this, file), "*/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} else {
			attachViews.get(index).findViewById(R.id.attach_down_progress).setVisibility(View.VISIBLE);
			new HttpDownAttach(index, this, notice.attach_name.get(index)).execute(notice.attach.get(index));
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		Gson gson = new Gson();
		if (id == NET_NOTICE_DETAIL) {
			Notice detail = gson.fromJson(result, Notice.class);
			// The detail replaces the notice only when it parsed to a positive id; a null or empty
			// parse leaves the shown notice as it is.
			if (detail != null && detail.id > 0) {
				// Copied from the passed-in notice so the user's own copy id survives the
				// replacement.
				detail.user_notice_id = notice.user_notice_id;
				notice = detail;
				showNotice();
			}
		} else if (id == NET_NOTICE_REPLY_LIST || id == NET_NOTICE_REPLY_LIST_MORE) {
			NoticeReplyListCount replyCount = gson.fromJson(result, NoticeReplyListCount.class);
			// The first page replaces the list and a later page appends to it, so replies build up
			// in page order.
			if (id == NET_NOTICE_REPLY_LIST) {
				replyList.clear();
			}
			replyList.addAll(replyCount.list);
			count = replyCount.count;
			// The footer is removed, then added back only while count exceeds the rows: with count
			// 25 and 20 rows it returns, and with 25 rows it stays off.
			V_LV_reply_list.removeFooterView(loadMoreView);
			if (count > replyList.size()) {
				V_LV_reply_list.addFooterView(loadMoreView);
			}
			replyAdapter.notifyDataSetChanged();
		} else if (id == NET_NOTICE_REPLY && !result.equals("[]")) {
			// Reached only when the result is not the literal "[]"; a parsed reply is used only if
			// its id is positive.
			NoticeReply noticeReply = gson.fromJson(result, NoticeReply.class);
			if (noticeReply.id > 0) {
				// New replies go to the top while pages are appended at the end; count and
				// notice.replys each grow by one to match.
				replyList.add(0, noticeReply);
				count++;
				replyAdapter.notifyDataSetChanged();
				notice.replys++;
				T_V_replys.setText("回复(" + notice.replys + ")");
				INFO.notice_Replys++;
				E_T_reply_text.setText("");
				showToast("回复成功");
			}
		}
	}

	@Override
	public void onPreUIProcess(int id) {
	}

	@Override
	public void onDownAttachProgress(int id, int progress) {
		((ProgressBar) attachViews.get(id).findViewById(R.id.attach_down_progress)).setProgress(progress);
	}

	@Override
	public void onDownAttachSuccess(int id, String filepath) {
		// The task writes to "<name>.tmp"; the finished file takes its own name.
		if (filepath.endsWith(".tmp")) {
			// Drops the last four characters, so a.pdf.tmp becomes a.pdf, the name that downAttach
			// looks for.
			new File(filepath).renameTo(new File(filepath.substring(0, filepath.length() - 4)));
		}
		((ProgressBar) attachViews.get(id).findViewById(R.id.attach_down_progress)).setProgress(100);
		((Button) attachViews.get(id).findViewById(R.id.attach_op)).setText("打开");
	}

	@Override
	public void onDownAttachException(int id, String err) {
		showToast("附件下载失败");
	}
}
