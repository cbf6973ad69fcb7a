/*
 * Binds a list of TKListItem posts to rows showing role icon, source, time, title, reply and like
 * counts, an optional thumbnail, a stopped marker and an optional recording player. Each row's
 * play state lives in the item's flag: getView reads it to start or pause that row's
 * CustomVideoView, and the play, pause, completion and error handlers write it back and call
 * notifyDataSetChanged to redraw. Four row widgets carry their position as a tag and share the
 * adapter's onClick, which plays audio, opens the image browser, or confirms and posts a delete or
 * stop request. The Context must be an Activity and an HttpTaskListener, because it is cast to
 * both.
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
import com.telrivik.zxx.screen.talk.TalkMyDetailActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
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

public class TalkMyListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private LayoutInflater noticeListInflater;
	private Context mContext;
	// 从父Activity中传递过来的list列表对象
	private List<TKListItem> lists;

	public TalkMyListAdapter(Context context) {
		noticeListInflater = LayoutInflater.from(context);
		mContext = context;

	}

	/**
	 * Keeps the caller's list reference and does not redraw, so the caller must notify afterwards;
	 * it must be set before the list asks for rows, since getCount dereferences it.
	 */
	public void setData(List<TKListItem> lists) {
		this.lists = lists;
	}

	/**
	 * 获取dataList的长度
	 * 
	 * @return dataList的长度
	 */
	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * 获取dataList中指定索引的对象
	 * 
	 * @param position
	 * @return dataList中指定索引的对象
	 */
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	/**
	 * 获取dataList中指定索引的对象 索引
	 * 
	 * @param position
	 * @return dataList中指定索引的对象的索引
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写该方法,达到使用自定义布局来显示列表中的数据 重写该方法的目的是, 每当系统要显示列表中的某一行的时候, 都
	 * //会调用该方法来获得显示对象
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder caches the lookups once per inflated row and travels as the row's tag, so
		// recycled rows skip findViewById.
		ViewHolder holder;
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			// 获得ViewHolder对象
			holder = new ViewHolder();
			// 导入布局并赋值给convertview
			convertView = noticeListInflater.inflate(
					R.layout.talk_my_main_lst_item, null);

			// 初始化组件
			holder.tk_role_img = (ImageView) convertView.findViewById(R.id.tk_role_img);
			holder.tk_role_name = (TextView) convertView.findViewById(R.id.tk_role_name);
			holder.tk_post_time = (TextView) convertView.findViewById(R.id.tk_post_time);
			holder.tk_title = (TextView) convertView.findViewById(R.id.tk_title);
			holder.tk_part_num = (TextView) convertView.findViewById(R.id.tk_part_num);
			holder.tk_like_num = (TextView) convertView.findViewById(R.id.tk_like_num);

			holder.tk_img = (ImageView) convertView.findViewById(R.id.tk_img);
			holder.tk_img_is_like = (ImageView) convertView.findViewById(R.id.tk_img_is_like);
			holder.btn_tk_play = (ImageView) convertView.findViewById(R.id.btn_tk_play);
			holder.btn_talk_del = (Button) convertView.findViewById(R.id.btn_talk_del);
			holder.btn_talk_stop = (Button) convertView.findViewById(R.id.btn_talk_stop);
			holder.img_use_p = (ImageView) convertView.findViewById(R.id.img_use_p);
			holder.img_stop_tk = (ImageView) convertView.findViewById(R.id.img_stop_tk);

			// 将设置好的布局保存到缓存中，并将其设置在Tag里，
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The recording player views are not kept in the holder, so they are looked up again on
		// every bind.
		final RelativeLayout rl_ques_radio_item = (RelativeLayout) convertView
				.findViewById(R.id.rl_ques_radio_item);
		final CustomVideoView videoView_radio = (CustomVideoView) convertView
				.findViewById(R.id.videoView_radio);
		final Button btn_play = (Button) convertView.findViewById(R.id.btn_play);
		final Button btn_pause = (Button) convertView.findViewById(R.id.btn_pause);

		// 存放tag标记，按钮对应自己的position位置
		holder.btn_tk_play.setTag(position);
		// Tags must be reset on every bind because a recycled row may last have shown another
		// position; onClick reads them back as Integer.
		holder.tk_img.setTag(position);
		holder.btn_talk_del.setTag(position);
		holder.btn_talk_stop.setTag(position);

		final TKListItem item = lists.get(position);

		// Role must be non-null here; a role matching none of the constants leaves whatever icon
		// the recycled row last had.
		String role = item.getRole();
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

		// Likes must be a decimal integer string since it is parsed; any value of zero or below is
		// shown as "0人喜欢", e.g. "-2" prints 0.
		holder.tk_part_num.setText(item.getReplys() + "人参与");
		if (Integer.parseInt(item.getLikes())>0) {
			holder.tk_like_num.setText(item.getLikes() + "人喜欢");
		} else {
			holder.tk_like_num.setText("0人喜欢");
		}

		// 判断是否显示缩略图
		if (item.getImgs().size() > 0
				&& item.getImgs().get(0).contains("http")) {
			// The thumbnail is shown only when the first image URL contains "http"; the load
			// appends a query suffix to that URL, and otherwise the placeholder img_use_p is shown
			// instead.
			holder.tk_img.setVisibility(View.VISIBLE);
			holder.img_use_p.setVisibility(View.GONE);
			Picasso.with(mContext)
					.load(item.getImgs().get(0) + "?imageView/1/w/320/h/160")
					.into(holder.tk_img);
		} else {
			holder.img_use_p.setVisibility(View.VISIBLE);
			holder.tk_img.setVisibility(View.GONE);
		}

		// A state of "0" shows the stopped marker; any other value hides it.
		if (item.getState().equals("0")) {
			holder.img_stop_tk.setVisibility(View.VISIBLE);
		} else {
			holder.img_stop_tk.setVisibility(View.GONE);
		}

		// A like value of "0" picks the plain icon; every other value picks the highlighted one.
		if (item.getLike().equals("0")) {
			holder.tk_img_is_like.setImageResource(R.drawable.tk_like);
		} else {
			holder.tk_img_is_like.setImageResource(R.drawable.tk_like_hov);
		}

		// 有无录音的处理
		if (!StringUtil.isBlank(item.getAttach())) {
			// 控制显示播放或者暂停按钮
			if (item.getFlag() == 0) {
				// Flag 0 shows play and pauses the player; any other flag sets the URI and starts
				// it, so each redraw re-applies the flags to every visible row.
				btn_play.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);
				videoView_radio.pause();
			} else {
				btn_play.setVisibility(View.GONE);
				btn_pause.setVisibility(View.VISIBLE);
				Uri uri = Uri.parse(item.getAttach());
				videoView_radio.setVideoURI(uri);
				videoView_radio.requestFocus();
				videoView_radio.start();
			}
			rl_ques_radio_item.setVisibility(View.VISIBLE);

			// 点击播放
			btn_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 控制只有一个录音在播放
					for (int i = 0; i < lists.size(); i++) {
						// Clearing every flag before setting this one keeps at most one recording
						// playing: if A had flag 1 and B is tapped, A drops to 0, B becomes 1, and
						// the redraw pauses A's row and starts B's.
						lists.get(i).setFlag(0);
					}
					item.setFlag(1);
					notifyDataSetChanged();
					// The buttons are also switched directly so the tapped row changes at once;
					// the redraw sets the same state.
					btn_play.setVisibility(View.GONE);
					btn_pause.setVisibility(View.VISIBLE);
				}
			});
			// 点击暂停
			btn_pause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the flag makes the redraw pause this row's player.
					item.setFlag(0);
					btn_play.setVisibility(View.VISIBLE);
					btn_pause.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			});

			// 播放完毕
			videoView_radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Resetting the flag on completion lets the redraw show play again instead of
					// restarting the clip.
					item.setFlag(0);
					btn_play.setVisibility(View.VISIBLE);
					btn_pause.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			});

			videoView_radio.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Only MEDIA_ERROR_UNKNOWN is handled here: the flag is reset, a toast is
					// shown and true marks it handled; every other code returns false.
					switch (what) {
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						item.setFlag(0);
						notifyDataSetChanged();
						btn_play.setVisibility(View.VISIBLE);
						btn_pause.setVisibility(View.GONE);
						UIUtil.showToastl(mContext, "此录音有问题！");
						return true;
					}
					return false;
				}
			});
		} else {
			// Rows without an attachment hide the whole player area.
			rl_ques_radio_item.setVisibility(View.GONE);
		}

		// 添加详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is passed as a Serializable extra, so TKListItem must implement
				// Serializable; the transition call needs mContext to be an Activity.
				Intent intent = new Intent(mContext, TalkMyDetailActivity.class);
				intent.putExtra("tk_item", (Serializable) lists.get(position));
				mContext.startActivity(intent);
		        ((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// All four widgets share this adapter's onClick, which tells them apart by view id.
		holder.btn_tk_play.setOnClickListener(this);
		holder.tk_img.setOnClickListener(this);
		holder.btn_talk_del.setOnClickListener(this);
		holder.btn_talk_stop.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos;
		MediaPlayer player = null;
		// The tag set in getView gives the row's position.
		pos = (Integer) v.getTag();
		switch (v.getId()) {
		// 播放录音
		case R.id.btn_tk_play:
			// A new MediaPlayer is built per tap; prepareAsync returns at once and the prepared
			// listener starts playback, and the player releases itself on completion or on a setup
			// exception.
			try {
				if (player == null) {
					player = new MediaPlayer();
				}
				player.setDataSource(lists.get(pos).getAttach());
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				player.prepareAsync();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				player.release();
			} catch (SecurityException e) {
				e.printStackTrace();
				player.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.release();
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
			}
			break;
		// 查看图片
		case R.id.tk_img:
			// The browser opens at index 0 with all the post's image URLs; getImgs must return an
			// ArrayList or the cast fails.
			Intent intent = new Intent(mContext,
					PicsBrowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", 0);
			bundle.putStringArrayList("urls",
					(ArrayList<String>) lists.get(pos)
							.getImgs());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// 删除说说
		case R.id.btn_talk_del:
			// Here "取消" sits on the positive button and "确定" on the negative one; only "确定" sends
			// the request.
			new ShowCustomDialog.Builder(mContext).setTitle("要删除这条说说？")
					.setMessage(" ")
					.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									send(INFO.url_talk_del, pos);
								}
							}).createCustomDialog().show();

			break;
		// 停播说说
		case R.id.btn_talk_stop:
			// Same confirm pattern as delete, but "确定" posts to the stop URL.
			new ShowCustomDialog.Builder(mContext)
					.setTitle("要停播这条说说？")
					.setMessage("停播后，此条说说将不可在编辑，\n别人也不可再添加评论。")
					.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									send(INFO.url_talk_stop, pos);
								}
							}).createCustomDialog().show();
			break;
		}

	}

	/**
	 * Sends a row's 删除 or 停播; the list's screen hears the answer under id 2 and reloads.
	 */
	private void send(String url, int pos) {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("id", lists.get(pos).getId()));
		// The only form field is the item's id, looked up by position when "确定" is pressed.
		new HttpClientPost(2, (HttpTaskListener) mContext, namevalue).execute(url);
	}

	/**
	 * Row views cached per inflated row; getView fills them on every bind.
	 */
	class ViewHolder {
		TextView tk_post_time, tk_title, tk_role_name, tk_part_num,
				tk_like_num;
		ImageView tk_role_img, tk_img,tk_img_is_like, img_use_p,img_stop_tk;
		ImageView btn_tk_play;
		Button btn_talk_del, btn_talk_stop;
	}

}
