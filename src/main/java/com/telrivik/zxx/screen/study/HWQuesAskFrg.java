/*
 * Shows one homework question (type, title, content, an image grid and an optional media clip) and
 * collects the student's answer: typed text plus at most one attachment. The attachment is either
 * a photo that is taken or picked, cropped in ClipActivity and posted through HttpPostTask, or a
 * recording returned by HWQuesAskRecordActivity. If the question already carries an answer or
 * attachment, the screen turns read-only and shows that answer with the tags and interpretation.
 * The attachment key or URL lives in uploadIFile, which the host reads through isDoAskSub,
 * getYouAwsAsk and getYourAtt. onCreateView inflates the layout, then onActivityCreated injects
 * the views and fills them.
 */
package com.telrivik.zxx.screen.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.PicTouchActivity;
import com.telrivik.zxx.adapter.HWQuesGridViewAdapter;
import com.telrivik.zxx.model.HWQuesData;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.task.HttpPostTask;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Constants;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.AlertDialogHWRecordUI;
import com.telrivik.zxx.widget.CustomGridView;
import com.telrivik.zxx.widget.CustomVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Lint's ValidFragment check is muted for the one-argument constructor; when the system re-creates
 * the fragment it uses the empty constructor, so the question is read back from the arguments
 * instead.
 */
