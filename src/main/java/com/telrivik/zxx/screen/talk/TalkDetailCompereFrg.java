/*
 * Shows the detail of one talk item passed in the fragment arguments under "tk_item": author role
 * icon, source, time, title, text, first image, reply and like counts, and an optional media
 * attachment with play and pause buttons. initData fills the injected views once from that item
 * and seeds the local like state held in isLike and liksnum. Tapping the heart posts a request
 * carrying the current like flag, and onSuccess flips the local state and count only when the
 * server answers code 1. Tapping the image opens the item's full image list in PicsBrowActivity.
 */
package com.telrivik.zxx.screen.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.widget.CustomVideoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkDetailCompereFrg extends BaseFragment implements HttpTaskListener, View.OnClickListener {

	@ViewInject(R.id.tk_img)
	private ImageView tk_img;
	@ViewInject(R.id.tk_role_img)
	private ImageView tk_role_img;
	@ViewInject(R.id.tk_role_name)
	private TextView tk_role_name;
	@ViewInject(R.id.tk_post_time)
	private TextView tk_post_time;
	@ViewInject(R.id.tk_title)
	private TextView tk_title;
	@ViewInject(R.id.tk_task)
	private TextView tk_task;
	@ViewInject(R.id.img_use_p)
	private ImageView img_use_p;
	@ViewInject(R.id.tk_part_num)
	private TextView tk_part_num;
	@ViewInject(R.id.tk_like_num)
	private TextView tk_like_num;
	@ViewInject(R.id.tk_img_is_like)
	private ImageView tk_img_is_like;
	/**
	 * Set from the arguments in onInitFragment and read again by the click and response handlers,
	 * which assume it is non-null.
	 */
	private TKListItem item = null;
	private Context mContext;
	private ShowTipDialog tipDialog = new ShowTipDialog();
	/**
	 * Local copy of the item's like flag, where "0" means not liked; onSuccess flips it and writes
	 * the same value back into item so the next tap sends the new state.
	 */
	private String isLike = "";
	/**
	 * Displayed like count, kept at zero or above: it is seeded from the item's likes with
	 * negatives clamped, and an unlike at zero leaves it at zero.
	 */
	private int liksnum = 0;

	@Override
	protected int onInitLoadContentView() {
		// Captured here and used for Picasso, the progress dialog and starting activities; onClick
		// casts it back to Activity for the transition.
		mContext = this.getActivity();
		return R.layout.talk_detail_compere;
	}

	@Override
	protected void onProcessContentView(View view) {
		// Fills the @ViewInject fields from the inflated view; they stay null until this runs, so
		// onInitFragment depends on it.
		ViewUtils.inject(this, view);
	}

	@Override
	protected void onInitFragment(Bundle savedInstanceState) {
		// The caller must put a TKListItem under "tk_item"; a missing argument leaves item null,
		// and initData fails at its first read.
		item = (TKListItem) getArguments().getSerializable("tk_item");
		tk_img.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// Role must be non-null; a role matching none of the five constants leaves the icon as the
		// layout set it.
		String role = item.getRole();
		if (role.equals(INFO.role_School)) {
			tk_role_img.setImageResource(R.drawable.icon_role_school);
		} else if (role.equals(INFO.role_Department)) {
			tk_role_img.setImageResource(R.drawable.icon_role_department);
		} else if (role.equals(INFO.role_Teacher)) {
			tk_role_img.setImageResource(R.drawable.icon_role_class);
		} else if (role.equals(INFO.role_Administrator)) {
			tk_role_img.setImageResource(R.drawable.icon_role_administrator);
		} else if (role.equals(INFO.role_Student)) {
			tk_role_img.setImageResource(R.drawable.home_role_student);
		}
		tk_role_name.setText(item.getSource());
		tk_post_time.setText(item.getAdd_time());
		tk_title.setText(item.getTitle());
		tk_part_num.setText(item.getReplys() + "人参与");
		// getLikes must hold a decimal integer; a negative value such as "-3" shows "0人喜欢"
		// instead.
		if (Integer.parseInt(item.getLikes()) >= 0) {
			tk_like_num.setText(item.getLikes() + "人喜欢");
		} else {
			tk_like_num.setText("0人喜欢");
		}
		tk_task.setText(item.getText());
		// Only the first image is loaded, with a fixed query suffix carrying 320 and 160 appended
		// to its URL; with no images the placeholder view shows instead.
		if (item.getImgs().size() > 0) {
			tk_img.setVisibility(View.VISIBLE);
			img_use_p.setVisibility(View.GONE);
			Picasso.with(mContext)
					.load(item.getImgs().get(0) + "?imageView/1/w/320/h/160")
					.into(tk_img);
		} else {
			img_use_p.setVisibility(View.VISIBLE);
			tk_img.setVisibility(View.GONE);
		}
		isLike = item.getLike();
		// Exactly "0" means not liked; any other value shows the liked icon.
		if (isLike.equals("0")) {
			tk_img_is_like.setImageResource(R.drawable.tk_like);
		} else {
			tk_img_is_like.setImageResource(R.drawable.tk_like_hov);
		}
		tk_img_is_like.setOnClickListener(this);
		// Same clamp as the text above, so likes "5" gives 5 and "-2" gives 0, and later
		// increments start from the number on screen.
		if (Integer.parseInt(item.getLikes()) >= 0) {
			liksnum = Integer.parseInt(item.getLikes());
		} else {
			liksnum = 0;
		}

		
		final RelativeLayout rl_ques_radio_item = (RelativeLayout) this
				.findViewById(R.id.rl_ques_radio_item);
		final CustomVideoView videoView_radio = (CustomVideoView) this
				.findViewById(R.id.videoView_radio);
		final Button btn_play=(Button) this
				.findViewById(R.id.btn_play);
		final Button btn_pause=(Button) this
				.findViewById(R.id.btn_pause);
		
		
		
		// The listeners below capture these final views; only one of the two buttons is visible at
		// a time, and completion brings back the play button.
		if (!StringUtil.isBlank(item.getAttach())) {// 有附件
			rl_ques_radio_item.setVisibility(View.VISIBLE);
		btn_play.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The attachment string is parsed on each play tap and handed to the video
					// view before start.
					Uri uri=Uri.parse(item.getAttach());
					videoView_radio.setVideoURI(uri);
					videoView_radio.requestFocus();
					videoView_radio.start();
					btn_play.setVisibility(View.GONE);
					btn_pause.setVisibility(View.VISIBLE);
				}});
		btn_pause.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				videoView_radio.pause();
				btn_play.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);
			}
		});
		videoView_radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				btn_play.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);
			}
		});
		} else {
			rl_ques_radio_item.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The image opens a browser on the full image list at index 0; the heart sends the current
		// like state to the server.
		switch (v.getId()) {
		case R.id.tk_img:
			Intent intent = new Intent(mContext, PicsBrowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", 0);
			// getImgs must return an ArrayList at runtime, because this cast is unchecked and any
			// other List type throws ClassCastException here.
			bundle.putStringArrayList("urls",
					(ArrayList<String>) item.getImgs());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tk_img_is_like:
			String refid = item.getId();
			// The current flag is sent unchanged as "unlike"; the local toggle happens only in
			// onSuccess.
			String unlike = item.getLike();
			get_like(refid, unlike);
			break;
		default:
			break;
		}
	}

	/**
	 * 为某条说说进行赞操作
	 */
	private void get_like(String refid, String unlike) {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("refid", refid));
		namevalue.add(new BasicNameValuePair("unlike", unlike));
		// Request id 11 is passed, but onSuccess does not check it, because this fragment issues
		// only this request.
		HttpClientPost httpget = new HttpClientPost(11, this, namevalue);
		httpget.execute(INFO.url_talk_like);
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		Log.d("van", result);
		BaseAPIResult mData = RestServiceJson.getBaseAPIResult(result);
		// Example: liked "0" with count 5 and code 1 becomes liked "1" with count 6; a second tap
		// answered with code 1 returns to "0" and 5.
		if (mData.getCode() == 1) {
			if (isLike.equals("0")) {
				isLike = "1";
				tk_img_is_like.setImageResource(R.drawable.tk_like_hov);
				liksnum++;
				item.setLike("1");
				tk_like_num.setText(liksnum + "人喜欢");
			} else {
				isLike = "0";
				item.setLike("0");
				tk_img_is_like.setImageResource(R.drawable.tk_like);
				if (liksnum > 0) {
					liksnum--;
				} else {
					liksnum = 0;
				}
				tk_like_num.setText(liksnum + "人喜欢");
			}
		} else {
			// Any other code changes nothing on the server, so the state stays and its text shows.
			showToast(mData.getText());
		}

	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// A failed request only closes the dialog, so the icon and count keep their previous
		// values.
		tipDialog.closeDialog();
	}

	@Override
	public void onPreUIProcess(int id) {
		// The progress dialog opened here is closed by both onSuccess and onException.
		tipDialog.showDialog(mContext);
	}

}
