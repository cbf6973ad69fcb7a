/*
 * Shows a news list that first fills from an encrypted per-user cache file and then asks the
 * server for items newer than the first one shown. A load-more footer asks for items older than
 * the last one. The handler turns button and resume events into HttpClientPost requests, each
 * tagged with an id. onSuccess uses that id to prepend new items through loadnew or append older
 * ones. newList and count are shared by the adapter, the footer logic and the cache, and the cache
 * is rewritten after every successful response.
 */
package com.telrivik.zxx.screen.communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.NewListView;
import com.telrivik.zxx.adapter.NewListAdapter;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.NewListCount;
import com.telrivik.zxx.model.News;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.ImgAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewActivity extends BaseActivity implements HttpTaskListener {

	private NewListView newListView = null;
	private NewListAdapter newListAdapter = null;
	private ArrayList<News> newList = new ArrayList<News>();

	protected AsyncTask<?, ?, ?> curNetTask = null;
	public Bitmap bitmap = null;
	private Gson ngson = new Gson();
	/**
	 * Holds the raw JSON read from the cache in onResume, which handler message 1 also parses.
	 */
	private String result = "";
	/**
	 * Total number of news items reported in the last parsed response; the footer is shown only
	 * while this exceeds newList.size().
	 */
	private int count = 0;
	public String new_id = INFO.EMPTY;
	private NewListCount newListCount;
	private static final int NET_NOTICE_NEW = 1;
	private static final int NET_NOTICE_MORE = 3;
	private ShowTipDialog mTipDialog = new ShowTipDialog();
	private Button loadmoreButton;
	private View loadmoreView;
	/**
	 * Directory for cached news images; getImageUri and saveBitmap both build file names under it.
	 */
	private String imagpath = Environment.getExternalStorageDirectory() + "/"
			+ INFO.DIR_TMP + INFO.Dir_Cache_News_image;
	private String cacheNewListFilePath;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_NOTICE_NEW:
				loadnew(result);
				break;
			case NET_NOTICE_MORE:
				// With an empty list, last_id stays 0 and the request carries latest_article_id=0.
				long last_id = 0;
				if (newList.size() > 0) {
					last_id = newList.get(newList.size() - 1).id;
				}
				getLoadMore(last_id);
				loadmoreButton.setText("加载更多...");
				break;
			case 2:
				// Message 2 is sent from onResume; with no items yet, top_id 0 is sent.
				long top_id = 0;
				if (newList.size() > 0){
					top_id = newList.get(0).id;
				}
				getNews(top_id);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_new);

		Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
		cacheNewListFilePath = absoluteCachePath + INFO.cache_NewsList;
		imageViewLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText(R.string.title_xinwen);
		
		newListView = (NewListView) findViewById(R.id.new_list);
		loadmoreView = getLayoutInflater().inflate(R.layout.notice_load_more,
				null);
		loadmoreButton = (Button) loadmoreView.findViewById(R.id.loadMoreButton);
		loadmoreButton.setText("加载更多...");
		loadmoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadmoreButton.setText("正在加载");
				handler.sendEmptyMessage(3);

			}
		});
		newListAdapter = new NewListAdapter(this, newList);
		// The footer is attached before setAdapter and detached right after, so the list starts
		// without it and loadnew can re-add it once count shows more items exist.
		newListView.addFooterView(loadmoreView);
		newListView.setAdapter(newListAdapter);
		newListView.removeFooterView(loadmoreView);
		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes newList directly, so clicks are expected only on rows
				// backed by news items.
				if (arg2 >= 0) {
					News newdetail = newList.get(arg2);
					if (newdetail != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("news", newdetail);
						Intent intent = new Intent(NewActivity.this,
								NewDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		//缓存新闻列表
		String UserId = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString("UserId", "");
		result = FileUtil.readUserStringOfCrypto(UserId
				, cacheNewListFilePath);
		// The cache is parsed only into an empty list; otherwise returning to the screen would
		// prepend the cached items a second time.
		if (newList.isEmpty()) {
			loadnew(result);
		}
		// The cached list is shown first; message 2 asks the server for news newer than the first
		// item shown.
		handler.sendEmptyMessage(2);
	}



	public void updateNewsListCache() {
		if (null != newList) {
			NewListCount cacheNewListCount = new NewListCount();
			cacheNewListCount.count = count;
			// The live list is stored, so the cache holds everything loaded so far, including
			// pages appended by load-more.
			cacheNewListCount.list = this.newList;
			String content = ngson.toJson(cacheNewListCount);
			FileUtil.saveUserStringOfCrypto(cacheNewListFilePath, content, false);
		}
	}

	//获取新闻图片
	public Bitmap getImageUri(String path) {
		Bitmap bitmap = null;
		if (path != null && !path.equals("")) {
			int index = path.lastIndexOf("/");
			if (index != -1) {
				String name = path.substring(index);
				File file = new File(imagpath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File imagefile = new File(imagpath + name);
				// Returns null when the image has not been saved yet, leaving the caller to fetch
				// it.
				if(imagefile.exists()){
					bitmap = ImgAdapter.getBitmap(Uri.fromFile(imagefile));
				}
			}

		}
		return bitmap;
	}

	//保存图片
	public boolean saveBitmap(Drawable bit, String path) throws IOException {
		if (bit != null) {
			// The path must contain "/" because lastIndexOf returning -1 would make substring
			// throw.
			String name = path
					.substring(path.lastIndexOf("/"));
			// Only BitmapDrawable input is handled; any other Drawable fails this cast.
			BitmapDrawable bb = (BitmapDrawable) bit;
			Bitmap bitmap = bb.getBitmap();

			File file = new File(imagpath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File imagefile = new File(imagpath + name);
			// An existing file is never overwritten; true is returned only when a new JPEG at
			// quality 80 was written.
			if(!imagefile.exists()){
				BufferedOutputStream stream = new BufferedOutputStream(
						new FileOutputStream(imagefile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				stream.flush();
				stream.close();
				return true;
			}
		}
		return false;
	}



	//获取新闻
	public void getNews(long top_id) {
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("type", "1"));
		nameValuePair.add(new BasicNameValuePair("top_id", top_id+""));
		curNetTask = new HttpClientPost(NET_NOTICE_NEW, this, nameValuePair)
				.execute(new String[] { INFO.url_new });
	}

	//获取更多信息
	private void getLoadMore(long latest_article_id) {
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("type", "1"));
		nameValuePair.add(new BasicNameValuePair("latest_article_id",
				latest_article_id + ""));

		curNetTask = new HttpClientPost(NET_NOTICE_MORE, this, nameValuePair)
				.execute(new String[] { INFO.url_new });
	}
	
	private void loadnew(String result){
		// Null or empty input, such as a missing cache file, leaves the list unchanged.
		if (result != null && !result.equals("")) {
			Gson mGson = new Gson();
			newListCount = mGson.fromJson(result, NewListCount.class);
			ArrayList<News> listnew = newListCount.list;
			count = newListCount.count;

			if (listnew.size() > 0) {
				// Walking the batch backwards and inserting each item at index 0 keeps its order
				// ahead of existing items: [5,4] plus batch [7,6] gives [6,5,4], then [7,6,5,4].
				for (int i = listnew.size() - 1; i >= 0; i--) {
					newList.add(0, listnew.get(i));
				}
				if(newList.size() > 0){
					if(count > newList.size()){
						// Removing before adding keeps the footer from being attached twice when
						// several loads each find more items.
						newListView.removeFooterView(loadmoreView);
						newListView.addFooterView(loadmoreView);
						// The alpha of 90 out of 255 makes the button background mostly
						// transparent.
						loadmoreButton.getBackground().setAlpha(90);
					}
				}
				newListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		// Closes the dialog opened in onPreUIProcess, which runs before each request.
		mTipDialog.closeDialog();
		if (id == NET_NOTICE_NEW) {
			Log.d("van", "新闻 " + result.toString());
			loadnew(result);
		} 
		else if (id == NET_NOTICE_MORE) {
			if (result != null && result.length() > 0) {
				Gson mGson = new Gson();
				newListCount = mGson.fromJson(result, NewListCount.class);
				ArrayList<News> list = newListCount.list;
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						newList.add(list.get(i));
					}
					newListAdapter.notifyDataSetChanged();
				}
				// count comes from the last newer-items load, since this branch does not update
				// it, and the footer goes away once the list reaches it.
				if (count <= newList.size()) {
					newListView.removeFooterView(loadmoreView);
				}
			}
		}
		// Runs after any successful response, even one that added nothing, so the cache always
		// mirrors newList.
		updateNewsListCache();
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		super.onException(id, httpCode, error, url);
		// Replaces the screen content with the view held by the base class's inflater field.
		setContentView(inflater);
		mTipDialog.closeDialog();
	}

	@Override
	public void onPreUIProcess(int id) {
		mTipDialog.showDialog(this);
	}

}
