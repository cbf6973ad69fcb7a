/*
 * Shows a list of exercise entries fetched from a server by HTTP POST, with a load-more footer and
 * a tap that opens a detail screen. init posts message 2 to the handler, which asks for entries
 * relative to the first item's id. The HttpTaskListener callbacks parse the JSON reply into
 * ExericseListCount, then either replace or append to the shared exericselist that the adapter
 * displays. After each successful reply, the list and the server's total count are written to a
 * cache file. Two helpers read and write JPEG images in an external-storage directory, keyed by
 * the last path segment.
 */
package com.telrivik.zxx.screen.life;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.ExericseListAdapter;
import com.telrivik.zxx.model.Exericse;
import com.telrivik.zxx.model.ExericseListCount;
import com.telrivik.zxx.screen.communication.BaseActivity;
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

public class ExerciseActivity extends BaseActivity implements HttpTaskListener{
	/**
	 * Wraps exericselist itself, so list changes appear only after notifyDataSetChanged.
	 */
	private ExericseListAdapter exericselistAdapter = null;
	private ListView exericse_list = null;
	private ExericseListCount exericselistcont=null;
	private String cacheExericseListFilePath ="";
	/**
	 * Server-reported total from the last refresh; comparing it with the loaded size decides
	 * whether the load-more footer is shown.
	 */
	private int count =0;
	/**
	 * These values serve both as handler message codes and as request ids that HttpClientPost
	 * hands back to onSuccess.
	 */
	private static final int NET_NOTICE_NEW = 1;
	private static final int NET_NOTICE_MORE = 3;
	private Gson ngson = new Gson();
	private String result = "";
	private ArrayList<Exericse> exericselist = new ArrayList<Exericse>();
	private View loadmoreView;
    private Button loadmoreButton;
    /**
     * Resolved once, when the activity is constructed, from the external storage root.
     */
    private String imagpath =  Environment.getExternalStorageDirectory()+"/"+INFO.DIR_TMP+INFO.Dir_Cache_Exericse_iamge;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise);
        // Set before any request starts, so updateNoticeListCache always has a target path.
        cacheExericseListFilePath = absoluteCachePath + INFO.cache_Exercise;
        exericselistAdapter = new ExericseListAdapter(this, exericselist);
        exericselistAdapter.setscreenWidth(screenWidth);
		Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
		imageViewLeft.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
				INFO.PAPERS_AWAY_VIEW_ID = 100;
				ExerciseActivity.this.finish();
			}
			});

		TextView title = (TextView)findViewById(R.id.header_title);
		title.setText(R.string.title_exercise);
        
        init();
	}
	private void init(){
		exericse_list=(ListView)findViewById(R.id.exercise_list);
        loadmoreView = getLayoutInflater().inflate(R.layout.notice_load_more,
				null);
		loadmoreButton = (Button) loadmoreView.findViewById(R.id.loadMoreButton);
		loadmoreButton.setText("加载更多...");
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		exericse_list.addFooterView(loadmoreView);
		loadmoreButton.getBackground().setAlpha(90);
		loadmoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadmoreButton.setText("正在加载");
				// The request goes through the handler, which reads the current last id at the
				// moment it runs.
				handler.sendEmptyMessage(NET_NOTICE_MORE);
			}
		});
		if(exericselistAdapter!=null){
			exericse_list.setAdapter(exericselistAdapter);
			exericse_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent=new Intent(ExerciseActivity.this,ExerciseDetailActivity.class);
					// With no header views, the click position equals the index in exericselist.
					Exericse exeric = exericselist.get(arg2);
					if(exeric!=null){
						Bundle bundle=new Bundle();
						bundle.putSerializable("exeric", exeric);
						intent.putExtras(bundle);
					}
					ExerciseActivity.this.startActivity(intent);
				}
			});
		}
			// The footer stays hidden until a refresh reply shows the server holds more entries
			// than are loaded.
			exericse_list.removeFooterView(loadmoreView);
			// 2: request the newest entries from the server
			handler.sendEmptyMessage(2);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case NET_NOTICE_NEW:
				listExerice(result);
				break;
			case 2:
				// An empty list sends 0, which is what the first load after start sends.
				long top_id = 0;
				if(exericselist.size()>0){
					top_id = exericselist.get(0).id;
				}
				getExerics(NET_NOTICE_NEW, "top_id", top_id);
				break;
			case NET_NOTICE_MORE:
				long last_id = 0;
				if(exericselist.size()>0){
					int lastsize = exericselist.size()-1;
					Exericse noticeArticle = exericselist.get(lastsize);
					last_id = noticeArticle.id;
				}
				// Asks for entries after the last loaded id; for example, with ids 50 down to 41
				// loaded, 41 is sent.
				getExerics(NET_NOTICE_MORE, "latest_article_id", last_id);
				break;
			default:
				break;
			}
		}
	};
	
	 private void getExerics(int requestId, String type, long id) {
 	    showDialogNetWork();
 	     ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
         // Every request sends type "2" together with a single id parameter.
         list.add(new BasicNameValuePair("type", "2"));
         list.add(new BasicNameValuePair(type, "" + id));
         // Kept in curNetTask so the task stays reachable after it starts.
         curNetTask = new HttpClientPost(requestId, this, list).execute(INFO.url_new);
 	    }
	    
	    private void listExerice(String result){
	    	this.cancelDialogNetWork();
			Gson mGson=new Gson();
			if (result != null && !result.equals("")) {
				// Gson fills count and list from the reply.
				exericselistcont  = mGson.fromJson(result, ExericseListCount.class);
				ArrayList<Exericse> exerlist = exericselistcont.list;
				count = exericselistcont.count;
				if (exerlist.size() > 0) {	
					// A refresh replaces the whole list instead of merging with it.
					exericselist.clear();
					// Walking backwards and inserting at index 0 keeps the server order: [a,b,c]
					// becomes c, then b,c, then a,b,c.
					for(int i= exerlist.size()-1;i>=0;i--){
						exericselist.add(0,exerlist.get(i));
					}
					// For example, count 25 with 10 loaded shows the footer. Removing it first
					// keeps a second copy from being added.
					if(exericselist.size()>0&&count>exericselist.size()){
						exericse_list.removeFooterView(loadmoreView);
					    exericse_list.addFooterView(loadmoreView);
						loadmoreButton.getBackground().setAlpha(90);
					}
					exericselistAdapter.notifyDataSetChanged();
				}else{
					// An empty reply leaves the displayed list unchanged, although count has
					// already been overwritten.
					return;
				}
			}else{
				return;
			}
			
	    }
	    public void updateNoticeListCache() {
	        if (exericselist != null) {
	            ExericseListCount cacheNewListCount = new ExericseListCount();
	            cacheNewListCount.count = count;
	            cacheNewListCount.list = exericselist;
	            String content = ngson.toJson(cacheNewListCount);
	            // Saves the whole current list and the count as one JSON document.
	            FileUtil.saveUserStringOfCrypto(cacheExericseListFilePath, content, false);
	        }
	    } 
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.exercise, menu);
			return true;
		}
	
	@Override
	public void onSuccess(int id, String result) {
	    // The dialog closes for every request id before the reply is handled.
	    cancelDialogNetWork();
	    if(id==NET_NOTICE_NEW){
	    	Log.d("van", result);
			if(result!=null&&!result.equals("")){
				   listExerice(result);
			}
		}else if(id == NET_NOTICE_MORE){
			loadmoreButton.setText("加载更多...");
	        if (result != null && result.length() > 0) {
                Gson json = new Gson();
                exericselistcont = json.fromJson(result, ExericseListCount.class);
                ArrayList<Exericse> elist = exericselistcont.list;
                if (elist.size() > 0) {
                	for(int i=0;i<elist.size();i++){
                		// Pages are appended in server order after the existing entries.
                		exericselist.add(elist.get(i));
                	}
                	exericselistAdapter.notifyDataSetChanged();
                }
                // The footer disappears once the loaded size reaches the total; for example, with
                // count 25, this happens after pages of 10, 10 and 5.
                if (count <= exericselist.size()) {
                	exericse_list.removeFooterView(loadmoreView);
                }
            }
		}
		// This runs after every successful reply, even an empty one, so the cache always matches
		// the list on screen.
		updateNoticeListCache();
	}
	@Override
	public void onException(int id, int httpCode, String error, String url) {
		super.onException(id, httpCode, error, url);
	    // On failure the list and footer stay as they were; the progress dialog is closed and the
	    // load-more label is reset.
	    cancelDialogNetWork();
	    loadmoreButton.setText("加载更多...");
	}
	@Override
	public void onPreUIProcess(int id) {
		
	}
	 public Bitmap getImageUri(String path) {
			Bitmap bitmap = null;
			// The path must contain a slash; otherwise no lookup happens and the method returns
			// null.
			if(path!=null&&path.length()>0&&path.lastIndexOf("/")!=-1){
				// The name keeps its leading slash, so "a/b.jpg" gives "/b.jpg", which is appended
				// directly to imagpath.
				String name = path.substring(path.lastIndexOf("/"));
				File file = new File(imagpath);
				if(file.exists()){
					file.mkdirs();
				}
				File imagefile = new File(imagpath+name);
				if(imagefile.exists()){
					// A missing cached file leaves bitmap null.
					bitmap  = ImgAdapter.getBitmap(Uri.fromFile(imagefile));
				}
			}
			return bitmap;
		}
		public boolean saveBitmap(Drawable bit,String path) throws IOException{
			if(bit!=null){
				// The path must contain a slash; with none, lastIndexOf returns -1 and substring
				// throws.
				String name = path.substring(path.lastIndexOf("/"));
				// The cast requires a BitmapDrawable; any other Drawable type throws
				// ClassCastException.
				BitmapDrawable  bb = (BitmapDrawable)bit;
				if(bb!=null){
					Bitmap bitmap = bb.getBitmap();
					File file = new File(imagpath);
					if(!file.exists()){
						file.mkdirs();
					}
					File imagefile = new File(imagpath+name);
					// An existing file is never overwritten; in that case the method returns
					// false.
					if(!imagefile.exists()){
						if(bitmap!=null){
							 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagefile));
							 try {
								 // Writes the image as JPEG at quality 80.
								 bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
								 bos.flush();
							 } finally {
								 bos.close();
							 }
							 return true;
						}
					}
				}
			}
			return false;
			
		}
}
