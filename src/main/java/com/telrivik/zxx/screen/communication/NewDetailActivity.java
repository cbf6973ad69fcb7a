/*
 * Shows one news article with its reply thread and lets the user post replies. The News passed in
 * the "news" intent extra fills a header view in onCreate. onResume re-fetches the article and,
 * half a second later on a worker thread, the reply list. Every server answer comes back through
 * onSuccess, which picks its branch by the request id constants. Reply targeting lives in position
 * and reply_id: tapping a reply sets them, and a successful post or the cancel button resets both
 * to 0. inputReply collapses the editor and keyboard and is called on touch, pause and taps on the
 * header text.
 */
package com.telrivik.zxx.screen.communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.PicTouchActivity;
import com.telrivik.zxx.adapter.AirticalAdapter;
import com.telrivik.zxx.model.Artical_Reply;
import com.telrivik.zxx.model.Artical_Reply_list;
import com.telrivik.zxx.model.News;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpDownPhotoListener;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewDetailActivity extends BaseActivity implements
		HttpTaskListener,HttpDownPhotoListener,View.OnClickListener{
	
	private TextView newTitle = null;
	private TextView newdepart = null;
	private TextView newSource = null;
	private TextView newTime = null;
	private ImageView newImageView = null;
	private TextView newText = null;
	private ListView newReplys  = null;
	private EditText repleyText = null;
	private Button newSubmit = null;
	private TextView replyName = null;
	private Button replyCancel = null;
	private ImageView reply_list_edit = null;
	private LinearLayout lineary_repley = null;
	private LinearLayout linear_edit = null;
	private RelativeLayout reply_notice = null;
	private View newDetailheader;
	
	/**
	 * Holds the most recent HttpClientPost; each new request overwrites it.
	 */
	protected AsyncTask<?,?,?> curNetTask = null;
	private InputMethodManager imm =null;
	private Bitmap bitmap = null;
	
	private News newDetail = null;
	private NewActivity newactivity = new NewActivity();
	private Artical_Reply_list replyList;
	private AirticalAdapter articalAdapter = null;
	/**
	 * Backing list of the adapter. The header sits at ListView position 0, so ListView position p
	 * is list index p-1.
	 */
	private ArrayList<Artical_Reply> articallist = new ArrayList<Artical_Reply>();
	private Artical_Reply reply_c;
	/**
	 * Reply total from the server, raised locally when a top-level reply is added at the front.
	 */
	private int count = 0;
	private String name = "";
	/**
	 * Parent sent with a new reply; 0 means the reply goes on the article itself.
	 */
	private long reply_id = 0;
	private BitmapUtils bitmapUtils;
	/**
	 * ListView position of the tapped reply, or 0 when no reply is targeted.
	 */
	private int position = 0;
	private float minScaleR; 

	/**
	 * Request ids passed to HttpClientPost and matched in onSuccess and onDownPhotoSuccess.
	 */
	private static final int NEW_DETAI_TEXT = 1;
	private static final int NEW_DETAI_REPLY = 2;
	private static final int New_DETAI_PHOTO = 3;
	private static final int NEW_DETAI_RE = 4;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newdetail);
		// The adapter is created before init so that the header and the adapter can be attached to
		// the list right after.
		articalAdapter = new AirticalAdapter(this, articallist);
		Button imageViewLeft = (Button) findViewById(R.id.tab_head_left);
		imageViewLeft.setOnClickListener(this);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// newDetail must be read before init, which fills the header from it.
		newDetail = (News) getIntent().getSerializableExtra("news");
		bitmapUtils = new BitmapUtils(this);
		init();
		newReplys.setAdapter(articalAdapter);
		newReplys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the header view, so taps on the article body start no reply.
				if(arg2>0){
					position = arg2;
					reply_c = (Artical_Reply) arg0.getItemAtPosition(arg2);
					if(reply_c!=null){
						name = reply_c.source;
						reply_id = reply_c.id;
						// Answers to a second-level reply attach to that reply's parent, so
						// threads stay two levels deep; for example, tapping a level-2 reply whose
						// reply_id is 7 sends 7, not its own id.
						if(reply_c.level==2){
							reply_id = reply_c.reply_id;
						}
						/**显示回复提示信息**/
						reply_notice.setVisibility(View.VISIBLE);
						/*****弹出编辑框V*/
						repleyText.setFocusable(true);
						repleyText.setFocusableInTouchMode(true);
						repleyText.requestFocus();
						imm.showSoftInput(repleyText, 2); // 强制弹出
						reply_list_edit.setVisibility(View.GONE);
						lineary_repley.setVisibility(View.VISIBLE);
					}
					// Runs even when the item is null, and then shows the previous name.
					replyName.setText("回复"+name+":");//回复信息
				}
				
			}
		});
		
	}

	/**获取资讯详情**/
	@Override
	protected void onResume() {
		super.onResume();
			getNewDetail();
			new Thread(){
				@Override
				public void run() {
					try {
						// The delay lets the detail request start first; the reply request is then
						// issued from this worker thread.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(newDetail!=null){
						long new_id = 0;
						// latest_reply_id is the id of the first loaded item, or 0 when the list
						// is empty, as on the first resume.
						if(articallist.size()>0){
							new_id = articallist.get(0).id;
						}
						repleyList(newDetail.id,new_id);
					}
				}		
			}.start();
	}
	/**滑动屏幕关闭键盘**/
	public boolean onTouchEvent(MotionEvent event){  
		// Any touch-down that no child view consumed closes the editor.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			inputReply();
		}
        return super.onTouchEvent(event);  
    }  
	
	
	@Override
	protected void onPause() {
		super.onPause();
		inputReply();
	}
	/**获取详情**/
	public void getNewDetail() {
		ArrayList<NameValuePair> newlist = new ArrayList<NameValuePair>();
		// Without an article, the request is sent with no parameters.
		if(newDetail!=null){
			long id = newDetail.id;
			newlist.add(new BasicNameValuePair("article_id", id+""));
		}
		curNetTask = new HttpClientPost(
				NEW_DETAI_TEXT, this, newlist).execute(INFO.url_Base+INFO.url_NewDetail);
	}

	/*** 初始化组件*/
	private void init() {
		newDetailheader = getLayoutInflater().inflate(
				R.layout.newsdetail_item, null);
		newTitle = (TextView) newDetailheader.findViewById(R.id.new_title);
		newTitle.setOnClickListener(this);
		newdepart = (TextView) newDetailheader.findViewById(R.id.new_depart);
		newSource = (TextView) newDetailheader.findViewById(R.id.new_source);
		newTime = (TextView) newDetailheader.findViewById(R.id.new_time);
		newImageView = (ImageView) newDetailheader
				.findViewById(R.id.new_iamge_detal);
		newImageView.setOnClickListener(this);
		newText = (TextView) newDetailheader.findViewById(R.id.new_text_detal);
		newText.setOnClickListener(this);
		repleyText = (EditText) findViewById(R.id.new_reply_add_text);
		newSubmit = (Button) findViewById(R.id.new_detail_reply_add);
		newSubmit.setOnClickListener(this);
		replyName = (TextView) findViewById(R.id.reply_name);
		replyCancel = (Button) findViewById(R.id.cancel_reply);
		replyCancel.setOnClickListener(this);
		reply_notice = (RelativeLayout) findViewById(R.id.reple);
		reply_notice.setVisibility(View.GONE);
		newReplys  = (ListView) findViewById(R.id.new_repleys);
		reply_list_edit = (ImageView) findViewById(R.id.repley_list_edit);
		reply_list_edit.setOnClickListener(this);
		lineary_repley = (LinearLayout)findViewById(R.id.reply_new_edit);
		linear_edit = (LinearLayout)findViewById(R.id.linear_edit);
		linear_edit.setOnClickListener(this);
		//listView添加headerView
		newReplys.addHeaderView(newDetailheader);
		if (newDetail != null) {
			String newTitile = newDetail.title;
			if (!newTitle.equals("")) {
				newTitle.setText(newTitile);
			}
			String role = newDetail.role;
			// role must be non-null; any other role leaves the department text unchanged.
			if(role.contains("School")){
				newdepart.setText("校管理员");
			}else if(role.contains("Department")){
				newdepart.setText("系管理员");
			} 
			String source = newDetail.source;
			if (!source.equals("")) {
				newSource.setText(source);
			}
			String time = newDetail.post_time;
			if (!time.equals("")) {
				newTime.setText(time);
			}
			String text = newDetail.text;
			if (!text.equals("")) {
				// Two leading spaces indent the first line; the refreshed text set in onSuccess
				// has no indent.
				newText.setText("  "+text);
			}
		}
	}
	/**添加回复**/
	private void repleyNews(long article_id,long reply_id,String reple){
		ArrayList<NameValuePair> repleyadd = new ArrayList<NameValuePair>();
		repleyadd.add(new BasicNameValuePair("article_id", article_id+""));
		repleyadd.add(new BasicNameValuePair("reply_id", reply_id+""));
		repleyadd.add(new BasicNameValuePair("text", reple+""));
		// Request id 4 equals NEW_DETAI_RE, so the answer is handled by that branch in onSuccess.
		curNetTask = new HttpClientPost(4, this, repleyadd).execute(INFO.url_NewReply);
	}
	
	/**获取回复列表**/
	private void repleyList(long article_id,long latest_reply_id){
		ArrayList<NameValuePair> replylist = new ArrayList<NameValuePair>();
		replylist.add(new BasicNameValuePair("article_id", article_id+""));
		replylist.add(new BasicNameValuePair("latest_reply_id", latest_reply_id+""));
		curNetTask = new HttpClientPost(NEW_DETAI_REPLY, this, replylist).execute(INFO.url_ListReply);
	}

	@Override
	public void onPreUIProcess(int id) {

	}

	@Override
	public void onSuccess(int id, String result) {
		// cancelDialog runs for every response id.
		cancelDialog();
		if (id == NEW_DETAI_TEXT) {
			Log.d("van", result);
			Gson mGson = new Gson();
			if(result!=null){
				// Replaces the intent's News with the server copy; when result is null, the intent
				// copy stays.
				newDetail = mGson.fromJson(result, News.class);
			}
			if (newDetail != null&&(!newDetail.equals(""))) {
				String newTitile = newDetail.title;
				if (!newTitle.equals("")) {
					newTitle.setText(newTitile);
				}
				String newrole = newDetail.role;
				if(newrole.contains("School")){
					newdepart.setText("校管理员");
				}else if(newrole.contains("Department")){
					newdepart.setText("系管理员");
				}
				String source = newDetail.source;
				if (!source.equals("")) {
					newSource.setText(source);
				}
				String time = newDetail.post_time;
				if (!time.equals("")) {
					newTime.setText(time);
				}
				String text = newDetail.text;
				if (!text.equals("")) {
					newText.setText(text);
				}
				if(!StringUtil.isBlank(newDetail.img)){
		        	ViewGroup.LayoutParams params = newImageView.getLayoutParams();//获取图片控件的LayoutParams参数 
		        	// The height is 9/16 of the screen width, with the division done first; for
		        	// example, a width of 1080 gives 67*9 = 603 pixels.
		        	params.height = (screenWidth/16)*9;//修改参数中的高度
		        	newImageView.setLayoutParams(params);//为控件设置修改高度后的新参数
		        	// The query string is dropped before display, so "p/a_s.jpg?v=1" loads
		        	// "p/a_s.jpg".
		        	String url = newDetail.img.split("\\?")[0].toString();
		        	bitmapUtils.display(newImageView, url);
		        }
			}
		}else if(id==NEW_DETAI_REPLY){
			if(result!=null&&!result.equals("")){
				Log.i("[NewDetailActivity]==", result+"");
				// getReply appends, so each resume adds the fetched replies after the items
				// already shown.
				getReply(result);
			}	
		}else if(id == NEW_DETAI_RE){
			// The input is cleared as soon as the answer arrives, even when parsing yields no
			// reply.
			repleyText.setText("");
			Gson mGson = new Gson();
			if(result!=null&&!result.equals("")){
				Artical_Reply reply = mGson.fromJson(result, Artical_Reply.class);
				if(reply!=null){
					/**将新回复插入列表，然后进行刷新**/
					if(position==0){
						articallist.add(0,reply);
						count++;
					}else if(position==articallist.size()){
						articallist.add(reply);
					}else{
						// The search starts at the index just after the tapped reply and inserts
						// before the next top-level reply, so the answer ends its thread. If none
						// is found, the reply is appended.
						boolean inserted = false;
						for(int i = position;i<articallist.size();i++){
							Artical_Reply re = articallist.get(i);
							if(re.level!=2){
								inserted = true;
								articallist.add(i, reply);
								break;
							}
						}
						if(!inserted){
							articallist.add(reply);
						}
					}
					articalAdapter.notifyDataSetChanged(); 
					// Reset so the next submit targets the article unless another reply is tapped.
					position = 0;
					reply_id = 0;
					showToast("回复成功");
					/** 后台关闭键盘*/
					inputReply();
				}
			}
		}
	}
	
	@Override
		protected void onDestroy() {
			// Only the bitmap stored by onDownPhotoSuccess is recycled; images shown through
			// BitmapUtils are not held in this field.
			if (bitmap != null&& !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			super.onDestroy();
		}

	
	/**显示资讯图片**/
	private void downPhoto(){
		if(newDetail!=null){
			String url = newDetail.img;
			
			// Unlike onSuccess, this passes the full img value, including any query.
			bitmapUtils.display(newImageView, url);
		}
	}

	/** 图片下载回调**/
	@Override
	public void onDownPhotoSuccess(int requestCode, Bitmap bitmap) {
		cancelDialog();
		// Only request code 3 is handled; other codes are ignored without a toast.
		if (requestCode == New_DETAI_PHOTO) {
			if (bitmap != null) {
				this.bitmap = bitmap;
				newImageView.setImageBitmap(bitmap);
			} else {
				showToast("图片下载失败！");
			}
		}
	}
	/**获取的回复列表并显示回复列表**/
	private void getReply(String result) {
		replyList = new Gson().fromJson(result, Artical_Reply_list.class);
		// list must be non-null; existing items stay, and the new ones are appended in server
		// order.
		ArrayList<Artical_Reply> list =replyList.list;
		// The server total overwrites any local increments.
		count = replyList.count;
		if (list.size() > 0) {
				for(int i =0;i<list.size();i++){
					articallist.add(list.get(i));
				}
				//系统自带的进行刷新
				articalAdapter.notifyDataSetChanged(); 
			}
		}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tab_head_left:
			finish();
			break;
		case R.id.new_iamge_detal:
			Intent intent = new Intent(this, PicTouchActivity.class);  
			if(newDetail!=null && newDetail.img!=null){
				Bundle bundle=new Bundle();  
				// Dropping the query and turning "_s.jpg" into ".jpg" turns the thumbnail URL into
				// the full image URL. For example, "p/a_s.jpg?v=1" becomes "p/a.jpg". If newDetail
				// or its image is missing, the viewer starts without a url extra.
				String[] urls = newDetail.img.split("\\?");//截取特殊符号？前面的字符
				String ul = urls[0].toString().replace("_s.jpg", ".jpg");
				bundle.putString("url", ul);//源图通道
				Log.d("van", ul);
				intent.putExtras(bundle);
			}
			startActivity(intent); 
			break;
		case R.layout.newsdetail_item:
			inputReply();
			break;
		case R.id.new_text_detal:
			inputReply();
			break;
		case R.id.new_title:
			inputReply();
			break;
		case R.id.new_detail_reply_add:
			// Blank or whitespace-only input sends nothing and leaves the editor open.
			if(repleyText.getText().toString().trim().equals("")){
				
			}else{
				if(newDetail!=null){
					String repley = repleyText.getText().toString().trim();
					// Uses the reply_id set by a reply tap, or 0 for a comment on the article.
					repleyNews(newDetail.id,reply_id,repley);
				}
			}
			break;
		case R.id.linear_edit:
			inputReply();
			break;
			//停止回复,重新获取id
		case R.id.cancel_reply:
			// Clearing both values makes the next submit a top-level reply again.
			reply_notice.setVisibility(View.GONE);
			reply_id = 0;
			position = 0;
			break;
		case R.id.repley_list_edit://开始评论
			repleyText.setFocusable(true);
			repleyText.setFocusableInTouchMode(true);
			repleyText.requestFocus();
			imm.showSoftInput(repleyText, 2); // 强制弹出
			reply_list_edit.setVisibility(View.GONE);
			lineary_repley.setVisibility(View.VISIBLE);
			// A bottom padding of 80 pixels keeps the last reply visible above the input row;
			// inputReply sets it back to 0.
			newReplys.setPadding(0, 0, 0,80);
			break;
		default:
			break;
		}
		
	}
	/**关闭回复编辑框，输入状态关闭**/
	private boolean inputReply() {
		// Shows the edit icon again, hides the input row and its padding, and hides the keyboard
		// through the title's window token; returns whether the keyboard was hidden.
		reply_list_edit.setVisibility(View.VISIBLE);
		lineary_repley.setVisibility(View.GONE);
		newReplys.setPadding(0, 0, 0,0);
		return imm.hideSoftInputFromWindow(newTitle.getWindowToken(), 0);
	}
}
