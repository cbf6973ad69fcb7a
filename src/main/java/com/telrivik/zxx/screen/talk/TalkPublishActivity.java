/*
 * Lets the user compose a talk post (a title, text, a required voice clip and photos) and send it
 * to the server, either as a new post or as an edit of a TKListItem passed in the intent. Photos
 * come from the camera or the gallery, go through ClipActivity, and are uploaded one at a time
 * with HttpPostTask; each returned URL is collected in mPhotoTempList. mPhotoList mirrors that
 * list for the grid and adds a trailing add-button entry. The voice clip comes back from
 * HWQuesAskRecordActivity as a file key plus durations. checkData validates the form and joins the
 * photo URLs, submit_data posts it, and onSuccess handles both upload and submit replies by their
 * task id.
 */
package com.telrivik.zxx.screen.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.adapter.TalkActivityImageAdt;
import com.telrivik.zxx.base.BaseTitleActivity;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.frg.PicsBrowActivity;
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
import com.telrivik.zxx.widget.CustomGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkPublishActivity extends BaseTitleActivity implements
		View.OnClickListener, HttpTaskListener {
	@ViewInject(R.id.gridPhoto)
	private CustomGridView gridPhoto;
	@ViewInject(R.id.img_record)
	private ImageView img_record;
	@ViewInject(R.id.img_play_record)
	private ImageView img_play_record;
	@ViewInject(R.id.edt_tk_title)
	private EditText edt_tk_title;
	@ViewInject(R.id.edt_tk_content)
	private EditText edt_tk_content;
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;
	@ViewInject(R.id.img_del_record)
	private ImageView img_del_record;
	@ViewInject(R.id.spinner_talk)
	private Spinner spinner_talk;
	@ViewInject(R.id.rl_show_time)
	private RelativeLayout rl_show_time;
	@ViewInject(R.id.txt_get_time)
	private TextView txt_get_time;
	private MediaPlayer mediaPlayer;
	private TKListItem item;
	private Context mContext;
	private TalkActivityImageAdt imageAdt;
	/**
	 * Grid data: the image URLs followed by one entry holding the add drawable's resource id as a
	 * string, which the grid treats as the add button; every rebuild puts it last.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	/**
	 * Only the server URLs of images, without the placeholder; this is the list joined and sent as
	 * imgs.
	 */
	private ArrayList<String> mPhotoTempList = new ArrayList<String>();
	private int selectIndex = 0;
	private String sdDir = "";
	/**
	 * Task id passed to HttpPostTask so that onSuccess can tell image-upload replies from SUBMIT
	 * replies.
	 */
	private static final int NET_POST_UPLOAD = 10;
	/**
	 * Request codes matched in onActivityResult; the recorder uses the literal 1000 instead.
	 */
	public static final int PHOTORESOULT = 9;// 结果
	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTOZOOM = 12; // 缩放
	public final int SUBMIT = 1;
	private String filePath = "";
	private String filePathThumb = "";
	private Bitmap imageThumb = null;
	/**
	 * Voice attachment key or path; empty means no recording, and checkData then refuses to
	 * submit.
	 */
	private String fileSpeech = "";
	private ShowTipDialog tipDialog = new ShowTipDialog();
	private Handler mHandler = null;
	/**
	 * Visibility scope sent with the post, 0 to 3, set by SpinnerXMLSelectedListener from the
	 * selected label.
	 */
	private int range = 0;
	/**
	 * Taken from the intent; "data" means editing an existing item, and any other value means a
	 * new post.
	 */
	private String type = "";
	private String rtime = "";
	/**
	 * The duration actually sent as attach_duration, while rtime holds the label text that is
	 * shown.
	 */
	private String time_server = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_publish);
		ViewUtils.inject(this);
		mContext = this;
		// initView runs first to seed the grid and sdDir; intiData then sets type and item, which
		// initSpringData reads to preselect the spinner.
		initView();
		intiData();
		initSpringData();
	}

	private void initSpringData() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.spingarr_talk,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		spinner_talk.setAdapter(adapter);
		if (type.equals("data")) {
			// Treats the stored range as a spinner position, so the array order must match the
			// range codes; for example, range "2" selects position 2.
			spinner_talk.setSelection(Integer.parseInt(item.getRange()));
		} else {
			spinner_talk.setSelection(0);
		}
		spinner_talk.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
	}

	private void initView() {
		setBtnBack(true);
		setTitleText("发表说说");
		btn_publish.setOnClickListener(this);
		img_del_record.setOnClickListener(this);
		// Seed the grid with only the add-button entry.
		mPhotoList.add(String.valueOf(R.drawable.add));
		imageAdt = new TalkActivityImageAdt(this, mPhotoList);
		gridPhoto.setAdapter(imageAdt);
		sdDir = Environment.getExternalStorageDirectory().getPath() + "/";
	}

	private void intiData() {
		// Expects a non-null "type" extra from the caller.
		type = getIntent().getStringExtra("type");
		if (type.equals("data")) {
			// Edit mode replaces the publish button with a 完成 title-bar action that runs the same
			// checkData.
			btn_publish.setVisibility(View.GONE);
			item = (TKListItem) getIntent().getSerializableExtra("TKListData");
			edt_tk_title.setText(item.getTitle());
			edt_tk_content.setText(item.getText());
			rtime = item.getAttach_duration();
			time_server = item.getAttach_duration();
			// The playback bar is shown only when the item has a voice attachment; its label is
			// the duration followed by " ' ".
			if (!StringUtil.isBlank(item.getAttach())) {
				showTime(
						item.getAttach(),
						new StringBuilder(String.valueOf(item
								.getAttach_duration())).append(" ' ")
								.toString());
			}
			fileSpeech = item.getAttach();

			if (item.getImgs().size() > 0) {
				mPhotoList.clear();
				for (String url : item.getImgs()) {
					// Only entries containing "http" are kept, and they also go into
					// mPhotoTempList so that the edit resubmits them.
					if (url.contains("http")) {
						mPhotoList.add(url);
						mPhotoTempList.add(url);
					}
					
				}
				// The placeholder is re-added last after the list was cleared.
				mPhotoList.add(String.valueOf(R.drawable.add));
				imageAdt.notifyDataSetChanged();
			}
			setRightText("完成", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkData();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		img_record.setOnClickListener(this);
		gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectIndex = position;
				// The last cell is the add placeholder; tapping it opens the 拍照/相册 options menu,
				// and the size check counts the placeholder.
				if (selectIndex == mPhotoList.size() - 1) {
					if (mPhotoList.size() <= 9)
						TalkPublishActivity.this.openOptionsMenu();
				} else {
					Intent intent = new Intent(mContext, PicsBrowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					// The viewer gets every URL except the trailing placeholder and starts at the
					// tapped position; for [a, b, add], tapping b passes index 1 and [a, b].
					bundle.putStringArrayList("urls", new ArrayList<String>(
							mPhotoList.subList(0, mPhotoList.size() - 1)));
					intent.putExtras(bundle);
					startActivity(intent);
					TalkPublishActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_record://录音
			Intent intent = new Intent(mContext, HWQuesAskRecordActivity.class);
			// Request code 1000 is matched in onActivityResult together with result code 20000.
			startActivityForResult(intent, 1000);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.img_del_record:
			// Clearing the key makes checkData refuse to submit until a new recording is made.
			fileSpeech = "";
			img_record.setVisibility(View.VISIBLE);
			rl_show_time.setVisibility(View.GONE);
			break;
		case R.id.btn_publish:
			checkData();
			break;
		}
	}

	private void checkData() {
		// Title and voice are required; the content and the photos may be empty.
		if (StringUtil.isBlank(edt_tk_title.getText().toString())) {
			showToast("标题不能为空");
		} else if (StringUtil.isBlank(fileSpeech)) {
			showToast("语音不能为空");
		} else {
			String tk_title = edt_tk_title.getText().toString();
			String tk_content = edt_tk_content.getText().toString();
			// The label is read into rtime, but the value submitted as the duration is
			// time_server.
			rtime = txt_get_time.getText().toString();

			// Joins the server image URLs with commas, so [u1, u2] becomes "u1,u2"; an empty list
			// leaves imgs empty.
			String imgs = "";
			if (type.equals("data")) {
				if (mPhotoTempList.size() > 0) {
					for (int i = 0; i < mPhotoTempList.size(); i++) {
						if (StringUtil.isBlank(imgs)) {
							imgs = mPhotoTempList.get(i);
						} else {
							imgs = new StringBuilder(String.valueOf(imgs))
									.append(",")
									.append(mPhotoTempList.get(i)).toString();
						}
					}
				}

			} else {
				if (mPhotoTempList.size() > 0) {
					for (int i = 0; i < mPhotoTempList.size(); i++) {
						if (StringUtil.isBlank(imgs)) {
							imgs = mPhotoTempList.get(i);
						} else {
							imgs = new StringBuilder(String.valueOf(imgs))
									.append(",").append(mPhotoTempList.get(i))
									.toString();
						}
					}
				}

			}
			// time_server comes from the recorder, or from the edited item if no new recording was
			// made.
			submit_data(tk_title, tk_content, imgs, fileSpeech, range + "",
					time_server);
		}
	}

	/**
	 * 提交数据
	 */
	private void submit_data(String title, String text, String imgs,
			String attach, String range, String time) {
		// Form fields for a new post; the edit branch builds the same fields with the item's id
		// first and posts them to the update URL.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(6);
		pairs.add(new BasicNameValuePair("title", title));
		pairs.add(new BasicNameValuePair("text", text));
		pairs.add(new BasicNameValuePair("imgs", imgs));
		pairs.add(new BasicNameValuePair("attach", attach));
		pairs.add(new BasicNameValuePair("range", range));
		pairs.add(new BasicNameValuePair("attach_duration", time));
		if (type.equals("data")) {
			ArrayList<NameValuePair> pairsTmp = new ArrayList<NameValuePair>(7);
			pairsTmp.add(new BasicNameValuePair("id", item.getId()));
			pairsTmp.add(new BasicNameValuePair("title", title));
			pairsTmp.add(new BasicNameValuePair("text", text));
			pairsTmp.add(new BasicNameValuePair("imgs", imgs));
			pairsTmp.add(new BasicNameValuePair("attach", attach));
			pairsTmp.add(new BasicNameValuePair("range", range));
			pairsTmp.add(new BasicNameValuePair("attach_duration", time));
			// Both branches use the task id SUBMIT, so onSuccess handles add and update replies
			// the same way.
			HttpClientPost post = new HttpClientPost(SUBMIT, this, pairsTmp);
			post.execute(INFO.url_talk_update);
		} else {
			HttpClientPost post = new HttpClientPost(SUBMIT, this, pairs);
			post.execute(INFO.url_talk_add);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "拍照");
		menu.add(0, 2, 2, "相册");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Creates the temp image directory whenever external storage is mounted, before either
		// menu option uses it.
		boolean hasSdard = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			hasSdard = true;
			String path = sdDir + INFO.DIR_TMP;
			File fileTmp = new File(path);
			if (!fileTmp.exists()) {
				fileTmp.mkdirs();
			}
		}
		switch (item.getItemId()) {
		case 1:// 拍照
			// mPhotoList.size() counts the trailing placeholder as well as the photos.
			if (mPhotoList.size() >= 9) {
				UIUtil.showToastl(mContext, "最多只能上传9张图片");
				break;
			}
			if (hasSdard) {
				String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
				File file = new File(path);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to the fixed temp file, which the PHOTOHRAPH
				// branch of onActivityResult passes on to cropping.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, PHOTOHRAPH);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;
		case 2:// 相册
			if (mPhotoList.size() >= 9) {
				UIUtil.showToastl(mContext, "最多只能上传9张图片");
				break;
			}
			if (hasSdard) {
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The gallery answers under PHOTOZOOM with the chosen image's content uri in the
				// result data.
				startActivityForResult(intentFromGallery, PHOTOZOOM);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// 裁剪图片方法实现
	public void startPhotoZoom(Uri uri, String action) {
		// ClipActivity gets the image uri and the source tag, and answers under PHOTORESOULT with
		// filePath and filePathThumb extras.
		Intent intent = new Intent(mContext, ClipActivity.class);
		intent.putExtra("action", action);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 图片及录音处理结果回调
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child activity, including the recorder, leaves all state unchanged; the
		// checks below are separate ifs, each keyed on its own request code.
		if (resultCode == RESULT_CANCELED)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			Uri uri = data.getData();
			startPhotoZoom(uri, "PHOTOZOOM");
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// Crop result: the thumbnail is decoded into imageThumb and the full-size file's bytes
			// are uploaded; the URL arrives later in onSuccess under NET_POST_UPLOAD.
			filePath = data.getStringExtra("filePath");
			filePathThumb = data.getStringExtra("filePathThumb");

			File ciFile = new File(filePathThumb);
			Log.e("[NoticeNewActivity]", filePathThumb.toString());
			FileInputStream streamInput = null;
			if (ciFile.exists()) {

				try {
					streamInput = new FileInputStream(filePathThumb);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;

					Bitmap bitmap = BitmapFactory.decodeStream(streamInput,
							null, options);
					imageThumb = bitmap;
					streamInput.close();
					ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(
							1);
					byte[] file = null;
					File imageFile = new File(filePath);
					// If the full-size file does not exist, file stays null and the task is still
					// started with it.
					if (imageFile.exists())
						file = FileUtil.readBytes(filePath);
					HttpPostTask task = new HttpPostTask(NET_POST_UPLOAD, this,
							pairs, file);
					task.execute(INFO.url_Upload);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is also closed on the normal path above; this close covers the
					// exception path.
					try {
						if (streamInput != null)
							streamInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Recorder result: key is a file name under Constants.FILE_RECORD_PATH, and time_server
		// replaces any duration taken from the edited item.
		if (requestCode == 1000 && resultCode == 20000) {
			fileSpeech = data.getStringExtra("key");
			rtime = data.getStringExtra("rtime");
			time_server = data.getStringExtra("time_server");
			Log.i("van", "返回 " + fileSpeech + "---" + rtime);
			showTime(Constants.FILE_RECORD_PATH + fileSpeech, rtime);
		}
		if (requestCode == PHOTOHRAPH) {
			// The camera returns no path, so the fixed temp file it was told to write is handed to
			// cropping.
			String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
			File imageFile = new File(path);
			Uri uri = Uri.fromFile(imageFile);
			this.startPhotoZoom(uri, "PHOTOHRAPH");
		}

	}

	/**
	 * Switches from the record button to the playback bar and binds play to this path; the
	 * parameter shadows the field, so a later change to fileSpeech does not change what plays.
	 */
	private void showTime(final String fileSpeech, String rtime) {
		img_record.setVisibility(View.GONE);
		rl_show_time.setVisibility(View.VISIBLE);
		txt_get_time.setText(rtime);
		img_play_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// One player is reused across taps; reset clears the previous source before
					// setDataSource.
					if (mediaPlayer == null)
						mediaPlayer = new MediaPlayer();
					else
						mediaPlayer.reset();
					Log.i("van", "返回 " + fileSpeech);
					mediaPlayer.setDataSource(fileSpeech);
					mediaPlayer.prepare();
					mediaPlayer.start();
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();
									// a released player cannot be reused
									if (mediaPlayer == mp)
										mediaPlayer = null;
								}
							});

				} catch (IllegalArgumentException e) {
					// Playback errors are only logged, and the bar stays visible.
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onSuccess(int id, String result) {
		// Both onSuccess and onException close the progress dialog opened in onPreUIProcess.
		tipDialog.closeDialog();
		if (id == NET_POST_UPLOAD) {
			Gson gson = new Gson();
			Msg baseResult = gson.fromJson(result, Msg.class);
			// On a positive code the new URL is appended and mPhotoList is rebuilt from
			// mPhotoTempList plus the placeholder, so [u1, add] becomes [u1, u2, add].
			if (baseResult.code > 0) {
				mPhotoTempList.add(baseResult.url);
				mPhotoList.clear();
				mPhotoList.addAll(mPhotoTempList);
				mPhotoList.add(String.valueOf(R.drawable.add));
				imageAdt.notifyDataSetChanged();
			}
		} else if (id == SUBMIT) {
			Log.d("van", result);
			BaseAPIResult baseResult = RestServiceJson.getBaseAPIResult(result);
			// Code 1 means success: the form is reset, result code 20001 is returned to the caller
			// and the screen closes; any other code shows the server's text.
			if (baseResult.getCode() == 1) {
				showToast("发表成功");
				edt_tk_title.setText("");
				edt_tk_content.setText("");
				mPhotoList.clear();
				fileSpeech ="";
				mPhotoTempList.clear();
				img_record.setVisibility(View.VISIBLE);
				rl_show_time.setVisibility(View.GONE);
				mPhotoList.add(String.valueOf(R.drawable.add));
				imageAdt.notifyDataSetChanged();
				setResult(20001);
				finish();
				
			} else {
				showToast(baseResult.getText());
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Releases a player that is still held because playback did not finish; the completion
		// listener nulls the field after its own release, so the player is not released twice.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// An error only dismisses the dialog; the form keeps its data for another try.
		tipDialog.closeDialog();
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	/**
	 * Maps the selected label to a range code: 不限 is 0, 本班 is 1, 本校 is 2, 本市 is 3, and any other
	 * label falls back to 0.
	 */
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String String_north_silder = spinner_talk.getSelectedItem()
					.toString().trim();
			if (String_north_silder.equals("不限")) {
				range = 0;
			} else if (String_north_silder.equals("本班")) {
				range = 1;
			} else if (String_north_silder.equals("本校")) {
				range = 2;
			} else if (String_north_silder.equals("本市")) {
				range = 3;
			} else {
				range = 0;
			}
		}

		/**
		 * When nothing is selected, the previous range is kept.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
}
