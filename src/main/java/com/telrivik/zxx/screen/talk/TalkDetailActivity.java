/*
 * Shows one talk item passed in the intent under "tk_item", hosts two tab fragments that each get
 * that item, and lets the user write and post a reply made of text, one cropped image and one
 * voice recording. The image path runs from the options menu (camera or gallery) to ClipActivity
 * for cropping, then shows the thumbnail and uploads the full file; the upload reply sets fileImg.
 * The voice path takes the key and durations returned by the recording screen. Publishing posts
 * all fields under task code SUBMIT; on success it broadcasts and resets the compose state. Both
 * network tasks share one tip dialog, opened in onPreUIProcess and closed in onSuccess or
 * onException.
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

// 说说详情界面
public class TalkDetailActivity extends BaseFragmentAcitivity implements
		View.OnClickListener, HttpTaskListener 

{
	@ViewInject(R.id.tab_head_left)
	private Button header_back;
	@ViewInject(R.id.header_title)
	private TextView header_title;

	// 说说自己,发布按钮布局
	@ViewInject(R.id.ll_i_talk)
	private LinearLayout ll_i_talk;

	// 发布说说布局
	@ViewInject(R.id.ll_publish)
	private LinearLayout ll_publish;

	// 切换布局
	@ViewInject(R.id.btn_i_talk)
	private Button btn_i_talk;

	// 发布按钮
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;

	// 内容
	@ViewInject(R.id.edt_tk_content)
	private EditText edt_tk_content;

	// 上传图片按钮
	@ViewInject(R.id.img_pic)
	private ImageView img_pic;

	// 上传图片显示
	@ViewInject(R.id.img_pic_show)
	private ImageView img_pic_show;
	// 录音按钮
	@ViewInject(R.id.img_radio)
	private ImageView img_radio;

	// 录音显示
	@ViewInject(R.id.img_radio_show)
	private ImageView img_radio_show;

	private FragmentTabHost mTabHost;// 实例化Tabhost
	private RadioGroup mTabRg;
	/**
	 * Array order is the tab index: index 0 is the compere fragment and index 1 the "we" fragment,
	 * matching setCurrentTab(0) and setCurrentTab(1) in the radio listener.
	 */
	private Class fragments[] = { TalkDetailCompereFrg.class,
			TalkDetailWeFrg.class };

	private Context mContext;
	// 要传入的参数
	private String talk_id = "";// id

	/**
	 * Request codes for startActivityForResult: 11 is a camera capture, 12 a gallery pick, and 9
	 * the crop result. NET_POST_UPLOAD (10) is instead a task code, kept distinct from SUBMIT (1)
	 * so onSuccess can tell the upload reply from the publish reply.
	 */
	public static final int PHOTORESOULT = 9;// 结果
	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTOZOOM = 12; // 缩放
	private static final int NET_POST_UPLOAD = 10;// 上传图片
	private String sdDir = "";
	/**
	 * Full-size and thumbnail paths of the cropped image, both filled from the extras ClipActivity
	 * returns.
	 */
	private String filePath = "";
	private String filePathThumb = "";
	
	private Bitmap imageThumb = null;
	// 上传的文件的url
	// 文件
	private String fileSpeech = "";
	// 图片
	private String fileImg = "";

	//弹窗
	private ShowTipDialog tipDialog = new ShowTipDialog();

	// 后台数据需要
	public final int SUBMIT = 1;

	// 图片列表
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private String rtime="";
	/**
	 * Duration string from the recording screen, sent as attach_duration. rtime is only logged.
	 */
	private String time_server="";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.talk_deatil);
		ViewUtils.inject(this);
		mContext=this;
		initView();

	}

	private void initView() {
		// Trailing slash so INFO.DIR_TMP and INFO.PIC_TMP can be appended directly to build the
		// temp photo path.
		sdDir = Environment.getExternalStorageDirectory().getPath() + "/";
		// listItem must be set here before isShowITk and the tab bundles use it, so initView has
		// to run before anything else touches the item.
		listItem=(TKListItem)this.getIntent().getSerializableExtra("tk_item");
		talk_id=listItem.getId();
		isShowITk();
		// 返回
		header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TalkDetailActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});
		header_title.setText("说说");
		mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
		// setup must precede addTab; the fragments are placed into R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tab tags are "0" and "1", the same as the array index.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
			Bundle bundle = new Bundle();
			bundle.putSerializable("tk_item", listItem);
			mTabHost.addTab(tabSpec, fragments[i], bundle);
		}

		mTabRg = (RadioGroup) this.findViewById(R.id.talkgroup);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_compere_talk:
					mTabHost.setCurrentTab(0);
					isShowITk();
					break;
				case R.id.rbtn_we_talk:
					mTabHost.setCurrentTab(1);
					isShowITk();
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
	 * A state of "0" hides both the "talk yourself" button and the publish form. Any other state
	 * shows the button with the form collapsed. Because this runs on every tab switch, switching
	 * tabs closes an open compose form.
	 */
	private void isShowITk() {
		if (listItem.getState().equals("0")) {
			ll_i_talk.setVisibility(View.GONE);
			ll_publish.setVisibility(View.GONE);
		} else {
			ll_i_talk.setVisibility(View.VISIBLE);
			ll_publish.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据不同的点击动作开启不同的Activity
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Code 1000 is matched in onActivityResult, where only resultCode 20000 counts as a
		// finished recording.
		case R.id.img_radio:
			Intent intent = new Intent(mContext, HWQuesAskRecordActivity.class);
			startActivityForResult(intent, 1000);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.img_pic:

			// Shows the camera/gallery menu built in onCreateOptionsMenu.
			this.openOptionsMenu();
			break;
		case R.id.btn_i_talk:
			ll_i_talk.setVisibility(View.GONE);
			ll_publish.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_publish:
			checkData();
			break;
		}

	}

	private void checkData() {
		// Publishing is refused only when text, image URL and voice key are all blank; any one of
		// them is enough. The image counts only after its upload has succeeded and set fileImg.
		if (StringUtil.isBlank(edt_tk_content.getText().toString()) && StringUtil.isBlank(fileImg)&&StringUtil.isBlank(fileSpeech)) {
			UIUtil.showToasts(mContext, "标题或图片或语音不能为空");

		} else {
			String tk_title = edt_tk_content.getText().toString();
			// time_server is the duration the recording screen returned, or empty if no voice was
			// recorded.
			submit_data(talk_id, tk_title, fileImg, fileSpeech, time_server);
		}
	}

	private void submit_data(String talk_id, String text, String img,
			String attach, String time) {
		Log.d("van", "语音的时间---" + time);
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(5);
		namevalue.add(new BasicNameValuePair("talk_id", talk_id));
		namevalue.add(new BasicNameValuePair("text", text));
		namevalue.add(new BasicNameValuePair("img", img));
		namevalue.add(new BasicNameValuePair("attach", attach));
		namevalue.add(new BasicNameValuePair("attach_duration", time));

		// Task code SUBMIT routes the server reply to the SUBMIT branch of onSuccess.
		HttpClientPost loginTask = new HttpClientPost(SUBMIT,
				this, namevalue);
		loginTask.execute(INFO.url_talk_reply_add);

	}

	/**
	 * 打开相机提示框
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 1, "拍照");
		menu.add(0, 2, 2, "相册");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 根据不同的选择动作开启不同的Activity
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean hasSdard = false;
		String path = "";
		// The temp directory is created before either choice, because the camera writes its output
		// file into it.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			hasSdard = true;
			path = sdDir + INFO.DIR_TMP;
			File savePath = new File(path);
			if (!savePath.exists()) {
				savePath.mkdirs();
			}
		} else {
			hasSdard = false;
		}
		switch (item.getItemId()) {

		case 1:
			// mPhotoList gains its entry only after a successful upload, so another pick is still
			// allowed while an upload is pending or after one has failed.
			if(mPhotoList.size()>=1)
			{
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
				break;
			}
			if (hasSdard) {
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a fixed temp file. The PHOTOHRAPH result case rebuilds this
				// same path, because the capture result carries no URI when EXTRA_OUTPUT is set.
				path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
				File file = new File(path);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intent1, PHOTOHRAPH);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;
		case 2:
			if(mPhotoList.size()>=1)
			{
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
				break;
			}
			if (hasSdard) {
				Intent intent2 = new Intent(Intent.ACTION_PICK, null);
				intent2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent2, PHOTOZOOM);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 打开图片裁剪界面
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri, String from) {

		Intent intent = new Intent(mContext, ClipActivity.class);
		// Tells ClipActivity which source the image came from ("PHOTOHRAPH" or "PHOTOZOOM").
		intent.putExtra("action", from);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Zero is RESULT_CANCELED. Returning here avoids reading data, which can be null after a
		// cancelled pick or crop.
		if (resultCode == 0) {
			return;
		}
		Uri uri;
		switch (requestCode) {
		case PHOTOHRAPH:
			String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
			File file = new File(path);
			uri = Uri.fromFile(file);
			startPhotoZoom(uri, "PHOTOHRAPH");
			break;
		case PHOTOZOOM:// 调用系统相册
			// The gallery returns the chosen image as the intent's data URI, which is passed on to
			// cropping.
			uri = data.getData();
			startPhotoZoom(uri, "PHOTOZOOM");
			break;
		case PHOTORESOULT:// 返回的结果
		
			filePath = data.getStringExtra("filePath");
			filePathThumb = data.getStringExtra("filePathThumb");
			
			File f_thumb = new File(filePathThumb);
			FileInputStream fs = null;
			Log.e("[NoticeNewActivity]",filePathThumb.toString());
			// If the thumbnail file is missing, nothing is uploaded, yet the preview below still
			// switches and shows whatever imageThumb held before.
			if (f_thumb.exists()) {
				try {
					fs = new FileInputStream(filePathThumb);

					//将图片显示到ImageView中 
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = false;
					imageThumb = BitmapFactory.decodeStream(fs, null, opts);
					fs.close();
					
					// No form fields are sent; the upload carries only the image bytes.
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
					byte[] imagebyte = null;
					f_thumb = new File(filePath);
					// imagebyte stays null when the full-size file is absent.
					if(f_thumb.exists())
						imagebyte = FileUtil.readBytes(filePath);

					HttpPostTask postTask = new HttpPostTask(
							NET_POST_UPLOAD,
							TalkDetailActivity.this,
							params,
							imagebyte);
					postTask.execute(INFO.url_Upload);
					
				} catch (Exception e) {
					e.printStackTrace();
					// On any read or decode error the case exits here, so the preview is left
					// unchanged.
					break;
				}  finally {
					try {
						if (fs != null) {
							fs.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				}
			// The preview switches once cropping returns and the image is read. fileImg is set only
			// later, in onSuccess, once the upload reply has a positive code.
			img_pic.setVisibility(View.GONE);
			img_pic_show.setVisibility(View.VISIBLE);
			img_pic_show.setImageBitmap(imageThumb);
			break;
		case 1000:
			// 20000 is the result code the recording screen uses for a finished recording; any
			// other non-zero code is ignored.
			if (requestCode == 1000 && resultCode == 20000) {
				// The returned key is sent later as the attach field of the reply.
				fileSpeech = data.getStringExtra("key");

				rtime=data.getStringExtra("rtime");
				time_server=data.getStringExtra("time_server");
				img_radio.setVisibility(View.GONE);
				img_radio_show.setVisibility(View.VISIBLE);
				Log.i("van", "返回 " + fileSpeech+"---"+rtime+"---"+time_server);
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(int taskcode, String result) {
		// The dialog is closed for both task codes, before the reply is parsed.
		tipDialog.closeDialog();
		if (taskcode == NET_POST_UPLOAD) {
			Gson gson = new Gson();
			Msg msg = gson.fromJson(result, Msg.class);
			Log.d("van", String.valueOf(msg == null ? null : msg.url));
			// A positive code means the upload succeeded. The returned URL becomes both the single
			// list entry and the img field sent on publish.
			if (msg != null && msg.code > 0) {// 这里加判断是否上传成功。
				mPhotoList.add(msg.url);

				fileImg = msg.url;
			} else {
				UIUtil.showToastl(mContext, "图片上传失败");
				// A failed upload puts the add-picture button back, so the user can pick again.
				img_pic_show.setVisibility(View.GONE);
				img_pic.setVisibility(View.VISIBLE);
			}

		} else if (taskcode == SUBMIT) {
			BaseAPIResult baseResult = RestServiceJson.getBaseAPIResult(result);
			// 1: 表示 添加成功
			if (baseResult.getCode() == 1) {

				Intent intent = new Intent();
				// Broadcasts Constants.ACTION_TK_WE after a successful post so that receivers
				// registered for that action are notified.
				intent.setAction(Constants.ACTION_TK_WE);
				sendBroadcast(intent);
				ll_i_talk.setVisibility(View.VISIBLE);
				ll_publish.setVisibility(View.GONE);
				img_pic_show.setVisibility(View.GONE);
				img_pic.setVisibility(View.VISIBLE);
				img_radio_show.setVisibility(View.GONE);
				img_radio.setVisibility(View.VISIBLE);
				edt_tk_content.setText("");
				// Clearing these fields and the photo list resets the form, so the next reply
				// starts empty and can take a new image. rtime is not cleared.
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
	public void onException(int taskcode, int httpCode, String error, String url) {
		// Failures only close the dialog; no message is shown and the form keeps its contents.
		tipDialog.closeDialog();
		
	}

	@Override
	public void onPreUIProcess(int taskcode) {
		// Shown before each task starts and closed in onSuccess or onException.
		tipDialog.showDialog(mContext);
		
	}

	/**
	 * Read from the intent in initView; most of the class's methods call through it after that.
	 */
	TKListItem listItem=null;
	

}
