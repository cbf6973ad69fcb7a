/*
 * Shows one liked talk in two fragment tabs and lets the user compose a reply made of text, one
 * image and one voice recording, then post it. The talk item arrives as the "tk_item" extra and is
 * handed to both tab fragments. An image comes from the camera or the gallery, is cropped by
 * ClipActivity, is shown as a preview and has its original file uploaded. The upload URL lands in
 * fileImg. The recorder screen supplies fileSpeech and time_server. checkData sends all three
 * fields with talk_id, and a successful reply resets every one of them.
 */
package com.telrivik.zxx.screen.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * Both posts report back through onPreUIProcess, onSuccess and onException, told apart by their
 * task id: NET_POST_UPLOAD for the image and SUBMIT for the reply.
 */
public class TalkMyLikeDetailActivity extends BaseFragmentAcitivity  implements OnClickListener ,HttpTaskListener{

	private FragmentTabHost mTabHost;
	private RadioGroup mTabRg;
	@SuppressWarnings("unchecked")
	private final Class[] fragments = { TalkDetailCompereFrg.class, TalkDetailWeFrg.class};
	/**
	 * Taken from the intent item in initView and sent as talk_id with every reply.
	 */
	private String talk_id = "";
	
	@ViewInject(R.id.header_title) private TextView header_title;
	@ViewInject(R.id.tab_head_left) private Button header_back;
	
	@ViewInject(R.id.btn_i_talk) private Button btn_i_talk;
	@ViewInject(R.id.btn_publish) private Button btn_publish;
	@ViewInject(R.id.ll_i_talk) private LinearLayout ll_i_talk;
	@ViewInject(R.id.ll_publish) private LinearLayout ll_publish;
	
	@ViewInject(R.id.edt_tk_content) private EditText edt_tk_content;
	@ViewInject(R.id.img_pic_show) private ImageView img_pic_show;
	@ViewInject(R.id.img_pic) private ImageView img_pic;
	@ViewInject(R.id.img_radio) private ImageView img_radio;
	@ViewInject(R.id.img_radio_show) private ImageView img_radio_show;
	
	private Context mContext ; 
	
