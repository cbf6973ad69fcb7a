/*
 * Shows one talk item in two fragment tabs and lets the user post a reply made of text, one
 * cropped image and one voice recording. onCreate reads the serialized item, builds the tabs and
 * registers a broadcast receiver that can close the screen or lock editing. An image goes from the
 * options menu to the camera or gallery, then to ClipActivity for cropping, then is uploaded by
 * HttpPostTask, and onSuccess keeps the returned URL in fileImg. The voice file key comes back
 * from the recording screen. Publishing runs checkData, then submit_data, and on success onSuccess
 * clears the form and broadcasts a refresh.
 */
package com.telrivik.zxx.screen.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.screen.study.HWQuesAskRecordActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpPostTask;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Constants;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkMyDetailActivity extends BaseFragmentAcitivity implements
		OnClickListener,HttpTaskListener {

	private FragmentTabHost mTabHost;
	private RadioGroup mTabRg;
	/**
	 * Array order must match the tab indexes 0 and 1 that the radio group listener selects, so
	 * reordering swaps which fragment each radio button opens.
	 */
	private final Class fragments[] = { TalkMyDetailCompereFrg.class,
			TalkMyDetailWeFrg.class };


	
	@ViewInject(R.id.tab_head_left)
	private Button header_back;
	@ViewInject(R.id.header_title)
	private TextView header_title;
	
	//上传
	@ViewInject(R.id.btn_i_talk)
	private Button btn_i_talk;
	@ViewInject(R.id.ll_i_talk)
	private LinearLayout ll_i_talk;
	
	@ViewInject(R.id.ll_publish)
	private LinearLayout ll_publish;
	
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;
	
	@ViewInject(R.id.edt_tk_content)
	private EditText edt_tk_content;	
	@ViewInject(R.id.img_pic_show)
	private ImageView img_pic_show;
	@ViewInject(R.id.img_radio_show)
	private ImageView img_radio_show;	
	@ViewInject(R.id.img_pic)
	private ImageView img_pic;
	@ViewInject(R.id.img_radio)
	private ImageView img_radio;
	
	@ViewInject(R.id.tab_head_right_text)
	private TextView tab_head_right_text;
	
	
	private Context mContext;
	/**
	 * Copied from the item's id in initView and sent as the talk_id field of each reply.
	 */
	private String talk_id="";	
	private String sdDir="";
	private String filePath="";
	/**
	 * Thumbnail path returned by the crop screen; it is decoded into imageThumb for the preview.
	 */
	private String filePathThumb="";
	
	private Bitmap imageThumb = null;
	
	/**
	 * Empty means no recording; checkData treats a blank value as absent.
	 */
	private String fileSpeech="";//语音
	/**
	 * Set only after a successful upload, and then holds the server URL rather than a local path.
	 */
	private String fileImg="";//图片

	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTORESOULT = 9;// 结果
	public static final int PHOTOZOOM = 12; // 缩放
	/**
	 * NET_POST_UPLOAD and SUBMIT are task ids passed to the HTTP tasks and compared in onSuccess,
	 * so they must stay distinct; the request codes 1000 and 2000 used inline also avoid 9, 11 and
	 * 12.
	 */
	private static final int NET_POST_UPLOAD = 10;

	/**
	 * Shown in onPreUIProcess and closed in both onSuccess and onException, so every request both
	 * opens and closes it.
	 */
	private ShowTipDialog tipDialog=new ShowTipDialog();
	
	public final int SUBMIT = 1;	
	/**
	 * Used to cap the reply at one image: the menu handlers refuse when it has an entry, and it is
	 * cleared after a successful submit.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();

	TKListItem listItem=null;
	// 录音传回来的时间
	String rtime = "";
	/**
	 * Sent as attach_duration alongside the speech key.
	 */
	private String time_server = "";// 传给服务器的时长

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.talk_deatil);
		// ViewUtils.inject needs the content view already set so the @ViewInject ids resolve;
		// initView then uses those fields.
		ViewUtils.inject(this);
		// Must be set before receiver(), which registers through mContext.
		mContext = this;
		initView();

		receiver();
	}
	
	private void initView() {
		// The trailing slash lets INFO.DIR_TMP be appended directly.
		sdDir = Environment.getExternalStorageDirectory().getPath() + "/";
		// The launching intent must carry "tk_item"; getId is called on it immediately.
		listItem = (TKListItem) getIntent().getSerializableExtra("tk_item");
		talk_id=listItem.getId();
		
		isShowITk();

		header_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TalkMyDetailActivity.this.finish();
				// Called after finish so the slide-out animation replaces the default exit.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		header_title.setText("我的说说");
		

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);

		int count = fragments.length;

		for (int i = 0; i < count; i++) {
			// Tab tags and indicators are "0" and "1", the same index used later with
			// setCurrentTab.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(
					i + "");

			// 使用Bundle对象向fragment传递参数
			Bundle bundle = new Bundle();
			// Each fragment receives the same item through its arguments bundle.
			bundle.putSerializable("tk_item", listItem);
			mTabHost.addTab(tabSpec, fragments[i], bundle);

		}
		mTabRg = (RadioGroup) findViewById(R.id.talkgroup);
		mTabRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_compere_talk:
					mTabHost.setCurrentTab(0);
					// Re-applying visibility on each tab switch hides an open publish form again;
					// the typed text and attachments stay in their fields.
					isShowITk();
					break;

				case R.id.rbtn_we_talk:					
					mTabHost.setCurrentTab(1);
					isShowITk();
					break;

				default:
					break;
					}
				}
		});

		mTabHost.setCurrentTab(0);
		
		
		
		btn_i_talk.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		
		img_pic.setOnClickListener(this);		
		img_pic_show.setOnClickListener(this);	
		img_radio.setOnClickListener(this);
		img_radio_show.setOnClickListener(this);
		tab_head_right_text.setOnClickListener(this);
		
		
		
	}

	
	/**
	 * State "0" hides the reply button, the publish form and the edit text; any other state shows
	 * the reply button and "编辑". The publish form is hidden in both branches and only btn_i_talk
	 * opens it.
	 */
	private void isShowITk(){
		if(listItem.getState().equals("0")){
			ll_i_talk.setVisibility(View.GONE);
			ll_publish.setVisibility(View.GONE);
			tab_head_right_text.setText("");
			tab_head_right_text.setVisibility(View.GONE);
		}else{
			ll_i_talk.setVisibility(View.VISIBLE);
			ll_publish.setVisibility(View.GONE);
			tab_head_right_text.setText("编辑");
			tab_head_right_text.setVisibility(View.VISIBLE);
		}
	}
	
	private void receiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_TK_WE_SHOW);
		// Registered on mContext here and unregistered in onDestroy, so the two calls must stay
		// paired.
		mContext.registerReceiver(broadCast, filter);
	}
	BroadcastReceiver broadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Constants.ACTION_TK_WE_SHOW)) {
				// A "del" tag closes the screen; any other tag sets the state to "0" and hides the
				// reply and edit controls through isShowITk.
				if (intent.getStringExtra("tag").equals("del")) {//删除
					TalkMyDetailActivity.this.finish();		
					
				}else{//不让编辑					
						listItem.setState("0");
						
						isShowITk();		
				}

			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCast);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_right_text:
			Intent publishIntent=new Intent(mContext, TalkPublishActivity.class);
			publishIntent.putExtra("TKListData", listItem);
			publishIntent.putExtra("type", "data");
			// TalkPublishActivity reports back through request 2000, and result 20001 closes this
			// screen too.
			startActivityForResult(publishIntent, 2000);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.img_radio:
			Intent intent = new Intent(mContext, HWQuesAskRecordActivity.class);
			// The recording screen answers on request 1000 with result 20000 and extras key, rtime
			// and time_server.
			startActivityForResult(intent, 1000);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.img_pic:
			// Opens the camera/album menu built in onCreateOptionsMenu.
			openOptionsMenu();
			break;
		case R.id.btn_i_talk:
			ll_i_talk.setVisibility(View.GONE);
			ll_publish.setVisibility(View.VISIBLE);
			break;			
		case R.id.btn_publish:
			checkData();
			break;			
		default:
			break;
		}
	}

	private void checkData()
	{
		
		
		// At least one of text, uploaded image URL or speech key must be present; for example,
		// empty text with an uploaded image still submits, with text sent as "".
		if(StringUtil.isBlank(edt_tk_content.getText().toString()) && StringUtil.isBlank(fileImg) && StringUtil.isBlank(fileSpeech)){		
			UIUtil.showToasts(mContext, "标题或图片或语音不能为空");
		}else {//提交
			final String tk_title=edt_tk_content.getText().toString();
			submit_data(talk_id, tk_title, fileImg, fileSpeech, time_server);
		}
	}
	
	private void submit_data(String talk_id,String text,String img,String attach,String time){
		// Five pairs are always sent; absent parts go as empty strings.
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(5);
		namevalue.add(new BasicNameValuePair("talk_id", talk_id));
		namevalue.add(new BasicNameValuePair("text", text));
		namevalue.add(new BasicNameValuePair("img", img));
		namevalue.add(new BasicNameValuePair("attach", attach));
		namevalue.add(new BasicNameValuePair("attach_duration", time));
		// Its result arrives in onSuccess with id SUBMIT.
		new HttpClientPost(SUBMIT, this, namevalue)
				.execute(INFO.url_talk_reply_add);
	}


	
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加选项菜单
		menu.add(0, 1, 1, "拍照");
		menu.add(0, 2, 2, "相册");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean hasSdard = false;

		// The temp directory is created before either action, since the camera writes into it.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			hasSdard = true;
			String path = sdDir + INFO.DIR_TMP;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		switch (item.getItemId()) {

		case 1:// 打开系统Camera程序拍照

			// Allows one image at most; mPhotoList gains its entry only after a successful upload.
			if (mPhotoList.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
			} else {
				if (hasSdard) {
					// The camera writes the full image to this fixed file, and the PHOTOHRAPH
					// result reads the same path back, so both paths must match.
					String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;

					File file = new File(path);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					startActivityForResult(intent, PHOTOHRAPH);

				} else {
					UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
				}
			}

			break;

		case 2:// 相册
			if (mPhotoList.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
			} else {
				if (hasSdard) {
					// The gallery returns the chosen image URI in data.getData(), used under
					// PHOTOZOOM.
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent2, PHOTOZOOM);
				} else {
					UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
				}
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	

	// 调用裁图界面
	public void startPhotoZoom(Uri uri, String action) {

		// ClipActivity crops the image and returns filePath and filePathThumb on PHOTORESOULT;
		// "action" tells it whether the source was the camera or the gallery.
		Intent intent = new Intent(mContext,
				ClipActivity.class);
		intent.putExtra("action", action);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, PHOTORESOULT);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result returns early, so a cancelled camera or gallery never starts
		// cropping.
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {
			switch (requestCode) {
			case 1000:
				// Only result 20000 stores the recording; other non-cancel codes leave the form
				// unchanged.
				if (requestCode == 1000 && resultCode == 20000) {
					fileSpeech = data.getStringExtra("key");
					rtime = data.getStringExtra("rtime");
					time_server = data.getStringExtra("time_server");
					img_radio.setVisibility(View.GONE);
					img_radio_show.setVisibility(View.VISIBLE);
					Log.i("van", "返回 " + fileSpeech + "---" + rtime);
				}
				break;
				
			case 2000:
				if (resultCode == 20001) {
					finish();					
				}
				break;

			// 照相返回-----
			case PHOTOHRAPH:
				// The camera result carries no data, so the image is read back from the fixed
				// output path.
				String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;

				File file = new File(path);
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri, "PHOTOHRAPH");
				break;

			// 相册返回----
			case PHOTOZOOM:
				Uri uri2 = data.getData();
				startPhotoZoom(uri2, "PHOTOZOOM");
				break;
				
			// 裁剪返回----
			case PHOTORESOULT:
				// 在这里获得了剪裁后的Bitmap对象，可以用于上传
				filePath = data.getStringExtra("filePath");
				filePathThumb = data.getStringExtra("filePathThumb");
				
				// The upload starts only when the thumbnail file exists.
				file = new File(filePathThumb);
				Log.e("[NoticeNewActivity]", filePathThumb.toString());
				if (file.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(filePathThumb);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// false means full pixel decoding, not just the bounds.
						opts.inJustDecodeBounds = false;

						imageThumb = BitmapFactory.decodeStream(fis, null, opts);
						fis.close();

						ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>(
								1);
						// Stays null when the full-size file is missing, and is still handed to
						// the upload task.
						byte[] data1 = null;
						file = new File(filePath);
						if (file.exists()) {
							data1 = FileUtil.readBytes(filePath);
						}
						// The returned URL is handled in onSuccess under NET_POST_UPLOAD.
						new HttpPostTask(NET_POST_UPLOAD, this, parms, data1)
								.execute(INFO.url_Upload);

					} catch (Exception e) {
						e.printStackTrace();
						// On an exception the break skips the preview swap below.
						break;
					} finally {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// The preview is shown before the upload result arrives; onSuccess restores the
				// picker icon if the upload fails.
				img_pic.setVisibility(View.GONE);
				img_pic_show.setVisibility(View.VISIBLE);
				img_pic_show.setImageBitmap(imageThumb);

				break;

			default:
				break;
			}

		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onSuccess(int id, String result) {
		// Closed for both the upload and the submit task.
		tipDialog.closeDialog();	
		if (id == NET_POST_UPLOAD) {
			Gson gson = new Gson();
			Msg msg = gson.fromJson(result, Msg.class);
			Log.d("van", String.valueOf(msg.url));
			// Only a positive code stores the URL. Otherwise the preview is taken back and the
			// user is told.
			if (msg.code > 0) {
				// With one entry present, later camera or album picks are refused.
				mPhotoList.add(msg.url);
				fileImg=msg.url;
			} else {
				UIUtil.showToastl(mContext, "图片上传失败");
				img_pic_show.setVisibility(View.GONE);
				img_pic.setVisibility(View.VISIBLE);
			}
		} else if (id==SUBMIT){
			
			BaseAPIResult baseAPIResult = RestServiceJson.getBaseAPIResult(result);
			// Only code 1 counts as success; any other code keeps the form as it is so the user
			// can retry.
			if (baseAPIResult.getCode() == 1) {
				//刷新，通知列表
				Intent intent = new Intent();
				// Other screens listening for ACTION_TK_WE_MY refresh their lists.
				intent.setAction(Constants.ACTION_TK_WE_MY);
				sendBroadcast(intent);
				
				// Returns the layout to its starting state so the next reply starts from an empty
				// form.
				ll_i_talk.setVisibility(View.VISIBLE);
				ll_publish.setVisibility(View.GONE);
				img_pic_show.setVisibility(View.GONE);
				img_pic.setVisibility(View.VISIBLE);
				img_radio_show.setVisibility(View.GONE);
				img_radio.setVisibility(View.VISIBLE);
				
				// The fields are cleared together so checkData sees no leftover text, image or
				// speech.
				edt_tk_content.setText("");				
				fileImg="";
				fileSpeech="";
				time_server="";
				mPhotoList.clear();
			} else {
				UIUtil.showToastl(mContext, "发表说说失败，请检查网络");
			}
		}		
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// Only closes the dialog; no message is shown and the form keeps its contents, so publish
		// can be pressed again.
		tipDialog.closeDialog();	
	}

	@Override
	public void onPreUIProcess(int id) {
		// Runs as each HTTP task starts, pairing with the closes in onSuccess and onException.
		tipDialog.showDialog(mContext);	
		
	}

}
