/*
 * Binds the user's liked talks to rows of the same talk_main_lst_item layout. Each row shows the
 * role icon, the raw reply count, the like count, the first image when its URL contains "http",
 * the like and stopped markers, and an inline audio player. As with the main talk list, an item's
 * flag marks the single playing row: buttons and player callbacks set or clear it and call
 * notifyDataSetChanged, and getView then starts or pauses the row's CustomVideoView. Tapping the
 * image opens PicsBrowActivity; tapping the row opens TalkMyLikeDetailActivity with the item.
 */
package com.telrivik.zxx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowCustomDialog;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.screen.talk.TalkMyLikeDetailActivity;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.CustomVideoView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TalkMyLikeListAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Holds the caller's list itself, so the play controls write flags into the caller's items.
	 */
	private List<TKListItem> lists;
	private LayoutInflater noticeListInflater;
	private Context mContext;

	public TalkMyLikeListAdapter(Context context) {
		this.noticeListInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Must be called before the adapter is attached, since getCount and getView read lists without
	 * a null check.
	 */
	public void setData(List<TKListItem> list) {
		this.lists = list;
	}

	/**
	 * Throws NullPointerException until setData has supplied a list.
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
	 * Rebinds all text, images, tags and listeners on each call, so a recycled row drops the state
	 * of the item it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
		// Only the image gets a position tag here, and it is reset on every bind so onClick reads
		// the position of the item currently shown.
		holder.tk_img.setTag(position);

		final TKListItem item = lists.get(position);
		String role = item.getRole();
		// A role matching none of the five constants leaves the recycled row's previous icon in
		// place.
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
		// The reply count is shown as the bare value, with no suffix.
		holder.tk_part_num.setText(item.getReplys());

		// Integer.parseInt throws on non-numeric text; zero or negative values show as 0, e.g. "3"
		// shows "3人喜欢".
		if (Integer.parseInt(item.getLikes()) > 0) {
			holder.tk_like_num.setText(item.getLikes() + "人喜欢");
		} else {
			holder.tk_like_num.setText("0人喜欢");
		}

		// An image is shown only if the list is non-empty and its first URL contains "http"; a
		// resize query for width 320 and height 160 is appended.
		if (item.getImgs().size() > 0&&item.getImgs().get(0).contains("http")) {
			holder.tk_img.setVisibility(View.VISIBLE);
			holder.img_use_p.setVisibility(View.GONE);
			Picasso.with(mContext)
					.load(item.getImgs().get(0) + "?imageView/1/w/320/h/160")
					.into(holder.tk_img);
		} else {
			holder.img_use_p.setVisibility(View.VISIBLE);
			holder.tk_img.setVisibility(View.GONE);
		}
		// The like icon is display-only in this list; it gets neither a tag nor a click listener.
		if (item.getLike().equals("0")) {
			holder.tk_img_is_like.setImageResource(R.drawable.tk_like);
		} else {
			holder.tk_img_is_like.setImageResource(R.drawable.tk_like_hov);
		}
		// State "0" shows the stopped marker.
		if(item.getState().equals("0")){
			holder.img_stop_tk.setVisibility(View.VISIBLE);
		}else{
			holder.img_stop_tk.setVisibility(View.GONE);
		}
		if (!StringUtil.isBlank(item.getAttach())) {
			// Flag 1 marks the single row that should play. A refresh rebinds the row, and it sets
			// the URI and calls start only when this row is not already playing that attachment.
			if (item.getFlag()==0) {
				btn_play.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);
				videoView_radio.pause();
			} else {
				btn_play.setVisibility(View.GONE);
				btn_pause.setVisibility(View.VISIBLE);
				// Playback restarts only when nothing is playing or the view's tag holds a
				// different attachment. This keeps a running clip going across the rebinds caused
				// by notifyDataSetChanged.
				if (!videoView_radio.isPlaying()
						|| !item.getAttach().equals(videoView_radio.getTag())) {
					Uri uri = Uri.parse(item.getAttach());
					videoView_radio.setVideoURI(uri);
					// The tag records which attachment this video view was started with, for the
					// check above on later binds.
					videoView_radio.setTag(item.getAttach());
					videoView_radio.requestFocus();
					videoView_radio.start();
				}
			}
			rl_ques_radio_item.setVisibility(View.VISIBLE);
			// Clears every item's flag first so at most one row plays; the rebind then pauses
			// other rows and starts this one.
			btn_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < lists.size(); i++) {
						lists.get(i).setFlag(0);
					}
					item.setFlag(1);
					TalkMyLikeListAdapter.this.notifyDataSetChanged();
					btn_play.setVisibility(View.GONE);
					btn_pause
							.setVisibility(View.VISIBLE);
				}
			});
			// Clearing the flag and rebinding makes getView pause this row's player.
			btn_pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.setFlag(0);
					btn_play.setVisibility(View.VISIBLE);
					btn_pause
							.setVisibility(View.GONE);
					TalkMyLikeListAdapter.this.notifyDataSetChanged();
				}
			});
			// At the end of the clip, the flag is cleared so the rebind restores the play button.
			videoView_radio
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							item.setFlag(0);
							btn_play.setVisibility(View.VISIBLE);
							btn_pause
									.setVisibility(View.GONE);
							TalkMyLikeListAdapter.this.notifyDataSetChanged();
						}
					});
			// Code 1 (MediaPlayer.MEDIA_ERROR_UNKNOWN) resets the row and shows a toast, and
			// returning true marks it handled; any other code returns false for default handling.
			videoView_radio.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (what == 1) {
						item.setFlag(0);
						TalkMyLikeListAdapter.this.notifyDataSetChanged();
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
			// Rows without an attachment hide and pause the player area, since the recycled view
			// may have been playing another item's clip.
			videoView_radio.pause();
			rl_ques_radio_item.setVisibility(View.GONE);
		}
		// Passes the item as a Serializable "tk_item" extra; the cast to Activity requires an
		// Activity context.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						TalkMyLikeDetailActivity.class);
				intent.putExtra("tk_item", (Serializable) lists.get(position));

				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// This adapter is the click listener only for the image view.
		holder.tk_img.setOnClickListener(this);
		return convertView;

	}

	/**
	 * Handles clicks for the image and for the ids in the other cases.
	 */
	@Override
	public void onClick(View view) {
		MediaPlayer meidaPlayer = null;
		// The position tag is cast before the switch, so every view routed here must carry an
		// Integer tag.
		int pos = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.tk_img:
			Intent intent = new Intent(mContext, PicsBrowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", 0);
			bundle.putStringArrayList("urls", (ArrayList<String>)(lists.get(pos).getImgs()));
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in , R.anim.push_left_out);
			break;
		// Both the "取消" and "确定" buttons of this confirmation dialog only dismiss it.
		case R.id.btn_talk_stop:
			new ShowCustomDialog.Builder(mContext)
					.setTitle("要停播这条说说？")
					.setMessage("停播后，此条说说将不可在编辑，\n别人也不可再添加评论。")
					.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createCustomDialog().show();

			break;
		// The delete confirmation behaves the same way: each button only dismisses the dialog.
		case R.id.btn_talk_del:
			new ShowCustomDialog.Builder(mContext)
					.setTitle("要删除这条说说？")
					.setMessage(" ")
					.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createCustomDialog().show();
			break;
		// Each click creates and synchronously prepares a new player for the row's attachment,
		// then starts it; errors are only printed.
		case R.id.btn_tk_play:
			try {
				if (meidaPlayer == null)
					meidaPlayer = new MediaPlayer();
				meidaPlayer.setDataSource(lists.get(pos).getAttach());
				meidaPlayer.prepare();
				meidaPlayer.start();

				// The player releases itself once playback completes.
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
	 * Caches the fixed child views of a row so that recycled rows skip findViewById for them.
	 */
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

}
