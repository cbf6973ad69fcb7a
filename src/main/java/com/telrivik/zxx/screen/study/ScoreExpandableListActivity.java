/*
 * Shows a score list grouped in an ExpandableListView and lets the user attach one image to a
 * score. Clicking a child row stores that row's score id, image URL and camera/image views in
 * fields. The camera view opens an options menu for taking a photo or picking from the gallery,
 * and either image goes through ClipActivity for cropping. The cropped file is uploaded with
 * request NET_POST_UPLOAD, and the returned URL is then posted with the score id as request 2 to
 * bind it. onSuccess routes by request id (1 list, NET_POST_UPLOAD upload, 2 bind), and
 * uploadIFile holds the pending URL between upload and binding.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.PicTouchActivity;
import com.telrivik.zxx.adapter.ScoreAdt;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.model.ScoreData;
import com.telrivik.zxx.model.ScoreDataList;
import com.telrivik.zxx.model.ScoreItem;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpPostTask;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 成绩
 * 
 */
public final class ScoreExpandableListActivity extends BaseActivity implements View.OnClickListener,HttpTaskListener {
	private Context context;
	private Button header_back;
	private TextView header_title;
	private ExpandableListView mExpandableListView;
	private ScoreAdt mAdt;	
	
	private ArrayList<String> group_data = new ArrayList<String>();
	private List<List<ScoreItem>> child_data =new ArrayList<List<ScoreItem>>();
	