@SuppressLint("ValidFragment")
public class HWQuesAskFrg extends Fragment implements OnClickListener,
		HttpTaskListener {

	private View mView;
	private Context mContext;

	@ViewInject(R.id.txt_ques_ask_type)
	private TextView txt_ques_ask_type;

	@ViewInject(R.id.txt_ques_ask_topic)
	private TextView txt_ques_ask_topic;

	@ViewInject(R.id.txt_ques_ask_content)
	private TextView txt_ques_ask_content;

	@ViewInject(R.id.img_pic)
	private ImageView img_pic;
	@ViewInject(R.id.img_radio)
	private ImageView img_radio;
	@ViewInject(R.id.img_show_done)
	private ImageView img_show_done;

	@ViewInject(R.id.gridView_img)
	private CustomGridView gridView_img;

	@ViewInject(R.id.edt_ques_ask)
	private EditText edt_ques_ask;

	/**
	 * Holds 1 when there is something to submit (text or an attachment) and -1 otherwise;
	 * isDoAskSub sets it.
	 */
	private int pos = -1;

	// 照片
	private String sdDir = "";
	private String filePath = "";
	private String filePathThumb = "";
	/**
	 * Decoded crop thumbnail, shown in img_show_done once a photo comes back from ClipActivity.
	 */
	private Bitmap imageThumb = null;

	@ViewInject(R.id.ll_ask)
	private LinearLayout ll_ask;

	// ->显示
	@ViewInject(R.id.txt_ques_ask_label)
	private TextView txt_ques_ask_label;

	@ViewInject(R.id.txt_ques_ask_paraphrase)
	private TextView txt_ques_ask_paraphrase;

	// -->视频
	@ViewInject(R.id.rl_ques_radio)
	private RelativeLayout rl_ques_radio;
	@ViewInject(R.id.videoView_radio)
	private CustomVideoView videoView_radio;
	@ViewInject(R.id.btn_play)
	private Button btn_play;
	@ViewInject(R.id.btn_pause)
	private Button btn_pause;

	// 已完成添加的

	@ViewInject(R.id.img_show_delete)
	private ImageView img_show_delete;
	@ViewInject(R.id.rl_ques_radio_done)
	private RelativeLayout rl_ques_radio_done;
	@ViewInject(R.id.videoView_radio_done)
	private CustomVideoView videoView_radio_done;

	@ViewInject(R.id.btn_play_done)
	private Button btn_play_done;
	@ViewInject(R.id.btn_pause_done)
	private Button btn_pause_done;

	public HWQuesAskFrg() {
	}

	private HWQuesData data;

	/**
	 * The question goes into the arguments Bundle so that it is still there after re-creation
	 * through the empty constructor.
	 */
	public HWQuesAskFrg(HWQuesData data) {
		this.data = data;
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and the same instance is returned on later calls.
		if (mView == null) {
			mView = inflater
					.inflate(R.layout.study_hw_ques_ask, container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The question is re-read from the arguments first. Injection must come before
		// init_view_data, since it fills every @ViewInject field that method touches.
		data = (HWQuesData) getArguments().getSerializable("data");
		ViewUtils.inject(this, mView);
		mContext = getActivity();

		init_view_data();
		// Turns on onCreateOptionsMenu, which adds the camera and album entries that img_pic
		// opens.
		setHasOptionsMenu(true);
	}

	private boolean is_do = true;

	/**
	 * is_do stays true only when both the earlier answer text and the earlier attachment are
	 * blank; if either one is set, the screen shows the old answer read-only.
	 */
	private void is_do_ask() {
		if (StringUtil.isBlank(data.getMy_answer())
				&& StringUtil.isBlank(data.getMy_attach())) {
			is_do = true;
		} else {
			is_do = false;
		}
	}

	private HWQuesGridViewAdapter mGridViewAdapter;

	private void init_view_data() {

		// The path ends with a slash, so INFO.DIR_TMP and INFO.PIC_TMP can be appended directly.
		sdDir = Environment.getExternalStorageDirectory().getPath() + "/";

		img_pic.setOnClickListener(this);
		img_radio.setOnClickListener(this);
		img_show_delete.setOnClickListener(this);
		btn_pause.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_play_done.setOnClickListener(this);
		btn_pause_done.setOnClickListener(this);
		img_show_done.setOnClickListener(this);

		txt_ques_ask_type.setText(data.getType_show());
		txt_ques_ask_topic.setText(data.getTitle());
		txt_ques_ask_content.setText(data.getContent());

		// Created before the answer check, because show_att, reached through you_do_ans, displays
		// the earlier picture with it.
		bitmapUtils = new BitmapUtils(mContext);

		is_do_ask();

		mGridViewAdapter = new HWQuesGridViewAdapter(mContext);
		// Only the first voice entry is loaded into the question's video view.
		if (data.getVoices().size() > 0) {
			rl_ques_radio.setVisibility(View.VISIBLE);
			// -->视频

			Uri uri = Uri.parse(data.getVoices().get(0).toString());
			MediaController mc = new MediaController(mContext);
			mc.setAnchorView(videoView_radio);
			videoView_radio.setMediaController(mc);

			videoView_radio.setVideoURI(uri);
			videoView_radio.requestFocus();

			// When playback ends, the play button comes back so the next tap starts again.
			videoView_radio
					.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							btn_play.setVisibility(View.VISIBLE);
							btn_pause.setVisibility(View.GONE);
						}
					});
		}

		if (data.getImgs() != null && data.getImgs().size() > 0) {
			// A single image gets one wide column; two or more go in a three-column grid.
			if (data.getImgs().size() == 1) {
				gridView_img.setNumColumns(1);
			} else {
				gridView_img.setNumColumns(3);
			}

			mGridViewAdapter.setData(data.getImgs());
			gridView_img.setAdapter(mGridViewAdapter);
		}

		// The read-only mode is applied last, after all the question content is shown.
		if (!is_do) {
			you_do_ans();
		}
	}

	/**
	 * Clearing the key listener makes the text field uneditable. Dropping the picture, record and
	 * delete click listeners stops the attachment from being changed, while img_show_done keeps
	 * its listener so the earlier picture can still open full screen.
	 */
	private void you_do_ans() {

		String myAns = data.getMy_answer();
		edt_ques_ask.setText(myAns);
		edt_ques_ask.setKeyListener(null);
		img_pic.setOnClickListener(null);
		img_radio.setOnClickListener(null);

		img_show_delete.setOnClickListener(null);

		show_att();
		show();

	}

	private BitmapUtils bitmapUtils;

	/**
	 * my_type "1" means the earlier attachment is a picture loaded through BitmapUtils; any other
	 * type is played as a media clip in the done video view.
	 */
	private void show_att() {

		if (!StringUtil.isBlank(data.getMy_attach())) {
			if (data.getMy_type().equals("1")) {

				img_show_done.setVisibility(View.VISIBLE);

				bitmapUtils.display(img_show_done, data.getMy_attach());

			} else {

				play_done_netOrSDc(data.getMy_attach());

			}
		}

	}

	/**
	 * Used both for an earlier attachment (a URL from the question) and for a fresh recording (a
	 * local path under Constants.FILE_RECORD_PATH).
	 */
	private void play_done_netOrSDc(String path) {
		rl_ques_radio_done.setVisibility(View.VISIBLE);
		Uri uri = Uri.parse(path);
		videoView_radio_done.setVideoURI(uri);
		videoView_radio_done.requestFocus();

		videoView_radio_done
				.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						btn_play_done.setVisibility(View.VISIBLE);
						btn_pause_done.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Example: text "  " trims to blank, but with one upload held the result is still 1; blank
	 * text and no upload gives -1.
	 */
	public int isDoAskSub() {

		if (StringUtil.isBlank(edt_ques_ask.getText().toString().trim())) {
			if (uploadIFile.size() > 0) {
				pos = 1;
			} else {
				pos = -1;
			}
		} else {
			pos = 1;
		}

		return pos;
	}

	public String getYouAwsAsk() {
		return edt_ques_ask.getText().toString().trim();
	}

	/**
	 * Only the first entry is returned; the result is an empty string when nothing is attached.
	 */
	public String getYourAtt() {
		String yourAttString = "";
		if (uploadIFile.size() > 0) {
			yourAttString = uploadIFile.get(0).toString();
		}
		return yourAttString;
	}

	/**
	 * Shows the tags and interpretation block and hides the delete icon, so an attachment shown
	 * here cannot be removed.
	 */
	public void show() {

		ll_ask.setVisibility(View.VISIBLE);
		txt_ques_ask_label.setText(data.getTags());
		txt_ques_ask_paraphrase.setText(data.getInterpretation());
		img_show_delete.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_play:
			videoView_radio.start();

			btn_play.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_pause:
			videoView_radio.pause();

			btn_play.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.GONE);
			break;

		// The one-attachment limit is shared by the record and picture buttons, since both check
		// the same list.
		case R.id.img_radio:
			if (uploadIFile.size() > 0) {
				UIUtil.showToastl(mContext, "最多只能上传1个附件");
			} else {
				Intent intent = new Intent(mContext,
						HWQuesAskRecordActivity.class);
				startActivityForResult(intent, 1000);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.img_pic:
			if (uploadIFile.size() > 0) {
				UIUtil.showToastl(mContext, "最多只能上传1个附件");
			} else {
				// Opens the activity's options menu, whose camera and album entries come from
				// onCreateOptionsMenu.
				getActivity().openOptionsMenu();
			}

			break;
		case R.id.btn_play_done:
			videoView_radio_done.start();

			btn_play_done.setVisibility(View.GONE);
			btn_pause_done.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_pause_done:
			videoView_radio_done.pause();

			btn_play_done.setVisibility(View.VISIBLE);
			btn_pause_done.setVisibility(View.GONE);
			break;
		case R.id.img_show_done:

			Intent intent = new Intent(mContext, PicTouchActivity.class);
			Bundle bundle = new Bundle();
			// When both are set, the new upload wins, because its put comes second and overwrites
			// "url".
			if (data.getMy_attach() != null) {
				bundle.putString("url", data.getMy_attach());
			}
			if (uploadIFile.size() > 0) {
				bundle.putString("url", uploadIFile.get(0));
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.img_show_delete:
			alter_rel();
			break;
		default:
			break;
		}

	}

	/**
	 * Confirming clears the attachment list and hides both preview areas; cancelling only closes
	 * the dialog.
	 */
	public void alter_rel() {
		final AlertDialogHWRecordUI builder = new AlertDialogHWRecordUI(mContext);
		builder.setCancleAble(true);
		builder.setTitle("删除此附件吗");

		builder.setDoThisOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();

				uploadIFile.clear();

				img_show_done.setVisibility(View.GONE);
				img_show_delete.setVisibility(View.GONE);
				rl_ques_radio_done.setVisibility(View.GONE);
			}
		});
		builder.setDoNextOnClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item ids FIRST+0 (camera) and FIRST+1 (album) are matched in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "拍照");
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "相册");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The temp directory is created whenever storage is mounted, whichever item was picked.
		boolean hasSdard = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			hasSdard = true;

			File fileDirTmp = new File(sdDir + INFO.DIR_TMP);
			if (!fileDirTmp.exists()) {
				// 创建临时目录
				fileDirTmp.mkdirs();
			}
		}
		switch (item.getItemId()) {
		case Menu.FIRST + 0: // 拍照
			if (uploadIFile.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
			} else {
				if (hasSdard) {
					// The camera writes the full image to a fixed temp path, and the PHOTOHRAPH
					// result branch reads that same path back.
					File file = new File((sdDir + INFO.DIR_TMP + INFO.PIC_TMP));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, PHOTOHRAPH);
				} else {
					UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
				}
			}
			break;
		case Menu.FIRST + 1: // 相册
			if (uploadIFile.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
			} else {
				if (hasSdard) {
					Intent intent = new Intent("android.intent.action.PICK",
							null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, PHOTOZOOM);
				} else {
					UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
				}
			}
			break;
		}
		// The super result is returned even for items handled here.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The action extra tells ClipActivity where the image came from. The crop returns under
	 * PHOTORESOULT with filePath and filePathThumb extras.
	 */
	public void startPhotoZoom(Uri uri, String action) {
		Intent intent = new Intent(mContext, ClipActivity.class);
		intent.putExtra("action", action);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Request codes for the photo flow; the recorder uses the literal 1000 instead.
	 * NET_POST_UPLOAD is the task id checked in onSuccess.
	 */
	public static final int PHOTORESOULT = 9;
	public static final int PHOTOHRAPH = 11;
	public static final int PHOTOZOOM = 12;

	private static final int NET_POST_UPLOAD = 10;

	/**
	 * The click checks keep this at no more than one entry: either a recording key or an uploaded
	 * image URL.
	 */
	private ArrayList<String> uploadIFile = new ArrayList<String>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED, and all other codes go on. Inside this
		// method, data is the result Intent and hides the question field.
		if (resultCode == 0) {
			// 取消操作
		} else {
			Uri uri;
			switch (requestCode) {
			// 如果是直接从相册获取
			case PHOTOZOOM:
				uri = data.getData();
				startPhotoZoom(uri, "PHOTOZOOM");
				break;
			// 如果是调用相机拍照时
			case PHOTOHRAPH:
				// 从指定目录读取拍照获得的文件,并传递到剪切程序里
				File file = new File((sdDir + INFO.DIR_TMP + INFO.PIC_TMP));
				uri = Uri.fromFile(file);
				startPhotoZoom(uri, "PHOTOHRAPH");
				break;
			// 裁剪返回，上传图片
			case PHOTORESOULT:
				// The thumbnail is decoded for the preview, and the full file's bytes are posted
				// in the background. The URL joins uploadIFile only later in onSuccess, so the
				// preview shows before the upload finishes.
				filePath = data.getStringExtra("filePath");
				filePathThumb = data.getStringExtra("filePathThumb");

				File f = new File(filePathThumb);
				Log.e("[NoticeNewActivity]", filePathThumb.toString());
				if (f.exists()) {
					FileInputStream fis = null;
					try {
						try {
							fis = new FileInputStream(filePathThumb);
							BitmapFactory.Options oms = new BitmapFactory.Options();
							oms.inJustDecodeBounds = false;
							imageThumb = BitmapFactory
									.decodeStream(fis, null, oms);
							fis.close();

							HttpPostTask ahttp = null;
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									1);

							byte[] imageByte = null;
							File fp = new File(filePath);
							if (fp.exists()) {
								imageByte = FileUtil.readBytes(filePath);
							}

							ahttp = new HttpPostTask(NET_POST_UPLOAD, this,
									nameValuePairs, imageByte);
							ahttp.execute(new String[] { INFO.url_Upload });
						} catch (Exception e) {
							e.printStackTrace();
							// This break leaves the switch after finally runs, so a failed decode
							// or post skips the preview lines below.
							break;
						}
					} finally {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
				// Showing the delete icon lets the user drop this picture through alter_rel.
				img_show_delete.setVisibility(View.VISIBLE);
				img_show_done.setVisibility(View.VISIBLE);
				img_show_done.setImageBitmap(imageThumb);

				break;
			case 1000:
				// The recorder reports success with result code 20000 and a file key in "key". The
				// key is stored as the attachment directly, with no upload here.
				if (requestCode == 1000 && resultCode == 20000) {
					String mKey = data.getStringExtra("key");
					Log.i("van", "返回 " + mKey);
					uploadIFile.add(mKey);
					img_show_delete.setVisibility(View.VISIBLE);

					play_done_netOrSDc(Constants.FILE_RECORD_PATH + mKey);

				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPreUIProcess(int id) {

	}

	@Override
	public void onSuccess(int id, String result) {
		// Only the upload task is handled. A positive code makes the returned url the attachment;
		// any other code leaves the list unchanged.
		if (id == NET_POST_UPLOAD) {
			Gson gson = new Gson();
			Msg msg = gson.fromJson(result, Msg.class);
			Log.d("van", String.valueOf(msg.url));
			if (msg.code > 0) {
				uploadIFile.add(msg.url);
			}
		}
	}

	@Override
	public void onException(int id, int code, String message, String url) {

	}

}
