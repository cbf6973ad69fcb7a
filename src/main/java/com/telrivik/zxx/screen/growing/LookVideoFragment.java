/*
 * Shows a live camera stream with sound, resolution, talk, record and fullscreen controls above a
 * paged list of replies for that camera, where the user can post a text reply with at most one
 * image. A CameraPlayer built from the Camera argument drives a CameraVideoView, and
 * MyPlayCallback reports its status, toggling the loading and retry views and setting is_online,
 * which gates the toolbar toggles. An image is attached through the options menu, then the camera
 * or gallery, a crop screen and an upload whose returned URL is sent with the reply text. Reply
 * pages are fetched by sn and last_id: onRefresh restarts from an empty id, onLoadMore continues
 * from the last loaded item, and flag picks whether the adapter is rebuilt or only notified.
 */
package com.telrivik.zxx.screen.growing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.adapter.LookReplyListAdapter;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.LookReplyData;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpPostTask;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RegexUtil;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.XListView;
import com.qihoo.jia.CameraVideoView;
import com.qihoo.jia.Qihoo360Camera;
import com.qihoo.jia.entity.Camera;
import com.qihoo.jia.entity.CameraSettings;
import com.qihoo.jia.entity.Head;
import com.qihoo.jia.entity.SDRecordData;
import com.qihoo.jia.play.CameraCmdApi;
import com.qihoo.jia.play.CameraPlayer;
import com.qihoo.jia.play.PlayEnums;
import com.qihoo.jia.play.PlayerCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for every control, as the HTTP task listener that gets results keyed
 * by request id (SUBMIT, REPLYLIST, NET_POST_UPLOAD), and as the pull-to-refresh listener of the
 * reply list.
 */