	private ImageView imgCamera,imgPic;
	private ShowTipDialog tipDialog=new ShowTipDialog();
	 /**
	  * Request codes for startActivityForResult: camera capture, crop result and gallery pick.
	  * They must stay distinct so onActivityResult can tell them apart.
	  */
	 public static final int PHOTOHRAPH = 11;  
	 public static final int PHOTORESOULT = 9;
	 public static final int PHOTOZOOM = 12; 
	 /**
	  * External storage root with a trailing slash, set in initView and used to build the camera
	  * and temp paths.
	  */
	 private String sdDir = "";
	 private String filePath="";
 	private String filePathThumb="";
 	private Bitmap imageThumb = null;
 	/**
 	 * Holds the URL returned by the upload until the bind request finishes. While it is non-empty,
 	 * the menu refuses another image.
 	 */
 	private ArrayList<String> uploadIFile = new ArrayList<String>();
 	/**
 	 * Must differ from 1 (list) and 2 (bind), since onSuccess dispatches on this id.
 	 */
 	private final static int NET_POST_UPLOAD = 10;
 	/**
 	 * Both fields hold values from the last clicked child row. upLoadImg sends score_id, and the
 	 * preview shows img_url.
 	 */
 	private String score_id;
 	private String img_url;
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_expandable_list);
		context = ScoreExpandableListActivity.this;
		initView();	
		get_Data();
	}
	private void initView(){
		header_back = (Button) findViewById(R.id.header_back_return);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_back_title_return);
		header_title.setText("成绩");
		
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// The adapter gets data and is attached to the list only in init_view_data, after the
		// response arrives.
		mAdt = new ScoreAdt(context);
		
		// The per-row click listeners on the camera and image views are attached only after a row
		// is clicked.
		mExpandableListView.setOnChildClickListener(childClickListener);
		
		/**
		 * 图片存储根路径
		 */
		sdDir = Environment.getExternalStorageDirectory().getPath()+"/";
	}
	private void get_Data(){
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		// Sends no parameters; request id 1 routes the result to the list branch of onSuccess.
		new HttpClientPost(1, this, namevalue).execute(new String[]{INFO.url_score_list});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_return:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 子条目点击事件
	 */
	ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The clicked row's views are looked up and stored, so later upload results update
			// this row. Returning false leaves the list's default click handling in place.
			imgCamera=(ImageView)v.findViewById(R.id.img_child_score_camera);
			imgCamera.setOnClickListener(onClickListener);
			imgPic=(ImageView)v.findViewById(R.id.img_child_score);
			imgPic.setOnClickListener(onClickListener);
			
			// Indexing child_data by groupPosition relies on init_view_data adding one child list
			// per group.
			score_id= child_data.get(groupPosition).get(childPosition).getId();
			img_url=child_data.get(groupPosition).get(childPosition).getImg();
			return false;
		}
	};
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_child_score_camera:
				Log.d("van", "你点击的button   "+"score_id--"+score_id);
				// Shows the menu built in onCreateOptionsMenu; its items start the camera or the
				// gallery.
				openOptionsMenu();
				break;
			case R.id.img_child_score:
				Intent intent =new Intent(mContext,PicTouchActivity.class);
				Bundle bundle=new Bundle();
				// While an uploaded URL waits to be bound, it replaces the row's original
				// image URL in the preview.
				if(uploadIFile!=null&&uploadIFile.size()>0){
					img_url =uploadIFile.get(0).toString();
				}
				bundle.putString("url", img_url);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}			
		}
	};
	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if (id == 1) {
			Log.d("van", "成绩："+result);
			ScoreData scoreData= RestServiceJson.getScoreData(result);
			// Code 1 fills the list; any other code shows the server's text as a toast.
			if (scoreData.getCode() == 1) {
				init_view_data(scoreData);	
			}else{
				showToast(scoreData.getText());
			}
		}else if (id == NET_POST_UPLOAD) {
				Gson gson = new Gson();
				// The upload reply is parsed with Gson. A positive code counts as success, and its
				// url is stored and sent to be bound right away.
				Msg m = gson.fromJson(result, Msg.class);
				Log.d("van", String.valueOf(m.url));
				if (m.code > 0) {			
					uploadIFile.add(m.url);
					upLoadImg();
				} else {
					showToast("图片上传失败");
				}
		}else if(id == 2){
			Log.d("van", "图片："+result);
			BaseAPIResult baseAPIResult= RestServiceJson.getBaseAPIResult(result);
			// Code 1 means the server linked the image. The stored URL is cleared either way, so
			// the one-image limit in the menu is released.
			if (baseAPIResult.getCode() == 1) {
				// These are the views of the last clicked row. On success, imageThumb (decoded
				// from the crop) replaces the camera icon.
				imgCamera.setVisibility(View.GONE);
				imgPic.setVisibility(View.VISIBLE);
				imgPic.setImageBitmap(imageThumb);			
				img_url = uploadIFile.get(0).toString();
				uploadIFile.clear();
			}else{
				imgCamera.setVisibility(View.VISIBLE);
				imgPic.setVisibility(View.GONE);
				showToast(baseAPIResult.getText());
				uploadIFile.clear();
				
			}
		}		
	}
	/**
	 * Groups and children are appended, not replaced. A group without children gets an empty
	 * child list, so child_data index i always matches group i.
	 */
	private void init_view_data(ScoreData scoreData ){
		if (scoreData.getData() != null && scoreData.getData().size()>0) {	
			for (int i = 0; i < scoreData.getData().size(); i++) {				
				group_data.add(scoreData.getData().get(i).getName());
				if (scoreData.getData().get(i).getList() != null && scoreData.getData().get(i).getList().size() > 0) {					
					List<ScoreItem> item_data = scoreData.getData().get(i).getList();
					child_data.add(item_data);	
				} else {
					child_data.add(new ArrayList<ScoreItem>());
				}
			}
			
			mAdt.setGroupData(group_data);
			mAdt.setChildrenData(child_data);
			mExpandableListView.setAdapter(mAdt);			
			// Every group is expanded after the adapter is set, so all scores are visible at once.
			for (int i = 0; i < mAdt.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
		} 
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);		
	}
	/**
	 * Binds the first pending URL to the current score_id. Request id 2 routes the reply to the
	 * binding branch of onSuccess.
	 */
	private void upLoadImg(){
		ArrayList<NameValuePair> namevalue=new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("id", score_id));
		namevalue.add(new BasicNameValuePair("img",uploadIFile.get(0).toString()));
		new HttpClientPost(2, this, namevalue).execute(new String[]{INFO.url_score_update});
	}
	 
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled camera, gallery or crop returns here, before data is read.
			if (resultCode == RESULT_CANCELED)
				return;	
			
			Uri uri = null;
			switch (requestCode) {			
				case PHOTOZOOM:
					// The gallery returns a content Uri, which goes straight to cropping.
					uri = data.getData();
					startPhotoZoom(uri,"PHOTOZOOM");
					break;				
				case PHOTOHRAPH:
					// The camera wrote to the path given as EXTRA_OUTPUT, so the same path is
					// rebuilt here instead of being read from data.
					String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP ;// 使用原始图片路径
					File file = new File(path);
					uri = Uri.fromFile(file);
					startPhotoZoom(uri,"PHOTOHRAPH");
					break;	
					case PHOTORESOULT:
						// ClipActivity returns the full cropped image path and a thumbnail path as
						// extras.
						filePath = data.getStringExtra("filePath");
						filePathThumb = data.getStringExtra("filePathThumb");
						
						File f = new File(filePathThumb);
						Log.e("[NoticeNewActivity]", filePathThumb.toString());
						if (f.exists()) {
							FileInputStream fis = null;
							try {
								fis = new FileInputStream(filePathThumb);
								BitmapFactory.Options oms = new BitmapFactory.Options();
								oms.inJustDecodeBounds = false;
								// The thumbnail is kept in imageThumb and shown only after binding
								// succeeds.
								imageThumb = BitmapFactory.decodeStream(fis, null, oms);
								fis.close();
								
								ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
								// imageByte stays null when the full-size file is missing, and is
								// passed to the upload task as it is.
								byte[] imageByte = null;
								File fp = new File(filePath);
								if (fp.exists()) {
									imageByte = FileUtil.readBytes(filePath);
								}
								// The name-value list is empty; the image bytes are the request
								// body, sent to INFO.url_Upload.
								new HttpPostTask(NET_POST_UPLOAD, this, nameValuePairs,imageByte).execute(new String[] { INFO.url_Upload });
						
							} catch (Exception e) {
							e.printStackTrace();
							} finally{
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						break;
					default:
						break;
				}
	}
	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			menu.add(0, 1, 1, "拍照");
			menu.add(0, 2, 2, "相册");
			return super.onCreateOptionsMenu(menu);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			// hasSdard is true only when external storage is mounted. In that case the temp folder
			// is created so the camera output path has a parent folder.
			boolean hasSdard = false;
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				hasSdard = true;
				String path = sdDir + INFO.DIR_TMP ;// 存储原始图片
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
			}	
			switch (item.getItemId())
			{
				case 1://选择拍照  
					// At most one image may be uploaded until its binding finishes and clears the list.
					if(uploadIFile.size()>=1){
						UIUtil.showToastl(mContext, "最多只能上传1张图片");
						break;
					}	
					if(hasSdard){
						String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP ;// 存储原始图片
						File file = new File(path);
						Intent takeIntent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT tells the camera app to write the full image to this file;
						// the PHOTOHRAPH case then reads it back from the same path.
						takeIntent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(takeIntent2, PHOTOHRAPH);
					}else{						
						UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
					}
					break;
				case 2: //相册
					if(uploadIFile.size()>=1){
						UIUtil.showToastl(mContext, "最多只能上传1张图片");
						break;
					}
					if(hasSdard){
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						// Opens a picker limited to images in the external MediaStore, with the
						// result arriving as PHOTOZOOM.
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, PHOTOZOOM);
					}else{
						UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
					}
					break;
			}
		// Every item ends by calling the base handler.
		return super.onOptionsItemSelected(item);
	}
		
	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri,String action) {
		// The action extra tells ClipActivity whether the image came from the camera or the
		// gallery. The crop result comes back as PHOTORESOULT.
		Intent intent = new Intent(mContext, ClipActivity.class);
		intent.putExtra("action", action);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, PHOTORESOULT);
	}

}
