/*
 * Lists the replies to one notice and lets the user add a reply. The notice id comes from the
 * "notice_id" string extra. loadMoreData fetches either the first page, sent with top_id, or the
 * next page, sent with the id of the last loaded reply. onSuccess routes three response kinds by
 * request id: the first page builds the adapter and adds a load-more footer when the server count
 * exceeds what arrived, later pages append, and a new reply is inserted at the top.
 * noticeReplyList is handed to the adapter, and later changes to it are followed by
 * notifyDataSetChanged.
 */
package com.telrivik.zxx.screen.communication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.NoticeReplyListAdapter;
import com.telrivik.zxx.model.NoticeReply;
import com.telrivik.zxx.model.NoticeReplyListCount;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeReplyListActivity extends BaseActivity implements HttpTaskListener{
	private static final int NET_NOTICE_REPLY_LIST = 1;
	private static final int NET_NOTICE_REPLY_LIST_MORE = 2;
	private static final int NET_NOTICE_REPLY = 3;
	private Button I_V_notice_reply; /* 回复 */
	private ListView V_LV_notice_reply_list;
	private NoticeReplyListCount noticeReplyCount; 
	private ArrayList<NoticeReply> noticeReplyList = new ArrayList<NoticeReply>();
	private NoticeReplyListAdapter listAdapter;
	private View loadMoreView;
	private Button loadMoreButton;
	private Button I_V_back;
	private Handler handler = new Handler();
	private int notice_id = 0;
	/**
	 * Total reply count the server reports with the first page, compared with the loaded size to
	 * decide whether the footer appears.
	 */
	private int count = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.notice_reply_list);
			Intent intent = getIntent();
			I_V_notice_reply = (Button)findViewById(R.id.header_right); /* 回复 */
			V_LV_notice_reply_list = (ListView)findViewById(R.id.notice_reply_list); /* 通知回复列表 */
			// A missing or non-numeric extra makes parseInt throw, so the caller must pass the id
			// as a decimal string.
			notice_id = Integer.parseInt(intent.getStringExtra("notice_id"));
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("notice_id",notice_id+""));
			I_V_back = (Button)findViewById(R.id.header_back);
			I_V_back.setOnClickListener(new View.OnClickListener(){
             	public void onClick(View v) {
             		finish();
             	}
         	});
			//获取通知回复列表
			loadMoreData(false);
			loadMoreView = this.getLayoutInflater().inflate(R.layout.notice_load_more, null);
			loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
			loadMoreButton.setOnClickListener(new View.OnClickListener(){
	        	public void onClick(View v) {
	        		loadMoreButton.setText("正在加载中...");
	        		loadMoreButton.setEnabled(false);
	        		// Waits two seconds before requesting the next page; the button is restored as
	        		// soon as the request starts, not when its answer arrives.
	        		handler.postDelayed(new Runnable(){
	        			public void run(){
	        				loadMoreData(true);
	        				listAdapter.notifyDataSetChanged();
	        				loadMoreButton.setText("查看更多...");
	        				loadMoreButton.setEnabled(true);
	        			}
	        		}, 2000);
	        	}
	        });
		    //回复
			I_V_notice_reply.setBackgroundResource(R.drawable.icon_reply);
		    I_V_notice_reply.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				final EditText et = new EditText(NoticeReplyListActivity.this);
    				new AlertDialog.Builder(NoticeReplyListActivity.this).setTitle("请输入回复内容").setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface arg0, int arg1) {
    					String reply_text = et.getText().toString().trim();
    					// Trimmed text that ends up empty is refused with a toast and nothing is
    					// sent.
    					if(reply_text != null && reply_text.length() > 0){
    						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        					nameValuePairs.add(new BasicNameValuePair("text",reply_text + ""));
        					nameValuePairs.add(new BasicNameValuePair("notice_id",notice_id + ""));
        					curNetTask = new HttpClientPost(NET_NOTICE_REPLY, NoticeReplyListActivity.this, nameValuePairs).execute(INFO.url_NoticeReply);
    					}else{
    						showToast("请输入内容");
    					}
    			}}).setNegativeButton("取消", null).show();
    		}});
	}
	
	//网络请求成功回调
	@Override
	public void onSuccess(int id,String result) {
		if(id == NET_NOTICE_REPLY_LIST){
			if(result != null && result.length() > 0){
				Gson gson = new Gson();
				noticeReplyCount = gson.fromJson(result, NoticeReplyListCount.class);	
				// The list is replaced only when nothing is loaded yet or the server returned
				// entries, so an empty answer never wipes replies already shown.
				if(noticeReplyList.size() <= 0 || noticeReplyCount.list.size() > 0){
					noticeReplyList = noticeReplyCount.list;
					count = noticeReplyCount.count;
					listAdapter = new NoticeReplyListAdapter(this,noticeReplyList);
					// For example, count 25 with 10 replies received adds the footer; it is added
					// before setAdapter, which older ListView versions require.
					if(count > noticeReplyList.size()){
						V_LV_notice_reply_list.addFooterView(loadMoreView);
					}
					V_LV_notice_reply_list.setAdapter(listAdapter);
					if(noticeReplyList.size() <= 0){
						showToast(getString(R.string.alert_noticeReplyListNotData));
					}
				}
			}
		}else if(id == NET_NOTICE_REPLY_LIST_MORE){
			if(result != null && result.length() > 0){
				Gson gson = new Gson();	
				noticeReplyCount = gson.fromJson(result, NoticeReplyListCount.class);	
				ArrayList<NoticeReply> list = noticeReplyCount.list;
				// An empty page marks the end, so the footer is removed and no further pages can
				// be asked for.
				if(list.size() > 0){
					for(int i = 0 ; i < list.size() ; i ++){
						noticeReplyList.add(list.get(i));
					}
					listAdapter.notifyDataSetChanged();
				}else{
					V_LV_notice_reply_list.removeFooterView(loadMoreView);
					showToast("没有数据了");
				}
			}
		}else if(id == NET_NOTICE_REPLY){
			// A body of [] is treated as no reply created.
			if(result != null && result.length() > 0 && !result.equals("[]")){
				Gson gson = new Gson();
				NoticeReply noticeReply = gson.fromJson(result, NoticeReply.class);
				if(noticeReply.id > 0){
					showToast("回复成功");
					// The new reply goes to the top; if no first page has built an adapter yet,
					// one is created here around the list.
					noticeReplyList.add(0, noticeReply);
					if(listAdapter == null){
						listAdapter = new NoticeReplyListAdapter(this,noticeReplyList);
						V_LV_notice_reply_list.setAdapter(listAdapter);
					}else{
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	//刷新数据
    public void loadMoreData(boolean isMore){
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("notice_id",notice_id+""));
    	if(isMore){
    		// Precondition: at least one reply is loaded, since the id of the last element is
    		// read.
    		nameValuePairs.add(new BasicNameValuePair("latest_reply_id",noticeReplyList.get(noticeReplyList.size()-1).id+""));
    		curNetTask = new HttpClientPost(NET_NOTICE_REPLY_LIST_MORE, this, nameValuePairs).execute(INFO.url_NoticeReplyList);
    	}else{
    		// top_id is 0 when nothing is loaded, otherwise the id of the reply at index 0.
    		int top_id = 0;
            if(noticeReplyList != null && noticeReplyList.size() > 0){
            	top_id = noticeReplyList.get(0).id;
            }
            nameValuePairs.add(new BasicNameValuePair("top_id",top_id+""));
    		curNetTask = new HttpClientPost(NET_NOTICE_REPLY_LIST, this, nameValuePairs).execute(INFO.url_NoticeReplyList);
    	}
    }

	@Override
	public void onPreUIProcess(int id) {
	}
}