public class LookVideoFragment extends Fragment implements View.OnClickListener,
		HttpTaskListener, XListView.IXListViewListener {

	/**
	 * The view is built with the player, so onResume replaces both together when it has to
	 * recreate the player.
	 */
	private CameraVideoView mVideoView;
	private CameraPlayer mCameraPlayer;
	/**
	 * Read back from the arguments in onCreateView; its sn keys both the reply list and reply
	 * submit requests.
	 */
	private Camera camera;
	/**
	 * Loading and retry views are shown or hidden only by MyPlayCallback.updatePlayStatus.
	 */
	private View mLoadingPb;
	private View mRetryBtn;

	private View mView;

	private Context mContext;
	@ViewInject(R.id.btn_open)
	private Button btn_open;

	@ViewInject(R.id.look_list)
	private XListView look_list;

	@ViewInject(R.id.img_pic_show)
	private ImageView img_pic_show;
	@ViewInject(R.id.look_reply_add_text)
	private EditText look_reply_add_text;
	@ViewInject(R.id.look_reply_btn)
	private Button look_reply_btn;
	@ViewInject(R.id.look_reply_upload_img)
	private ImageView look_reply_upload_img;
	@ViewInject(R.id.reple_del)
	private RelativeLayout reple_del;

	@ViewInject(R.id.btn_resolution)
	private Button btn_resolution;

	@ViewInject(R.id.btn_talk)
	private Button btn_talk;

	@ViewInject(R.id.btn_record_begin)
	private Button btn_record_begin;

	@ViewInject(R.id.btn_full)
	private Button btn_full;

	@ViewInject(R.id.ll_open)
	private LinearLayout ll_open;

	@ViewInject(R.id.ll_resolution)
	private LinearLayout ll_resolution;

	@ViewInject(R.id.ll_talk)
	private LinearLayout ll_talk;

	@ViewInject(R.id.ll_record)
	private LinearLayout ll_record;

	/**
	 * Request ids handed to the HTTP tasks and matched in onSuccess, together with
	 * NET_POST_UPLOAD.
	 */
	public final int SUBMIT = 1;
	public final int REPLYLIST = 3;// 回复评论数据列表
	/**
	 * Holds URLs of uploaded reply images; while it is non-empty no further image can be added,
	 * and it is cleared after a successful submit.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	public static final int PHOTORESOULT = 9;// 结果
	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTOZOOM = 12; // 缩放
	/**
	 * External storage root with a trailing slash, set in onViewCreated; the temp capture path is
	 * built on it.
	 */
	private String sdDir = "";
	private String filePath = "";
	private String filePathThumb = "";
	private Bitmap imageThumb = null;
	private final static int NET_POST_UPLOAD = 10;
	/**
	 * Sent as the "img" field of a reply; it stays empty when no upload has succeeded.
	 */
	private String fileImg = "";// 评论图片地址

	/**
	 * Toggle counters: each advances on a click while online and wraps to 0 past its limit, so the
	 * open, talk and record counters alternate 0 and 1 while the resolution counter cycles 0, 1,
	 * 2.
	 */
	private int clickOpenNum = 0;
	private int clickResolNum = 0;
	private int clickTalkNum = 0;
	private int clickRecordNum = 0;
	/**
	 * Set true only by the Playing status and false only by MasterFailed or SoftSwitchOff;
	 * CameraOffline leaves it unchanged.
	 */
	private boolean is_online = false;// 摄像头是否在线

	/**
	 * Paging cursor sent as last_id; empty asks for the first page.
	 */
	private String sn_id = "";
	private LookReplyListAdapter adapter = null;
	/**
	 * Shared with the adapter through setData; pages are appended here.
	 */
	private List<LookReplyData.ReplyData> lists = new ArrayList<LookReplyData.ReplyData>();
	private Handler mHandler = null;
	/**
	 * 1 means the next page starts a fresh list and the adapter is rebuilt; 2 means a loaded-more
	 * page and the adapter is only notified.
	 */
	private int flag = 1;
	private boolean full = false;// 全屏时本播放器已被销毁
	private ShowTipDialog tipDialog = new ShowTipDialog();

	/**
	 * When the system recreates the fragment it uses this constructor; the camera still arrives
	 * because onCreateView reads it from the arguments Bundle, not the field.
	 */
	public LookVideoFragment() {
	}

	/**
	 * Putting the camera into the arguments lets it survive fragment recreation.
	 */
	public LookVideoFragment(Camera camera) {
		this.camera = camera;
		Bundle args = new Bundle();
		args.putSerializable("camera", camera);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding a "camera" entry; a fragment made with the empty constructor
		// and given no arguments has none.
		camera = (Camera) getArguments().getSerializable("camera");
		mCameraPlayer = Qihoo360Camera.createCameraPlayer(camera,
				new MyPlayCallback());
		// The inflated view is kept until onDestroyView clears it. The player, however, is
		// created anew each time.
		if (mView == null) {
			mView = inflater.inflate(R.layout.grow_look_fragment_video,
					container, false);
		}

		return mView;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// Binds the @ViewInject fields from mView; it must run before any of those fields is
		// touched below.
		ViewUtils.inject(this, mView);
		mContext = this.getActivity();

		// Main-thread handler used to post the refresh and load-more work.
		mHandler = new Handler();
		FrameLayout fl = (FrameLayout) v.findViewById(R.id.video_layout);
		// The video view is added in code, filling video_layout, because it needs the player just
		// created.
		mVideoView = new CameraVideoView(getActivity(), null, mCameraPlayer);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		fl.addView(mVideoView, lp);

		mLoadingPb = v.findViewById(R.id.loading);
		mRetryBtn = v.findViewById(R.id.retry);
		reple_del.setVisibility(View.GONE);
		mRetryBtn.setOnClickListener(this);
		btn_open.setOnClickListener(this);
		btn_resolution.setOnClickListener(this);
		btn_talk.setOnClickListener(this);
		btn_talk.setOnClickListener(this);
		btn_record_begin.setOnClickListener(this);
		look_reply_upload_img.setOnClickListener(this);
		look_reply_btn.setOnClickListener(this);
		sdDir = Environment.getExternalStorageDirectory().getPath() + "/";
		// Makes the two photo source items from onCreateOptionsMenu available; the attach icon
		// opens that menu.
		setHasOptionsMenu(true);

		// Pull-up loading calls onLoadMore and pull-down calls onRefresh.
		look_list.setPullLoadEnable(true);
		look_list.setXListViewListener(this);

		ll_talk.setOnClickListener(this);

		btn_full.setOnClickListener(this);

		// Attaches an adapter over the still empty list before the first page is requested; flag
		// starts at 1, so that page rebuilds it.
		showData();
		getReplyData();
	}

	@Override
	public void onDestroyView() {
		// close the player and release the player resources when fragment
		// destroy
		if (mCameraPlayer != null) {
			mCameraPlayer.onDestroy();
		}
		// Clearing the cached view makes the next onCreateView inflate a new layout instead of
		// reusing one tied to the old container.
		mView = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// On return from fullscreen, a new player and a new view bound to it replace the old view
		// in the same FrameLayout at full size (-1 is MATCH_PARENT).
		if (full) {
			full = false;
			mCameraPlayer = Qihoo360Camera.createCameraPlayer(camera, new MyPlayCallback());
			FrameLayout fl = (FrameLayout) mVideoView.getParent();
			fl.removeView(mVideoView);
			mVideoView = new CameraVideoView(getActivity(), null, mCameraPlayer);
			fl.addView(mVideoView, new FrameLayout.LayoutParams(-1, -1));
		}
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.onResume();

		// Play starts on every resume and is paired with stopPlay in onPause.
		mCameraPlayer.startPlay();
		super.onResume();
	}

	@Override
	public void onPause() {
		mCameraPlayer.stopPlay();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mCameraPlayer.onDestroy();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry:
			mCameraPlayer.startPlay();
			break;
		// These ids act on the player directly, with none of the online check or toggle state used
		// by the toolbar buttons further down.
		case R.id.umute:
			mCameraPlayer.setMute(false);
			break;
		case R.id.mute:
			mCameraPlayer.setMute(true);
			break;
		case R.id.resolution1:
			mCameraPlayer.changeQuality(0);
			break;
		case R.id.resolution2:
			mCameraPlayer.changeQuality(3);
			break;
		case R.id.resolution3:
			mCameraPlayer.changeQuality(1);
			break;
		case R.id.record_begin:
			// The folder is created on external storage if missing, and a random UUID names each
			// recording so none overwrite another.
			File file = new File(Environment.getExternalStorageDirectory(),
					"360CameraDemo");
			if (file != null) {
				if (!file.exists()) {
					file.mkdirs();
				}
				mCameraPlayer.beginRecord(file.getAbsolutePath(), UUID
						.randomUUID().toString());
			}
			break;
		case R.id.record_end:
			mCameraPlayer.endRecord();
			break;
		case R.id.talk_start:
			mCameraPlayer.beginTalk();
			break;
		case R.id.talk_end:
			mCameraPlayer.endTalk();
			break;
		case R.id.snap:
			File file2 = new File(Environment.getExternalStorageDirectory(),
					"360CameraDemo");
			if (file2 != null) {
				if (!file2.exists()) {
					file2.mkdirs();
				}
				mCameraPlayer.snapShot(file2.getAbsolutePath(), UUID
						.randomUUID().toString());
			}
			break;
		case R.id.get_sd_data:// 检查SD卡时间段
			// The command API calls run on a new thread and their results are only logged.
			new Thread() {
				public void run() {
					SDRecordData sdRecordData = CameraCmdApi
							.getSDRecordData(camera);
					Log.d("CameraCmdApi", "SDRecordData errorCode:"
							+ sdRecordData.errorCode + " data:"
							+ sdRecordData.toString());
				};
			}.start();
			break;
		case R.id.default_time:// 默认时间
			EditText e = (EditText) getView().findViewById(R.id.record_time);
			// Fills the field with the current time minus one hour in milliseconds (3600 * 1000 =
			// 3,600,000).
			e.setText(String.valueOf(System.currentTimeMillis() - 3600 * 1000));
			break;
		case R.id.set_record_time:// 设置播放时间
			EditText ee = (EditText) getView().findViewById(R.id.record_time);
			// The field must hold a millisecond value parsable as long; empty or non-numeric text
			// throws NumberFormatException.
			Long time = Long.valueOf(ee.getText().toString());
			mCameraPlayer.setPlayTime(time);
			break;
		case R.id.close_mic:// 关闭mic
			new Thread() {
				public void run() {
					Head head = CameraCmdApi.setCmd(camera, "mute", 0);
					Log.d("CameraCmdApi",
							"setCmd Cmd:mute  result:" + head.errorCode);
				};
			}.start();
			break;
		case R.id.get_ipc_info:
			new Thread() {
				public void run() {
					CameraSettings cameraSetting = CameraCmdApi
							.getCameraSetting(camera);
					Log.d("CameraCmdApi",
							"getCameraSetting result:" + cameraSetting.errorCode
									+ " " + cameraSetting.toString());
				};
			}.start();
			break;
		case R.id.btn_open:// 「打开」或者「关闭」声音

			// Clicks while offline are ignored, leaving counter and icon as they were.
			if (is_online) {// 表示在线状态
				// From 0 the first click gives 1, which mutes and shows cam_mute; the second gives
				// 2, wraps to 0 and unmutes.
				clickOpenNum++;
				if (clickOpenNum > 1) {
					clickOpenNum = 0;
				}
				if (clickOpenNum == 0) {// 打开声音
					btn_open.setBackgroundResource(R.drawable.cam_voice);
					mCameraPlayer.setMute(false);// 开启声音
				} else if (clickOpenNum == 1) {// 关闭声音
					btn_open.setBackgroundResource(R.drawable.cam_mute);
					mCameraPlayer.setMute(true);// 关闭声音
				}
			}

			break;

		case R.id.btn_resolution:// 「流畅」「高清」「超清」
			if (is_online) {// 表示在线状态
				// From 0 the first click gives 1 and quality code 3, the second 2 and code 0, the
				// third wraps 3 to 0 and code 1.
				clickResolNum++;
				if (clickResolNum > 2) {
					clickResolNum = 0;
				}
				if (clickResolNum == 0) {// 流畅
					btn_resolution.setText("流畅");
					mCameraPlayer.changeQuality(1);
				} else if (clickResolNum == 1) {// 高清
					btn_resolution.setText("高清");
					mCameraPlayer.changeQuality(3);
				} else if (clickResolNum == 2) {// 超清
					btn_resolution.setText("超清");
					mCameraPlayer.changeQuality(0);
				}
			}

			break;

		case R.id.btn_talk:
		case R.id.ll_talk:// 「开启」和「结束」对话

			if (is_online) {// 表示在线状态
				// From 0 the first click gives 1 and begins talk; the second wraps to 0 and ends
				// it.
				clickTalkNum++;
				if (clickTalkNum > 1) {
					clickTalkNum = 0;
				}
				if (clickTalkNum == 0) {// 结束对话
					btn_talk.setBackgroundResource(R.drawable.cam_set_voice);
					mCameraPlayer.endTalk();
				} else if (clickTalkNum == 1) {
					btn_talk.setBackgroundResource(R.drawable.cam_set_voice);
					mCameraPlayer.beginTalk();
				}
			}

			break;
		case R.id.btn_record_begin:// 开始或结束录像
			if (is_online) {// 表示在线状态
				// The first click starts a recording into its own folder under a UUID name; the
				// second ends it.
				clickRecordNum++;
				if (clickRecordNum > 1) {
					clickRecordNum = 0;
				}
				if (clickRecordNum == 0) {// 结束录像
					btn_record_begin
							.setBackgroundResource(R.drawable.cam_un_huifang);
					mCameraPlayer.endRecord();
				} else if (clickRecordNum == 1) {
					btn_record_begin
							.setBackgroundResource(R.drawable.cam_un_huifang);

					File file3 = new File(
							Environment.getExternalStorageDirectory(),
							"360Camerazxx");
					if (file3 != null) {
						if (!file3.exists()) {
							file3.mkdirs();
						}
						mCameraPlayer.beginRecord(file3.getAbsolutePath(), UUID
								.randomUUID().toString());
					}
				}
			}

			break;
		case R.id.btn_full:// 全屏
			// The fullscreen activity gets the camera as an extra; setting full makes onResume
			// rebuild the player on return.
			Intent intent5 = new Intent(mContext, LookVideoFullActivity.class);
			intent5.putExtra("camera", camera);
			mContext.startActivity(intent5);
			full = true;
			break;
		case R.id.look_reply_upload_img:// 添加回复图片
			// One attachment at most: once an image is uploaded a toast replaces the menu.
			if (mPhotoList.size() > 0) {
				UIUtil.showToastl(mContext, "最多只能上传1个附件");
			} else {
				this.getActivity().openOptionsMenu();
			}
			break;
		case R.id.look_reply_btn:// 提交回复
			checkData();
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item ids FIRST + 0 and FIRST + 1 are matched in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 0, 1, "拍照");
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "相册");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean hasSdard = false;
		// Capture and gallery pick are allowed only when external storage is mounted, and the temp
		// folder is created then.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			hasSdard = true;
			String path = sdDir + INFO.DIR_TMP;
			File dir1 = new File(path);
			if (!dir1.exists()) {
				dir1.mkdirs();
			}

		}
		File file = null;
		Intent intent = null;

		switch (item.getItemId()) {

		case Menu.FIRST + 0: // 拍照
			if (mPhotoList.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
				break;
			}
			if (hasSdard) {// 如果有SDcard
				// The capture writes to a fixed temp path given as EXTRA_OUTPUT; the PHOTOHRAPH
				// result rebuilds the same path instead of reading the returned intent.
				String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
				file = new File(path);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

				startActivityForResult(intent, PHOTOHRAPH);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;
		case Menu.FIRST + 1: // 相册
			if (mPhotoList.size() >= 1) {
				UIUtil.showToastl(mContext, "最多只能上传1张图片");
				break;
			}
			if (hasSdard) {// 如果有SDcard
				// The gallery result carries the picked image's content URI in its data, read in
				// the PHOTOZOOM branch.
				intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				this.startActivityForResult(intent, PHOTOZOOM);
			} else {
				UIUtil.showToastl(mContext, "没有储存卡,无法对图片进行处理");
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes the image and its source to ClipActivity; the crop returns as PHOTORESOULT with
	 * filePath and filePathThumb extras.
	 */
	public void startPhotoZoom(Uri uri, String action) {
		Intent intent = new Intent(mContext, ClipActivity.class);
		intent.putExtra("action", action);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 0 is Activity.RESULT_CANCELED, so cancelling any step of capture, pick or crop ends the
		// chain here.
		if (resultCode == 0) {
			return;
		}

		Uri uri = null;
		switch (requestCode) {

		case PHOTORESOULT:
			// The thumbnail is decoded for the preview, while the bytes of the full file are
			// uploaded.
			filePath = data.getStringExtra("filePath");
			filePathThumb = data.getStringExtra("filePathThumb");

			FileInputStream fis = null;

			File f = new File(filePathThumb);
			Log.e("[NoticeNewActivity]", filePathThumb.toString());
			if (f.exists()) {
				try {
					fis = new FileInputStream(filePathThumb);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;

					imageThumb = BitmapFactory.decodeStream(fis, null, options);
					fis.close();

					// The upload sends no form fields; image stays null when the full file is
					// missing.
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
					byte[] image = null;
					File imageFile = new File(filePath);
					if (imageFile.exists()) {
						image = FileUtil.readBytes(filePath);
					}

					// The upload is asynchronous; its URL is stored only in onSuccess, so a reply
					// sent before then goes out with an empty img.
					new HttpPostTask(NET_POST_UPLOAD, this, params, image)
							.execute(INFO.url_Upload);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						fis.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
			// The preview swap runs even when the thumbnail file was absent, then showing whatever
			// imageThumb held before, possibly null.
			look_reply_upload_img.setVisibility(View.GONE);
			img_pic_show.setVisibility(View.VISIBLE);
			img_pic_show.setImageBitmap(imageThumb);
			break;
		case PHOTOHRAPH:
			String path = sdDir + INFO.DIR_TMP + INFO.PIC_TMP;
			File file = new File(path);
			uri = Uri.fromFile(file);
			startPhotoZoom(uri, "PHOTOHRAPH");
			break;
		case PHOTOZOOM:
			uri = data.getData();
			startPhotoZoom(uri, "PHOTOZOOM");
			break;

		}
	}

	@Override
	public void onSuccess(int id, String result) {
		// Each result closes the dialog opened by onPreUIProcess for that request.
		tipDialog.closeDialog();
		if (id == NET_POST_UPLOAD) {
			Gson gson = new Gson();
			Msg msg = gson.fromJson(result, Msg.class);
			// A positive code counts as success: the URL fills the single attachment slot and
			// becomes the img of the next reply.
			if (msg.code > 0) {
				mPhotoList.add(msg.url);
				fileImg = msg.url;
			}
		}else
		if (id == SUBMIT) {
			BaseAPIResult result2 = RestServiceJson.getBaseAPIResult(result);
			// On success the form and attach icon are reset and onRefresh reloads from the first
			// page so the new reply shows.
			if (result2.getCode() == 1) {
				img_pic_show.setVisibility(View.GONE);
				look_reply_upload_img.setVisibility(View.VISIBLE);
				look_reply_add_text.setText("");
				fileImg = "";
				mPhotoList.clear();
				onRefresh();
			} else {
				UIUtil.showToastl(mContext, "发表评论失败，请检查网络");
			}
		} else if (id == REPLYLIST) {
			LookReplyData replyData = RestServiceJson
					.getLookReplyData(result);
			if (replyData.getCode() == 1) {
				init_reply_data(replyData);
			} else {
				look_list.goneFooter();
				UIUtil.showToastl(mContext, replyData.getText());
			}
		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	private void checkData() {
		// Only the text is required; the image URL may be empty.
		if (StringUtil.isBlank(look_reply_add_text.getText().toString())) {
			UIUtil.showToasts(mContext, "评论内容不能为空");
		} else {
			String tk_title = look_reply_add_text.getText().toString();
			submit_data(tk_title, fileImg);
		}
	}

	private void submit_data(String tk_title, String fileImg) {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(3);
		namevalue.add(new BasicNameValuePair("sn", camera.getSn()));
		namevalue.add(new BasicNameValuePair("text", tk_title));
		namevalue.add(new BasicNameValuePair("img", fileImg));

		new HttpClientPost(SUBMIT, this, namevalue)
				.execute(INFO.url_camera_reply_add);
	}

	private void getReplyData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("sn", camera.getSn()));
		// Empty sn_id gives the first page; onLoadMore sets it to the last loaded item's id.
		namevalue.add(new BasicNameValuePair("last_id", sn_id));
		new HttpClientPost(REPLYLIST, this, namevalue)
				.execute(INFO.url_camera_reply_list);
	}

	private void init_reply_data(LookReplyData replyData) {
		List<LookReplyData.ReplyData> templists = replyData.getData();
		if (templists != null && templists.size() > 0) {
			// A page of 10 or more items shows the load-more footer; a shorter page hides it as
			// the last.
			if (templists.size() >= 10) {
				look_list.showFooter();
			} else {
				look_list.goneFooter();
			}
			lists.addAll(templists);

			// flag decides: after a refresh the adapter is rebuilt, after load-more it is only
			// notified.
			if (flag == 1) {
				showData();
			} else {
				showLoadMoreData();
			}
		} else {
			look_list.goneFooter();
		}
	}

	/**
	 * 提供给方法，用于评论更新列表的使用
	 */
	public void refresh() {
		// Public entry that reloads from the first page; the adapter receives this fragment
		// through setFrg.
		onRefresh();
	}

	/**
	 * 显示数据
	 */
	private void showData() {
		// Either branch ends with a new adapter over the shared list set on the list view, so a
		// refresh rebinds the list rather than only notifying.
		if (adapter == null) {
			adapter = new LookReplyListAdapter(mContext);
			adapter.setFrg(this);
			adapter.setData(lists);
			look_list.setAdapter(adapter);
		} else {
			adapter = null;
			adapter = new LookReplyListAdapter(mContext);
			adapter.setFrg(this);
			adapter.setData(lists);
			look_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void showLoadMoreData() {
		if (adapter == null) {
			adapter = new LookReplyListAdapter(mContext);
			adapter.setFrg(this);
			adapter.setData(lists);
			look_list.setAdapter(adapter);
		} else {
			// Keeping the adapter and only notifying leaves the list view's scroll position in
			// place when a page is appended.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// Posted with zero delay, so the work runs after the current event on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				flag = 1;
				// Order matters: flag and cursor reset and the list emptied before the request, so
				// the first page replaces rather than appends.
				clearData();
				sn_id = "";
				getReplyData();
				// Pull indicators stop as soon as the request is sent, not when its response
				// arrives.
				onLoad();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				flag = 2;
				// The cursor becomes the last item's id; with an empty list the previous sn_id is
				// kept.
				int count = lists.size();
				if (count > 0) {
					sn_id = lists.get(count - 1).getId();
				}
				getReplyData();
				onLoad();
			}
		}, 0);
	}

	private void clearData() {
		try {
			// Notifying right after clearing keeps the adapter from showing rows that are no
			// longer in the list.
			lists.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {

		}
	}

	private void onLoad() {
		look_list.stopRefresh();
		look_list.stopLoadMore();
		// The refresh label shows the current time formatted by RegexUtil.daymins.
		look_list.setRefreshTime(getTime());
	}

	private String getTime() {
		return RegexUtil.daymins.format(new Date());
	}

	/**
	 * Player status callbacks; only updatePlayStatus changes fragment state, the rest log.
	 */
	class MyPlayCallback implements PlayerCallback {

		@Override
		public void updatePlayTime(Long time) {

		}

		@Override
		public void updatePlayStatus(PlayEnums.PlayStatus playStatus, String msg) {
			Log.d("PlayerCallback", "PlayerCallback updatePlayStatus:"
					+ playStatus + " msg:" + msg);
			switch (playStatus) {
			// Connecting and waiting states show the spinner and hide retry.
			case Unknown:
			case MasterConnecting:// 登录中
			case PlayerWaiting:
				mLoadingPb.setVisibility(View.VISIBLE);
				mRetryBtn.setVisibility(View.INVISIBLE);
				break;
			// Both statuses mark the camera offline, which disables the toolbar toggles, and offer
			// retry.
			case MasterFailed:// 摄像头不在线
			case SoftSwitchOff:
				is_online = false;
				Log.d("van", "SoftSwitchOff");
				Toast.makeText(getActivity(), "摄像头不在线", Toast.LENGTH_LONG)
						.show();
				mLoadingPb.setVisibility(View.INVISIBLE);
				mRetryBtn.setVisibility(View.VISIBLE);
				break;
			// Shows retry and a toast but leaves is_online as it was.
			case CameraOffline:// 摄像头不在线
				Log.d("van", "CameraOffline");
				Toast.makeText(getActivity(), "摄像头不在线", Toast.LENGTH_LONG)
						.show();
				mLoadingPb.setVisibility(View.INVISIBLE);
				mRetryBtn.setVisibility(View.VISIBLE);
				break;
			case PlayerConnecting:
				Log.d("van", "PlayerConnecting");
				break;
			case PlayerFailed:
				mLoadingPb.setVisibility(View.INVISIBLE);
				mRetryBtn.setVisibility(View.VISIBLE);
				break;
			// Only this status marks the camera online, enabling the toolbar toggles.
			case Playing:
				is_online = true;
				mLoadingPb.setVisibility(View.INVISIBLE);
				mRetryBtn.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		public void updateQualityMode(int reso) {
			Log.d("PlayerCallback", "PlayerCallback updateQualityMode:" + reso);
		}

		@Override
		public void updateStreamFlow(int dkbps, int dvfps) {
			Log.d("PlayerCallback", "PlayerCallback updateStreamFlow dkbps:"
					+ dkbps + " dvfps:" + dvfps);
		}

		@Override
		public void updateRecordStatus(boolean isRecord, int code, String msg,
				String filePath) {
			Log.d("PlayerCallback", "PlayerCallback updateCmdResult isRecord:"
					+ isRecord + " code:" + code + " msg:" + msg + " filePath:"
					+ filePath);
		}

		@Override
		public void updateRecordTime(int time) {
			Log.d("updateRecordTime", "PlayerCallback updateRecordTime:" + time);
		}

		@Override
		public void updateVolume(float volume) {
			Log.d("PlayerCallback", "PlayerCallback updateVolume:" + volume);
		}

		@Override
		public void notifyStreamBrake() {
			Log.d("PlayerCallback", "PlayerCallback notifyStreamBrake");
		}

		@Override
		public void updateSnapShot(int errorCode, String errorMsg,
				String filePath) {
			Log.d("PlayerCallback", "PlayerCallback errorCode:" + errorCode
					+ " errorMsg:" + errorMsg + "updateSnapShot:" + filePath);
		}

	}

}
