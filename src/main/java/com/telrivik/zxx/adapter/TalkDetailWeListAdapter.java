/*
 * Binds a list of TKListItem replies into talk_detail_we_lst_item rows, showing a role icon,
 * source, reply time, text, like count, picture and like state, plus an audio player for items
 * with an attachment. Rows are recycled through a ViewHolder kept as the row's tag. The audio
 * views are looked up on every bind, and each row's play, pause and completion listeners are
 * rebuilt to capture the current item. The video view's tag holds the URL it is playing, which
 * lets a recycled row stop another item's audio. Like taps post to the reply-like URL and trigger
 * onRefresh on a code of 1. Picture taps open PicsBrowActivity.
 */
package com.telrivik.zxx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.widget.CustomVideoView;
import com.telrivik.zxx.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkDetailWeListAdapter extends BaseAdapter implements
		View.OnClickListener, HttpTaskListener {

	/**
	 * Listener whose onRefresh runs after a like request returns code 1.
	 */
	private XListView.IXListViewListener frg;
	/**
	 * Read directly by getCount, getItem, getView and onClick, so setData must supply a list
	 * before the list view asks for rows.
	 */
	private List<TKListItem> lists;
	private LayoutInflater noticeListInflater;
	private Context mContext;
	/**
	 * Loads each item's picture URL into the row's picture view.
	 */
	private BitmapUtils bitmapUtils;

	public TalkDetailWeListAdapter(Context _context) {
		noticeListInflater = LayoutInflater.from(_context);
		mContext = _context;
		bitmapUtils = new BitmapUtils(_context);

	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show up on the next bind.
	 */
	public void setData(List<TKListItem> lists) {

		this.lists = lists;
	}

	/**
	 * Must be called before any like succeeds, because onSuccess calls frg.onRefresh() with no
	 * null check.
	 */
	public void setFrg(XListView.IXListViewListener frg) {

		this.frg = frg;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	/**
	 * Holds the views reused across rebinds; the audio views are not cached here and are found
	 * again on each bind.
	 */
	class ViewHolder {

		ImageView tk_role_img;// 人的logo
		TextView tk_role_name;// 姓名
		TextView tk_post_time;// 帖子发布时间

		TextView tk_content;// 心情内容

		TextView tk_mun;// 赞的数量
		ImageView tk_like_img;// 点赞浮动按钮

		TextView txt_tk_play_time;// 播多长时间

		ImageView tk_pic;// 帖子图片

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a fresh row pays for findViewById; a recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = noticeListInflater.inflate(
					R.layout.talk_detail_we_lst_item, null);

			holder.tk_role_img = (ImageView) convertView
					.findViewById(R.id.tk_role_img);
			holder.tk_role_name = (TextView) convertView
					.findViewById(R.id.tk_role_name);
			holder.tk_post_time = (TextView) convertView
					.findViewById(R.id.tk_post_time);
			holder.tk_content = (TextView) convertView
					.findViewById(R.id.tk_content);
			holder.tk_mun = (TextView) convertView.findViewById(R.id.tk_mun);

			holder.tk_pic = (ImageView) convertView.findViewById(R.id.tk_pic);
			holder.tk_like_img = (ImageView) convertView
					.findViewById(R.id.tk_like_img);
			holder.txt_tk_play_time = (TextView) convertView
					.findViewById(R.id.txt_tk_play_time);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			holder = (ViewHolder) convertView.getTag();
		}

		// 音频播放 start
		final RelativeLayout rl_ques_radio_item = (RelativeLayout) convertView
				.findViewById(R.id.rl_ques_radio_item);

		// These locals are final so the listeners built below capture this row's own player and
		// buttons.
		final CustomVideoView videoView_radio = (CustomVideoView) convertView
				.findViewById(R.id.videoView_radio);
		final Button btn_play = (Button) convertView.findViewById(R.id.btn_play);
		final Button btn_pause = (Button) convertView
				.findViewById(R.id.btn_pause);

		// 音频播放 end

		holder.tk_like_img.setTag(position);// view里面一定要放一个posi 标记
		// Position tags are reset on every bind because a recycled row moves to a new position,
		// and onClick reads them back.
		holder.tk_pic.setTag(position);

		final TKListItem item = lists.get(position);

		String role = item.getRole();

		// A role that matches none of the five constants sets no icon, so a recycled row keeps the
		// icon of the item it showed before.
		if (role.equals(INFO.role_School)) {
			holder.tk_role_img.setImageResource(R.drawable.icon_role_school);

		} else if (role.equals(INFO.role_Department)) {
			holder.tk_role_img
					.setImageResource(R.drawable.icon_role_department);

		} else if (role.equals(INFO.role_Teacher)) {
			holder.tk_role_img.setImageResource(R.drawable.icon_role_class);
		} else if (role.equals(INFO.role_Administrator)) {
			holder.tk_role_img
					.setImageResource(R.drawable.icon_role_administrator);

		} else if (role.equals(INFO.role_Student)) {
			holder.tk_role_img.setImageResource(R.drawable.home_role_student);
		}

		holder.tk_role_name.setText(item.getSource());

		// This row shows the reply time rather than an add time.
		holder.tk_post_time.setText(item.getReply_time());

		holder.tk_content.setText(item.getText());
		holder.tk_mun.setText(item.getLikes());

		bitmapUtils.display(holder.tk_pic, item.getImg());

		try {
			// A flag of "0" shows the not-liked icon and any other value shows the liked one; if
			// reading the flag throws, the icon is left as it was.
			if (item.getLike().equals("0")) {
				holder.tk_like_img.setImageResource(R.drawable.talk_reply_like);
			} else {
				holder.tk_like_img
						.setImageResource(R.drawable.talk_reply_liked);
			}
		} catch (Exception e) {
		}

		// 音频播放 start

		// A recycled row may still hold another item's playback, so it is stopped here. The row
		// that is playing this item's attachment keeps playing when it is bound again.
		if (videoView_radio.getTag() != null && !videoView_radio.getTag().equals(item.getAttach())) {
			videoView_radio.pause();
			// Clearing the tag marks the row idle, so the next bind skips this block until play is
			// pressed again.
			videoView_radio.setTag(null);
			btn_play.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.GONE);
		}

		// The listeners are set again on every bind so that the play button uses this item's
		// attachment, not the item the recycled row held before.
		if (!StringUtil.isBlank(item.getAttach())) {

			rl_ques_radio_item.setVisibility(View.VISIBLE);

			btn_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each play press sets the source again from the attachment URL before
					// starting.
					Uri uri = Uri.parse(item.getAttach());

					videoView_radio.setVideoURI(uri);
					// The tag records which attachment this player holds, and the recycle check
					// above compares it against the next bound item.
					videoView_radio.setTag(item.getAttach());

					videoView_radio.requestFocus();
					videoView_radio.start();

					btn_play.setVisibility(View.GONE);
					btn_pause.setVisibility(View.VISIBLE);

				}
			});

			btn_pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the button state changes here; the tag stays set, so rebinding the same
					// item does not reset the player.
					videoView_radio.pause();

					btn_play.setVisibility(View.VISIBLE);
					btn_pause.setVisibility(View.GONE);
				}
			});

			// When playback ends the row shows the play button again, while the tag still names
			// the finished attachment.
			videoView_radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					btn_play.setVisibility(View.VISIBLE);
					btn_pause.setVisibility(View.GONE);

				}
			});

		} else {
			// Items without an attachment hide the whole audio area.
			rl_ques_radio_item.setVisibility(View.GONE);
		}

		// 音频播放 end

		holder.txt_tk_play_time.setText(item.getAttach_duration() + " ' ");

		holder.tk_like_img.setOnClickListener(this);
		holder.tk_pic.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onSuccess(int id, String result) {
		Log.d("van", result);
		BaseAPIResult a = RestServiceJson.getBaseAPIResult(result);
		// The adapter changes no row itself; the new like state reaches the list only through
		// frg.onRefresh().
		if (a.getCode() == 1) {// 成功
			frg.onRefresh();

		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {

	}

	@Override
	public void onPreUIProcess(int id) {

	}

	/**
	 * Posts under request id 11 with this adapter as listener, so the reply comes back to
	 * onSuccess. The item's current flag is sent unchanged under the unlike key; an item shown as
	 * not liked sends "0".
	 */
	private void get_like(String refid, String unlike) {

		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("refid", refid));
		namevalue.add(new BasicNameValuePair("unlike", unlike));
		new HttpClientPost(11, this, namevalue).execute(INFO.url_reply_like);

	}

	/**
	 * Serves both the like icon and the picture, telling them apart by view id; the tag set in
	 * getView gives the list index.
	 */
	@Override
	public void onClick(View v) {
		int pos;
		pos = (Integer) v.getTag();

		switch (v.getId()) {
		case R.id.tk_like_img:

			String refid = lists.get(pos).getId();
			String unlike = lists.get(pos).getLike();

			get_like(refid, unlike);

			break;
		case R.id.tk_pic:

			// A one-element list, so index 0 points at this item's only image.
			ArrayList<String> img = new ArrayList<String>();
			img.add(lists.get(pos).getImg());

			Intent intent = new Intent(mContext, PicsBrowActivity.class);

			Bundle bundle = new Bundle();

			bundle.putInt("index", 0);
			bundle.putStringArrayList("urls", img);
			intent.putExtras(bundle);
			// The constructor's context must be an Activity, because it is cast to one for the
			// slide transition.
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

			break;

		default:
			break;
		}

	}

}
