/*
 * Records an answer of up to 300 seconds to an MP3 file, uploads it to Qiniu storage and returns
 * the stored key to the calling activity. The start button begins recording and a countdown driven
 * by a one-second Runnable on the main Handler. The countdown reaching zero, or the stop button,
 * calls stop(), which shows the elapsed time and the upload button. Uploading first fetches a
 * token over HTTP; its success callback then runs the Qiniu upload. That upload finishes the
 * activity with result code 20000 carrying the key and the times.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseApiNewRes;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Constants;
import com.telrivik.zxx.util.DateUtil;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.AlertDialogHWRecordUI;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HWQuesAskRecordActivity extends BaseActivity implements HttpTaskListener, View.OnClickListener {
	private Context mContext;
	@ViewInject(R.id.header_title)
	private TextView header_title;
	@ViewInject(R.id.tab_head_left)
	private Button tab_head_left;
	@ViewInject(R.id.btn_start)
	private Button btn_start;
	@ViewInject(R.id.btn_stop)
	private Button btn_stop;
	@ViewInject(R.id.btn_upload)
	private Button btn_upload;
	@ViewInject(R.id.txt_time)
	private TextView txt_time;
	@ViewInject(R.id.txt_get_time)
	private TextView txt_get_time;
	@ViewInject(R.id.img_record)
	private ImageView img_record;
	@ViewInject(R.id.img_del_record)
	private ImageView img_del_record;
	@ViewInject(R.id.rl_show_time)
	private RelativeLayout rl_show_time;

	private ShowTipDialog tipDialog = new ShowTipDialog();

	final Mp3Recorder recorder = new Mp3Recorder();
	/**
	 * 录音的时间
	 */
	private long endTime = 0L;
	/**
	 * Timestamp base name for the current recording, set when recording starts; the upload and the
	 * delete both rebuild the MP3 path and key from it.
	 */
	private String fileTimeName;
	/**
	 * Upload token taken from the server response in onSuccess, just before upload() uses it.
	 */
	private String token;
	/**
	 * Elapsed recording seconds as a decimal string, set by stop() and returned to the caller as
	 * "time_server".
	 */
	private String time_server;

	Handler handler = new Handler();

	/**
	 * Each tick shows the current remaining seconds, then decrements them. When the count reaches
	 * zero it asks handlerStop to stop, and it always re-posts itself; stop() removes the pending
	 * re-post. Starting at 300, the tick that shows "0:1" leaves endTime at 0 and triggers the
	 * stop.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getCountDown(endTime--);
			if (endTime <= 0) {
				Message message = new Message();
				message.what = 1;
				handlerStop.sendMessage(message);
			}
			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Runs stop() through a message rather than directly from the tick, so the stop happens after
	 * the tick has re-posted itself and the removal in stop() then cancels that re-post.
	 */
	final Handler handlerStop = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				endTime = 0;
				stop();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_hw_ques_ask_record);
		// Injection must come before initView(), because the annotated view fields stay unset
		// until ViewUtils fills them.
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}

	private void initView() {
		header_title.setText("录音");
		tab_head_left.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		img_del_record.setOnClickListener(this);
	}

	/**
	 * Request id 1 is what onSuccess checks to treat the reply as the upload token; it posts an
	 * empty parameter list.
	 */
	private void getData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		new HttpClientPost(1, HWQuesAskRecordActivity.this, namevalue).execute(new String[] { INFO.url_qi_token });
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if (id == 1) {
			try {
				BaseApiNewRes res = RestServiceJson.getApiRes(result);
				// Only code 1 is treated as success. Any other code, or a parse exception, shows
				// an error toast and skips the upload.
				if (res.getCode() == 1) {
					token = res.getData();
					upload();
				} else {
					showToast("服务器发生异常");
				}
			} catch (Exception e) {
				showToast("服务器发生异常");
			}
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		super.onException(id, httpCode, error, url);
		tipDialog.closeDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_left:
			jumpBack();
			break;
		case R.id.img_del_record:
			alter_rel();
			break;
		case R.id.btn_start:
			try {
				// The countdown is armed before recording starts, so an IOException from the
				// recorder must remove the runnable again in the catch block.
				endTime = 300;
				handler.post(runnable);
				fileTimeName = DateUtil.getFileTime();
				recorder.startRecording(fileTimeName);
				btn_start.setVisibility(View.GONE);
				btn_stop.setVisibility(View.VISIBLE);
				img_record.setBackgroundResource(R.drawable.recording);
			} catch (IOException e) {
				handler.removeCallbacks(runnable);
				UIUtil.showToasts(mContext, "录音失败");
			}
			break;
		case R.id.btn_stop:
			stop();
			break;
		case R.id.btn_upload:
			getData();
			break;

		default:
			break;
		}
	}

	/**
	 * The path and the key both derive from fileTimeName, e.g. name "X" gives key "X.mp3". If the
	 * response lacks "key", the exception lands in the catch block and shows the failure toast
	 * instead of finishing.
	 */
	private void upload() {
		String filePath = Constants.FILE_RECORD_PATH + fileTimeName + ".mp3";
		Log.d("van", filePath);
		String key = fileTimeName + ".mp3";
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filePath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				try {
					String myKey = response.get("key").toString();
					UIUtil.showToasts(mContext, "语音上传成功");
					String rtime = txt_get_time.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("key", myKey);
					intent.putExtra("rtime", rtime);
					intent.putExtra("time_server", time_server);
					setResult(20000, intent);
					HWQuesAskRecordActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					UIUtil.showToasts(mContext, "语音上传失败");
				}

			}
		}, null);
	}

	/**
	 * Builds a confirmation dialog: the confirm button dismisses it and deletes the recording, and
	 * the other button only dismisses it.
	 */
	public void alter_rel() {
		final AlertDialogHWRecordUI builder = new AlertDialogHWRecordUI(mContext);
		builder.setCancleAble(true);
		builder.setDoThisOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				del_record();
			}
		});
		builder.setDoNextOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

	};

	/**
	 * Deletes the recorded file if present and returns the buttons and image to their state before
	 * recording.
	 */
	private void del_record() {
		File file = new File(Constants.FILE_RECORD_PATH + fileTimeName + ".mp3");
		if (file.exists()) {
			file.delete();
		}
		rl_show_time.setVisibility(View.GONE);
		btn_start.setVisibility(View.VISIBLE);
		btn_stop.setVisibility(View.GONE);
		btn_upload.setVisibility(View.GONE);
		img_record.setBackgroundResource(R.drawable.record);
	}

	/**
	 * The timer panel and elapsed time are updated even if stopRecording throws. Elapsed time is
	 * 300 minus the remaining seconds, e.g. stopping at 255 remaining gives "45" and the text "45
	 * “".
	 */
	private void stop() {
		try {
			handler.removeCallbacks(runnable);
			recorder.stopRecording();
			btn_stop.setVisibility(View.GONE);
			btn_upload.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		rl_show_time.setVisibility(View.VISIBLE);
		txt_time.setText("5:00");
		time_server = (300 - endTime) + "";
		txt_get_time.setText(getTime(300 - endTime));
	};

	/**
	 * Formats elapsed seconds with tick marks and no padding, e.g. 125 gives "2 '5 “". Zero or
	 * negative input gives "5:00".
	 */
	private String getTime(long end) {
		String res = "";
		if (end > 0) {
			long h = end / 3600;
			long temp = end - 3600 * h;
			if (h > 0) {
				res += h + "'";
			}
			long m = temp / 60;
			temp = temp - 60 * m;
			if (h >= 0 && m > 0) {
				res += m + " '";
			}
			long s = temp;
			res += s + " “";
		} else {
			res = "5:00";
		}
		return res;

	}

	/**
	 * Formats remaining seconds as minutes and seconds without zero padding, e.g. 300 gives "5:0"
	 * and 65 gives "1:5". A value of zero or less stops the recording instead of displaying.
	 */
	private void getCountDown(long end) {
		if (end > 0) {
			String res = "";
			long h = end / 3600;
			long temp = end - 3600 * h;
			if (h > 0) {
				res += h + ":";
			}
			long m = temp / 60;
			temp = temp - 60 * m;
			if (h >= 0 && m >= 0) {
				res += m + ":";
			}
			long s = temp;
			res += s + "";
			txt_time.setText(res);
		} else {
			endTime = 0;
			stop();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and the recorder so neither keeps running once the activity is gone.
		handler.removeCallbacks(runnable);
		try {
			recorder.stopRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
