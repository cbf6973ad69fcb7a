/*
 * Composes a new notice: the user picks recipients, types text and attaches up to nine images,
 * then posts everything to the server. Images come from the camera or the gallery and pass through
 * ClipActivity for cropping. Each cropped result is uploaded at once under request id 2, and a
 * 40-pixel thumbnail is added to the screen. Upload responses append server URLs to imgs, which
 * the post step later serializes as JSON alongside the recipients, the text and a per-screen uuid.
 * Posting runs on a background thread started from the send handler. A response notice with a
 * positive id is handed back to the caller through setResult before the screen closes.
 */
package com.telrivik.zxx.screen.communication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.model.Notice;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpPostTask;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeNewActivity extends BaseActivity implements HttpTaskListener{
	private LinearLayout F_L_notice_new_img;
	private Button B_T_back;
	private EditText E_T_noticeText;
	private LinearLayout I_V_noticeToSelect;
	private TextView T_V_noticeToShow;
	//保存到sdcard的目标目录
	private String sdDir = "";
	//大图的保存名
	private String filePath = "";
	private String filePathThumb = "";
	/**
	 * Recipient value from the launching intent or from MemberActivity; the post button refuses to
	 * send while it is null or empty.
	 */
	private String noticeTo = "";
	private String text = "";
	private String noticeToName = "";
	/**
	 * Holds the most recent thumbnail and is replaced for each cropped image, so onDestroy
	 * recycles only the last one while earlier ones stay referenced by their ImageViews.
	 */
	private Bitmap imageThumb = null;
	//是否有sdcard
	private boolean hasSdard = false;
	/**
	 * Request ids passed to the HTTP tasks and compared in onSuccess; the upload call passes the
	 * literal 2, which matches NET_POST_UPLOAD.
	 */
	private static final int NET_POST_NOTICE = 1;
	private static final int NET_POST_UPLOAD = 2;
	/**
	 * Server URLs of uploaded images, in response order; its size is what caps attachments at
	 * nine. It is locked on itself because the UI thread adds to it while the posting thread
	 * serializes it.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
	private String uuid = "";
	/**
	 * Request codes for startActivityForResult; PHOTOHRAPH and PHOTOZOOM both lead to
	 * ClipActivity, which answers under PHOTORESOULT.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int NOTICE_TO = 4;// 发布给哪些人
	
	//回收缩略图
    @Override
    protected void onDestroy() {
    	if(imageThumb != null && !imageThumb.isRecycled()){
    		imageThumb.recycle();
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed child activities are ignored, so a cancelled crop adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode)
            {
                case PHOTOHRAPH://如果照相
                {
                    // The capture click handler told the camera to write to this same temp path,
                    // so the photo is read back from there rather than from data.
                    String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
                    File f = new File(path);
                    Uri uri = Uri.fromFile(f);
                    startPhotoZoom(uri, "PHOTOHRAPH");
                    break;
                }
                case PHOTORESOULT:
                    // ClipActivity returns two paths: the full cropped image and its thumbnail.
                    filePath = data.getStringExtra("filePath");
                    filePathThumb = data.getStringExtra("filePathThumb");
                    
                    File fThumb = new File(filePathThumb);
                    Log.e("[NoticeNewActivity]",filePathThumb.toString());
                    if(fThumb.exists())
                    {
                    	FileInputStream fisThumb = null;
                    	try {
                    		fisThumb = new FileInputStream(filePathThumb);
    						BitmapFactory.Options bitOptionsThumbm = new BitmapFactory.Options();
    						// False means the pixels are decoded, not only the image size.
    						bitOptionsThumbm.inJustDecodeBounds = false; 
    						imageThumb = BitmapFactory.decodeStream(fisThumb, null, bitOptionsThumbm);
    						fisThumb.close();
    						// Only the full image bytes are uploaded; the thumbnail stays local.
    						// If the full file is missing, the bytes stay null and the upload
    						// reports an exception.
    						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    						// This is the only form field; the image bytes go in as a separate
    						// constructor argument.
    						nameValuePairs.add(new BasicNameValuePair("hasImage", "1"));
    						File fp = new File(filePath);
    						byte[] imageByte = null;
    						if(fp.exists()){
    							imageByte = FileUtil.readBytes(filePath);
    						}
    						curNetTask = new HttpPostTask(2, this, nameValuePairs, imageByte).execute(INFO.url_Upload);
    					} catch (Exception e) {
    						e.printStackTrace();
    						// On any failure the switch is left here, so no thumbnail view is
    						// added.
    						break;
    					}finally{
    						try {
    							if(fisThumb != null){
    								fisThumb.close();
    							}
							} catch (IOException e) {
								e.printStackTrace();
							}
    					}
                    }
                    else
                    {
                    	// Without a thumbnail file nothing is uploaded or shown.
                    	break;
                    }
                    // Runs only when the thumbnail file exists and its upload was started.
                    F_L_notice_new_img.setVisibility(View.VISIBLE);
                    
    				LinearLayout.LayoutParams offerLayoutParams = new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    				offerLayoutParams.setMargins(0, 0, 5, 0);
    				// A fixed 40x40 pixel size overrides the WRAP_CONTENT given above; the weight
    				// of 1 and right margin of 5 space the thumbnails in a row.
    				offerLayoutParams.width = 40;
    				offerLayoutParams.height = 40;
                    ImageView img1 = new ImageView(this);
                    img1.setScaleType(ImageView.ScaleType.FIT_XY);
                    img1.setLayoutParams(offerLayoutParams);
                    img1.setImageBitmap(imageThumb);
                    F_L_notice_new_img.addView(img1);
                    break;
                case PHOTOZOOM:
                	// A gallery pick returns the image URI in data and goes to the same crop step
                	// as a photo, with the source name in the action extra.
                	Uri uri = data.getData();
        	        startPhotoZoom(uri, "PHOTOZOOM");
                	break;
                case NOTICE_TO:
                	// A recipient chosen here replaces the one from the launching intent; the
                	// label changes only when a non-empty name comes back.
                	noticeTo = data.getStringExtra("noticeTo");
                	noticeToName = data.getStringExtra("noticeToName");
                	if(noticeToName != null && noticeToName.length() > 0){
                		T_V_noticeToShow.setText(noticeToName);
                	}
                	break;
                default:
                	break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
	            super.onCreate(savedInstanceState);
	            // A new uuid for each creation of the screen, later sent with the notice.
	            uuid = UUID.randomUUID().toString();
	            // The trailing slash lets the INFO paths be appended directly.
	            sdDir = Environment.getExternalStorageDirectory().getPath() + "/";
	            setContentView(R.layout.notice_new_normal);
	            Intent intent = getIntent();
	            noticeTo = intent.getStringExtra("noticeTo");
	            noticeToName = intent.getStringExtra("noticeToName");
	            
	            ImageView I_V_noticeNewImgCapture = (ImageView)findViewById(R.id.notice_new_img_capture); /* 点击拍照图片 */
	            ImageView I_V_noticeNewImgContent = (ImageView)findViewById(R.id.notice_new_img_content); /* 点击选取图片 */
	            Button B_T_noticeNewImgPost = (Button)findViewById(R.id.header_right); /* 发布 */
	            B_T_noticeNewImgPost.setVisibility(View.VISIBLE);
	            B_T_noticeNewImgPost.setBackgroundResource(R.drawable.icon_ok);
	            B_T_back = (Button)findViewById(R.id.header_back);
	            E_T_noticeText = (EditText) findViewById(R.id.notice_new_text); /* 正文内容 */
	            I_V_noticeToSelect = (LinearLayout)findViewById(R.id.notice_new_to_select); 
	            T_V_noticeToShow = (TextView)findViewById(R.id.notice_new_to_show);
	            F_L_notice_new_img = (LinearLayout)findViewById(R.id.notice_new_img);
	            RelativeLayout R_L_noticeNewArea = (RelativeLayout)findViewById(R.id.notice_new_area);
	       	 	// Alpha 50 out of 255 makes the area background mostly transparent.
	       	 	R_L_noticeNewArea.getBackground().setAlpha(50);
	          		// Image features depend on mounted external storage; the temp directory is
	          		// created up front so the camera has somewhere to write.
	          		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	          		{
	          			hasSdard = true;
	          			String path = sdDir + INFO.DIR_TMP;
	          			File tmp = new File(path);
	          			if(!tmp.exists()){
	          				tmp.mkdirs();
	          			}
	          		}
	          		I_V_noticeNewImgCapture.setOnClickListener(new View.OnClickListener() {
	             			public void onClick(View v) {
	             				// Counts only images whose upload already succeeded, since imgs
	             				// grows only in onSuccess.
	             				if(imgs.size() >= 9){
	             					showToast("最多只能上传9张图片");
	             				}else if(hasSdard){//如果有sdcard
	                 				String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
	                 				File f = new File(path);
	                 				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                 				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
	                 				startActivityForResult(intent, PHOTOHRAPH);
	                 			}else{
	                 				showToast("没有储存卡,无法对图片进行处理");
	                 			}
	                 		}
	                 	});

	             	/** 点击选取本地图片 */
	                 	I_V_noticeNewImgContent.setOnClickListener(new View.OnClickListener() {
	             			public void onClick(View v) {
	             				if(imgs.size() >= 9){
	             					showToast("最多只能上传9张图片");
	             				}else if(hasSdard){
	             					// Opens the system image picker; its URI comes back under
	             					// PHOTOZOOM.
	             					Intent intent = new Intent("android.intent.action.PICK", null);
	             		        	intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	             		        	startActivityForResult(intent, PHOTOZOOM);
	             				}else{
	                 				showToast("没有储存卡,无法对图片进行处理");
	                 			}
	             			}
	             		});
	                 	
	                 	I_V_noticeToSelect.setOnClickListener(new View.OnClickListener() {
	             			public void onClick(View v) {
	             				Bundle bundle = new Bundle(); 
		                    	// Tells MemberActivity which screen asked; its answer is read as
		                    	// the noticeTo and noticeToName extras under NOTICE_TO.
		                    	bundle.putString("parentActivity", "NoticeNewActivity");
		             	        Intent intent = new Intent(NoticeNewActivity.this, MemberActivity.class);
		             	        intent.putExtras(bundle); 
	             				startActivityForResult(intent,NOTICE_TO);
	             			}
	             		});
	             		
	             		/** 点击提交通知到服务器 */
	                 	B_T_noticeNewImgPost.setOnClickListener(new View.OnClickListener(){
	         				public void onClick(View arg0) {
	         					// Trimmed, then newlines become spaces, so " hi\nall " becomes "hi
	         					// all"; recipients are checked before text.
	         					text = E_T_noticeText.getText().toString().trim();
	         					text = text.replaceAll("\n", " ");
	         					if(noticeTo != null && noticeTo.length() > 0){
	         						if(text != null && text.length() > 0){
	         							showDialog("","通知发送中，请稍后……");
	         							// The post is started through the send handler, which
	         							// moves the network work onto a new thread.
	         							send.sendEmptyMessage(NET_POST_NOTICE);
	         						}else{
	         							showToast(getString(R.string.alert_NoticeTextEmpty));
	         						}
	         					}else{
	         						showToast(getString(R.string.alert_NoticeToEmpty));
	         					}
	         				}
	         			});
	                 	
	             		B_T_back.setOnClickListener(new View.OnClickListener(){
             				public void onClick(View v) {
                 				finish();
                 			}
             			});
    }
    
    //回调，网络请求正确后
    @Override
    public void onSuccess(int id,String result) {
    	// The progress dialog is closed for every response, image uploads included.
    	cancelDialog();
    	if(result != null && result.length() > 0){
    		if(id == NET_POST_UPLOAD){
				Gson gson = new Gson();
				Msg msg = gson.fromJson(result, Msg.class);
				// Only a positive code adds the URL; a failed upload leaves imgs unchanged while
				// its thumbnail stays visible.
				if(msg.code > 0){
					synchronized(imgs){
						imgs.add(msg.url);
					}
				}
			}else{
				Gson gson = new Gson();
				Notice notice = gson.fromJson(result, Notice.class);
				// A notice with a positive id goes back to the caller as a Serializable extra on
				// the original intent; otherwise the screen stays open with the text intact.
				if(notice.id > 0){
					Bundle bundle = new Bundle(); 
	    			bundle.putSerializable("notice", notice);
	    			setResult(Activity.RESULT_OK,getIntent().putExtras(bundle));
	    			finish();
				}
			}
    	}else if(id == 0 && result.equals("")){
    		send.sendEmptyMessage(NET_POST_NOTICE);
    	}
	}
    
    //请求前UI操作
	@Override
	public void onPreUIProcess(int id) {
		
	}
	
	/** 发送通知给服务器 */
	Handler send = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NET_POST_NOTICE:
					// Each NET_POST_NOTICE message starts a new thread that waits 100 ms, then
					// builds the form and starts the post task with id 1.
					new Thread(new Runnable() {
						public void run()
						{
							try {Thread.sleep(100);} catch (InterruptedException e) {e.printStackTrace();}
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			         		Gson gson = new Gson();
			         		nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
			         		nameValuePairs.add(new BasicNameValuePair("noticeTo", noticeTo));
			         		// The one-argument encoder uses the platform default charset and turns
			         		// spaces into +, so "hi all" is sent as "hi+all".
			         		nameValuePairs.add(new BasicNameValuePair("text", URLEncoder.encode(text)));
			         		String imgsJson;
			         		// Serializing under the lock keeps the list stable while an upload
			         		// response may be adding to it; an empty list is sent as [].
			         		synchronized(imgs){
			         			imgsJson = gson.toJson(imgs);
			         		}
			         		nameValuePairs.add(new BasicNameValuePair("imgs", imgsJson));
			         		curNetTask = new HttpClientPost(1, NoticeNewActivity.this, nameValuePairs).execute(INFO.url_Notice);
						}
					}).start();
					break;
			}
		}
	};
	
	
	//裁剪函数
    public void startPhotoZoom(Uri uri, String action) {
        Intent intent = new Intent(NoticeNewActivity.this, ClipActivity.class);
        intent.putExtra("action", action);
        intent.setDataAndType(uri, "image/jpeg");
        startActivityForResult(intent, PHOTORESOULT);
    }
	
}
