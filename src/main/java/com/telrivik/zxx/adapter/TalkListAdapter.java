/*
 * Binds talk items to recycled talk_main_lst_item rows. Each row shows the poster's role icon,
 * reply and like counts, the first image, a stopped marker, the like state, and an inline audio
 * player when the item has an attachment. Playback follows each item's flag: the play button sets
 * one item's flag and calls notifyDataSetChanged, and getView then starts or pauses that row's
 * CustomVideoView; pause, completion and error clear the flag again. Tapping the like icon posts
 * through HttpClientPost, and a successful reply makes TalkMainActivity reload likes.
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

import com.telrivik.classmate.R;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.screen.talk.TalkDetailActivity;
import com.telrivik.zxx.screen.talk.TalkMainActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.CustomVideoView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkListAdapter extends BaseAdapter implements
		View.OnClickListener, HttpTaskListener {
	/**
	 * Holds the caller's list itself, so flag changes made by the play controls are written into
	 * the caller's items.
	 */
	private List<TKListItem> lists;
	private LayoutInflater noticeListInflater;
	private Context mContext;
	private int ppFlagPostion = -1;
	private boolean playFlag = false;
	/**
	 * Read and flipped only by the btn_tk_play branch of onClick; true means the next click starts
	 * playback and false means it stops.
	 */
	boolean palyFlag = true;

	public TalkListAdapter(Context context) {
		this.noticeListInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Must be called before the adapter is attached to a list, since getCount and getView read
	 * lists without a null check.
	 */
	public void setData(List<TKListItem> list) {
		this.lists = list;
	}

	/**
	 * Throws NullPointerException if setData has not been called yet.
	 */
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
	 * Rebinds every field, tag and listener on each call, because a recycled row may still hold
	 * another item's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its fixed child views are cached in a ViewHolder stored
		// as the row's tag; later binds reuse them.
		if (convertView == null) {
			convertView = noticeListInflater.inflate(
					R.layout.talk_main_lst_item, null);
			holder = new ViewHolder();
			holder.tk_role_img = (ImageView) convertView
					.findViewById(R.id.tk_role_img);

			holder.tk_role_name = (TextView) convertView
					.findViewById(R.id.tk_role_name);
			holder.tk_post_time = (TextView) convertView
					.findViewById(R.id.tk_post_time);
			holder.tk_title = (TextView) convertView.findViewById(R.id.tk_title);
			holder.tk_part_num = (TextView) convertView
					.findViewById(R.id.tk_part_num);
			holder.tk_like_num = (TextView) convertView
					.findViewById(R.id.tk_like_num);
			holder.tk_img = (ImageView) convertView.findViewById(R.id.tk_img);
			holder.tk_img_is_like = (ImageView) convertView
					.findViewById(R.id.tk_img_is_like);
			holder.img_use_p = (ImageView) convertView
					.findViewById(R.id.img_use_p);
			holder.img_stop_tk = (ImageView) convertView
					.findViewById(R.id.img_stop_tk);
			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The player views are looked up on every bind rather than cached in the ViewHolder.
		final RelativeLayout rl_ques_radio_item = (RelativeLayout) convertView
				.findViewById(R.id.rl_ques_radio_item);
		final CustomVideoView videoView_radio = (CustomVideoView) convertView
				.findViewById(R.id.videoView_radio);
		final Button btn_play = (Button) convertView.findViewById(R.id.btn_play);
		final Button btn_pause = (Button) convertView.findViewById(R.id.btn_pause);

		// The position tag is reset on each bind so that onClick, which reads it back, acts on the
		// item now shown and not on the row's earlier one.
		holder.tk_img.setTag(position);
		holder.tk_img_is_like.setTag(position);

		final TKListItem item = lists.get(position);
		String role = item.getRole();
		// A role that matches none of the five constants leaves whatever icon the recycled view
		// already had.
		if (role.equals(INFO.role_School)) {
			holder.tk_role_img.setImageResource(R.drawable.school_talk);
		} else if (role.equals(INFO.role_Department)) {
			holder.tk_role_img.setImageResource(R.drawable.ji_talk);
		} else if (role.equals(INFO.role_Teacher)) {
			holder.tk_role_img.setImageResource(R.drawable.tacher_talk);
		} else if (role.equals(INFO.role_Administrator)) {
			holder.tk_role_img
					.setImageResource(R.drawable.icon_role_administrator);
		} else if (role.equals(INFO.role_Student)) {
			holder.tk_role_img.setImageResource(R.drawable.home_talk);
		}

		holder.tk_role_name.setText(item.getSource());
		holder.tk_post_time.setText(item.getAdd_time());
		holder.tk_title.setText(item.getTitle());
		// The reply count is shown with a participant-count suffix.
		holder.tk_part_num.setText(item.getReplys()+"人参与");

		// Integer.parseInt throws NumberFormatException on non-numeric text; zero or negative
		// counts are shown as 0, e.g. "-2" shows "0人喜欢" and "5" shows "5人喜欢".
		if (Integer.parseInt(item.getLikes()) > 0) {
			holder.tk_like_num.setText(item.getLikes() + "人喜欢");
		} else {
			holder.tk_like_num.setText("0人喜欢");
		}

		// Only the first image is loaded, with a query asking for width 320 and height 160; with
		// no images the placeholder view is shown instead.
		if (item.getImgs().size() > 0) {
			holder.tk_img.setVisibility(View.VISIBLE);
			holder.img_use_p.setVisibility(View.GONE);
			Picasso.with(mContext)
					.load(item.getImgs().get(0) + "?imageView/1/w/320/h/160")
					.into(holder.tk_img);
		} else {
			holder.img_use_p.setVisibility(View.VISIBLE);
			holder.tk_img.setVisibility(View.GONE);
		}
		// State "0" shows the stopped marker; any other value hides it.
		if(item.getState().equals("0")){
			holder.img_stop_tk.setVisibility(View.VISIBLE);
		}else{
			holder.img_stop_tk.setVisibility(View.GONE);
		}
		// Like value "0" shows the plain icon; any other value shows the highlighted one.
		if (item.getLike().equals("0")) {
			holder.tk_img_is_like.setImageResource(R.drawable.tk_like);
		} else {
			holder.tk_img_is_like.setImageResource(R.drawable.tk_like_hov);
		}
		
		

		if (!StringUtil.isBlank(item.getAttach())) {
			// Flag 1 marks the single row that should play. notifyDataSetChanged rebinds every
			// visible row; a flag-1 row sets its URI and calls start only when it is not already
			// playing that attachment.
			if (item.getFlag()==0) {
				btn_play.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);
				videoView_radio.pause();
			} else {
				btn_play.setVisibility(View.GONE);
				btn_pause.setVisibility(View.VISIBLE);
				// The video view's tag holds the attachment URI it last started. A rebind restarts
				// only when that tag differs or nothing is playing, so refreshing the list does
				// not restart a clip that is already running.
				if (!item.getAttach().equals(videoView_radio.getTag())
						|| !videoView_radio.isPlaying()) {
					Uri uri = Uri.parse(item.getAttach());
					videoView_radio.setVideoURI(uri);
					videoView_radio.requestFocus();
					videoView_radio.start();
					videoView_radio.setTag(item.getAttach());
				}
			}
			rl_ques_radio_item.setVisibility(View.VISIBLE);
			// Clears every item's flag before setting this one, so at most one row plays; the
			// rebind then pauses the other rows and starts this one.
			btn_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < lists.size(); i++) {
						lists.get(i).setFlag(0);
					}
					item.setFlag(1);
					TalkListAdapter.this.notifyDataSetChanged();
					btn_play.setVisibility(View.GONE);
					btn_pause
							.setVisibility(View.VISIBLE);
				}
			});
			// Clearing the flag and rebinding makes getView pause this row's video view.
			btn_pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.setFlag(0);
					btn_play.setVisibility(View.VISIBLE);
					btn_pause
							.setVisibility(View.GONE);
					TalkListAdapter.this.notifyDataSetChanged();
				}
			});
			
			// When the clip ends, the flag is cleared so the next rebind shows the play button
			// again.
			videoView_radio
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							item.setFlag(0);
							btn_play.setVisibility(View.VISIBLE);
							btn_pause
									.setVisibility(View.GONE);
							TalkListAdapter.this.notifyDataSetChanged();
						}
					});
			// For what == 1 (MediaPlayer.MEDIA_ERROR_UNKNOWN) it resets the row, shows a toast and
			// returns true to mark the error handled; other codes return false and fall to default
			// handling.
			videoView_radio.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (what == 1) {
						item.setFlag(0);
						TalkListAdapter.this.notifyDataSetChanged();
						btn_play.setVisibility(View.VISIBLE);
						btn_pause
								.setVisibility(View.GONE);
						UIUtil.showToastl(mContext, "此录音有问题！");
					} else {
						return false;
					}
					return true;
				}
			});
		} else {
			// Without an attachment the player area is hidden and paused, since a recycled row may
			// still be playing another item's clip.
			videoView_radio.pause();
			rl_ques_radio_item.setVisibility(View.GONE);
		}

		holder.tk_img.setOnClickListener(this);
		holder.tk_img_is_like.setOnClickListener(this);

		// Opens the detail screen with the item as a Serializable extra under "tk_item"; the cast
		// requires mContext to be an Activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, TalkDetailActivity.class);
				intent.putExtra("tk_item", (Serializable) lists.get(position));
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return convertView;

	}

	/**
	 * Shared handler for the image and like icon. Both carry a position tag set in getView, which
	 * is read before the switch.
	 */
	@Override
	public void onClick(View view) {
		MediaPlayer meidaPlayer = null;
		int pos = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.tk_img:

			Intent intent = new Intent(mContext, PicsBrowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", 0);
			bundle.putStringArrayList("urls",
					(ArrayList<String>) (lists.get(pos).getImgs()));
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in , R.anim.push_left_out);
			break;
		case R.id.tk_img_is_like:

			// The item's id is sent as refid.
			String refid = lists.get(pos).getId();
			// The row's current like value is sent as the unlike parameter. The list reloads once the
			// server has taken it.
			String unlike = lists.get(pos).getLike();
			get_like(refid, unlike);
			break;
		// Each click builds a new MediaPlayer from the row's attachment and prepares it
		// synchronously; palyFlag then picks start or stop and flips. Failures are only printed.
		case R.id.btn_tk_play:
			try {
				if (meidaPlayer == null)
					meidaPlayer = new MediaPlayer();
				meidaPlayer.setDataSource(lists.get(pos).getAttach());
				meidaPlayer.prepare();
				Log.d("van", palyFlag+"---");
				if (palyFlag) {
					meidaPlayer.start();
					view.findViewById(R.id.btn_tk_play).setBackgroundResource(R.drawable.radio_pause);
					palyFlag = false;
				} else {
					meidaPlayer.stop();
					view.findViewById(R.id.btn_tk_play).setBackgroundResource(R.drawable.radio);
					palyFlag = true;
				}
				// The player releases itself when playback completes.
				meidaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends refid and unlike as form pairs to INFO.url_talk_like on a background HttpClientPost;
	 * the answer arrives in onSuccess with task id 11.
	 */
	private void get_like(String refid, String unlike) {

		ArrayList<NameValuePair> namevalue_like = new ArrayList<NameValuePair>(2);
		namevalue_like.add(new BasicNameValuePair("refid", refid));
		namevalue_like.add(new BasicNameValuePair("unlike", unlike));

		final int TASK_TK_LIKE = 11;
		HttpClientPost post_tk_like = new HttpClientPost(TASK_TK_LIKE, this,
				namevalue_like);
		post_tk_like.execute(INFO.url_talk_like);
	}

	class ViewHolder {
		ImageView tk_role_img;
		TextView tk_role_name;
		TextView  tk_post_time;
		TextView tk_title;
		TextView tk_part_num;
		TextView tk_like_num;
		ImageView tk_img;
		ImageView tk_img_is_like;
		ImageView img_use_p;
		ImageView img_stop_tk;
	}

	/**
	 * A result code of 1 makes the hosting TalkMainActivity reload its likes; the cast requires
	 * the adapter to be built with that activity.
	 */
	@Override
	public void onSuccess(int task, String data) {
		Log.d("van", data);
		BaseAPIResult jresult = RestServiceJson.getBaseAPIResult(data);
		if (jresult.getCode() == 1)
			((TalkMainActivity) mContext).refreshLike();
	}

	/**
	 * Failed like requests are ignored, so the icon keeps its old state.
	 */
	@Override
	public void onException(int task, int exception, String msg, String data) {
	}

	@Override
	public void onPreUIProcess(int task) {
	}

}