	//图片上传===========================
	private String sdDir = "";								// sd卡根目录
	private String filePath = "";							// 原始图片路径
	private String filePathThumb = "";						// 剪切后图片保存路径	
	private Bitmap imageThumb = null;
	/**
	 * Task id for the reply post, checked in onSuccess; it differs from NET_POST_UPLOAD (10), so
	 * both callbacks can be told apart.
	 */
	public final int SUBMIT = 1;
	/**
	 * Request code for ClipActivity, whose result carries both the original path and the cropped
	 * path.
	 */
	public static final int PHOTORESOULT = 9;								// 选择路径结果
	public static final int PHOTOHRAPH = 11;								// 拍摄图片
	public static final int PHOTOZOOM = 12;									// 相册取图
	/**
	 * Holds the URL of each successful upload. Once it has one entry, both menu choices refuse
	 * another image; a successful submit empties it.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	//=========================
	private final static int NET_POST_UPLOAD = 10;				// 上传
	//===========================
	private	String fileSpeech = "";					// 地址
	/**
	 * Set from the upload result URL and sent as img; a failed upload leaves its earlier value.
	 */
	private	String fileImg = "";								// 地址
	private ShowTipDialog tipDialog = new ShowTipDialog();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_deatil);
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}
	/**
	 * Must arrive as the tk_item extra: initView reads its id, and isShowITk reads its state.
	 */
	TKListItem listItem = null;
	private void initView(){
		// Ends with "/", so INFO.DIR_TMP and INFO.PIC_TMP can be appended directly.
		sdDir = Environment.getExternalStorageDirectory().getPath() + "/";
		listItem = (TKListItem) this.getIntent().getSerializableExtra("tk_item");
		talk_id = listItem.getId();
		isShowITk();
		header_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				TalkMyLikeDetailActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		header_title.setText("我喜欢的");
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0, count = fragments.length; i < count; i++) {
			// Each tab gets its own Bundle carrying the same item, so each fragment can read which
			// talk it shows.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
			Bundle bundle = new Bundle();
			bundle.putSerializable("tk_item", listItem);
			// 将Fragment加入到FragmentTabHost中
			mTabHost.addTab(tabSpec, fragments[i], bundle);
		}
		mTabRg = (RadioGroup) findViewById(R.id.talkgroup);
		// Switching tabs also reapplies isShowITk, which hides a compose panel left open on the
		// other tab.
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.rbtn_compere_talk:
							mTabHost.setCurrentTab(0);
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
	}	
	
	/**
	 * State "0" hides both panels, so no reply can be started. Any other state shows the reply
	 * button, and the compose panel stays hidden until btn_i_talk is pressed.
	 */
	private void isShowITk(){
		if(listItem.getState().equals("0")){
			ll_i_talk.setVisibility(View.GONE);
			ll_publish.setVisibility(View.GONE);
		}else{
			ll_i_talk.setVisibility(View.VISIBLE);
			ll_publish.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_i_talk:
			// Swaps the reply button for the compose panel.
			ll_i_talk.setVisibility(View.GONE);
			ll_publish.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_publish:
			checkData();
			break;
		// 弹出拍照/相册菜单
		case R.id.img_pic:
			// Opens the menu from onCreateOptionsMenu: item 1 is the camera and item 2 is the
			// gallery.
			openOptionsMenu();
			break;
		case R.id.img_radio:
			Intent intent = new Intent(mContext, HWQuesAskRecordActivity.class);
			// Request code 1000 is handled in onActivityResult only when the result code is 20000.
			this.startActivityForResult(intent, 1000);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	private void checkData(){
		// Rejected only when all three are blank, so any one is enough; for example, blank text
		// with an uploaded image posts an empty text field.
		if(StringUtil.isBlank(edt_tk_content.getText().toString()) &&
				StringUtil.isBlank(fileImg) && StringUtil.isBlank(fileSpeech)){
			UIUtil.showToasts(mContext, "标题或图片或语音不能为空");
		}else{
			String tk_title = edt_tk_content.getText().toString();
			submit_data(talk_id,tk_title,fileImg,fileSpeech);
		}
	}
	
	/**
	 * Posts five fields under task id SUBMIT. attach_duration comes from time_server, which the
	 * recorder result sets; any part that was never set goes as an empty string.
	 */
	private void submit_data(String talk_id,String text,String img,String attach){
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(5);
		namevalue.add(new BasicNameValuePair("talk_id", talk_id));
		namevalue.add(new BasicNameValuePair("text", text));
		namevalue.add(new BasicNameValuePair("img", img));
		namevalue.add(new BasicNameValuePair("attach", attach));
		namevalue.add(new BasicNameValuePair("attach_duration", time_server));
		new HttpClientPost(SUBMIT, this, namevalue).execute(INFO.url_talk_reply_add);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, 1, "拍照");
		menu.add(Menu.NONE, 2, 2, "相册");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean hasSdard = false;
		// 判断sd卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			hasSdard = true;
			String path = sdDir + INFO.DIR_TMP;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		switch (item.getItemId()) {
		case 1:
			// Limits each reply to one uploaded image; the count comes from successful uploads in
			// mPhotoList.
			if (mPhotoList.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
				break;
			}
			if (hasSdard) {
				// The camera writes the full photo to this fixed temp file. The PHOTOHRAPH result
				// rebuilds the same path instead of reading the returned Intent.
				String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
				File file = new File(path);
				// 拍照
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, PHOTOHRAPH);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;
		case 2:
			if (mPhotoList.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
				break;
			}
			if (hasSdard) {
				// 相册取图
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTOZOOM);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Both image sources meet here; the action string tells ClipActivity which one it is, and the
	 * crop returns as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri,String action) {
		Intent intent = new Intent(mContext, ClipActivity.class);
		intent.putExtra("action", action);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, PHOTORESOULT);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result from any request returns at once, leaving every field unchanged.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case PHOTORESOULT:
			// ClipActivity returns two paths: filePath, the original that gets uploaded, and
			// filePathThumb, the cropped image decoded for the preview.
			filePath = data.getStringExtra("filePath");
			filePathThumb = data.getStringExtra("filePathThumb");
			File fh = new File(filePathThumb);
			Log.e("[NoticeNewActivity]",filePathThumb.toString());
			if (fh.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(filePathThumb);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds false, the bitmap is decoded in full rather than
					// only measured.
					options.inJustDecodeBounds = false;
					imageThumb = BitmapFactory.decodeStream(fis, null, options);
					fis.close();
					// 提交服务器
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					// image stays null when no file exists at filePath. The task then gets an
					// empty name/value list together with these bytes.
					byte image[] = null;
					File file = new File(filePath);
					if (file.exists()) {
						image = FileUtil.readBytes(filePath);
					}
					new HttpPostTask(NET_POST_UPLOAD, this, nameValuePairs, image).execute(INFO.url_Upload);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Swaps the picker for the preview; onSuccess puts the picker back if the upload
			// reports a non-positive code.
			img_pic.setVisibility(View.GONE);
			img_pic_show.setVisibility(View.VISIBLE);
			img_pic_show.setImageBitmap(imageThumb);
			break;
		case 1000:
			// Only result code 20000 counts. Its "key" becomes fileSpeech and "time_server"
			// becomes time_server; rtime is only logged.
			if (requestCode == 1000 && resultCode == 20000) {
				fileSpeech = data.getStringExtra("key");
				String rtime = data.getStringExtra("rtime");
				time_server = data.getStringExtra("time_server");
				img_radio.setVisibility(View.GONE);
				img_radio_show.setVisibility(View.VISIBLE);
				Log.i("van", "返回 " + fileSpeech + "---" + rtime);
			}
			break;
		// 拍照
		case PHOTOHRAPH:
			// Reads the photo from the same fixed path the capture intent wrote to.
			String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
			File file = new File(path);
			startPhotoZoom(Uri.fromFile(file),"PHOTOHRAPH");
			break;
		// 相册取图
		case PHOTOZOOM:
			Uri uri = data.getData();
			startPhotoZoom(uri,"PHOTOZOOM");
			break;
		}
		return;
	}

	@SuppressLint("NewApi") @Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if (id == NET_POST_UPLOAD) {
			Gson gson = new Gson();
			// Only code and url of the parsed Msg are used.
			Msg msg = gson.fromJson(result, Msg.class);
			Log.d("van", String.valueOf(msg.url));
			// Only a positive code counts as uploaded. Otherwise fileImg keeps its previous value,
			// the preview is taken back and the user is told.
			if (msg.code > 0) {
				mPhotoList.add(msg.url);
				fileImg = msg.url;
			} else {
				UIUtil.showToastl(mContext, "图片上传失败");
				img_pic_show.setVisibility(View.GONE);
				img_pic.setVisibility(View.VISIBLE);
			}
		}else if(id == SUBMIT){
			BaseAPIResult result2 = (BaseAPIResult) RestServiceJson.getBaseAPIResult(result);
			// Code 1 means the reply was stored. Other screens are told through the ACTION_TK_WE
			// broadcast. Then the compose panel and all reply state are reset, so the next reply
			// starts empty and the one-image limit starts over.
			if(result2.getCode() == 1){
				sendBroadcast(new Intent(Constants.ACTION_TK_WE));
				ll_i_talk.setVisibility(View.VISIBLE);
				ll_publish.setVisibility(View.GONE);
				img_pic_show.setVisibility(View.GONE);
				img_pic.setVisibility(View.VISIBLE);
				img_radio_show.setVisibility(View.GONE);
				img_radio.setVisibility(View.VISIBLE);
				edt_tk_content.setText("");
				fileImg = "";
				fileSpeech = "";
				time_server = "";
				mPhotoList.clear();
			}else{
				UIUtil.showToastl(mContext, "发表说说失败，请检查网络");
			}
		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
	}
	/**
	 * Recording duration from the recorder result, sent as attach_duration and cleared after a
	 * successful reply.
	 */
	private String time_server = "";
	@Override
	public void onPreUIProcess(int id) {
		// Shown when each task starts and closed in onSuccess or onException.
		tipDialog.showDialog(mContext);
	}
}
