/*
 * Lists the options of a single- or multiple-choice homework question, showing each option's code
 * and text plus an optional image or media attachment, and marks the code badge as picked, right
 * or wrong. The owner supplies data through setData and setChoiceType. It then drives marking
 * through updateIndex for single choice, which does not refresh, or updateIndexMul for multiple
 * choice, which does. setIs_do switches between answering mode and review mode. Every mark in
 * getView is chosen from the shared fields selected, str_Result, rightPos and reshCode together
 * with each item's isSel and is_right flags, so those must be set before the list redraws.
 */
package com.telrivik.zxx.adapter;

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
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.PicTouchActivity;
import com.telrivik.zxx.model.HWQuesAnswer;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.widget.CustomVideoView;

import java.util.List;

public class HWQuesChoiceAdapter extends BaseAdapter {
	private Context mContext;
	private List<HWQuesAnswer> datas;
	private LayoutInflater listinflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Position last passed to updateIndex or updateIndexMul; -1 matches no row, so no row gets the
	 * selected styling until one is set.
	 */
	private int selected = -1;
	/**
	 * Single-choice answering mode compares this with 11 to decide between a pressed border and a
	 * right/wrong icon.
	 */
	private int rightPos = -1;
	/**
	 * "single" selects the single-choice branch of getView; any other value, including the default
	 * empty string, takes the multiple-choice branch.
	 */
	private String choiceType = "";
	/**
	 * Read by the single-choice branches and the review branches, and set only through
	 * updateIndex, so it must be set before a redraw reaches those branches.
	 */
	private String str_Result;
	/**
	 * Set by updateIndexMul; in multiple-choice answering mode the value 1000 switches rows from
	 * pressed/normal borders to right/wrong icons.
	 */
	private int reshCode;
	private String str_TrueAnswer;
	/**
	 * true is answering mode; false is review mode, where marks come from comparing str_Result
	 * with each option's code and is_right flag.
	 */
	private boolean is_do = true;

	/**
	 * Keeps the context for starting activities and building MediaControllers, and creates one
	 * BitmapUtils that all rows share for loading attachment images.
	 */
	public HWQuesChoiceAdapter(Context context) {
		super();
		mContext = context;
		listinflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	public void setChoiceType(String choiceType) {
		// Takes effect only on the next redraw; nothing here notifies the list.
		this.choiceType = choiceType;

	}

	/**
	 * 充值数据源
	 * 
	 * @param new_list
	 */
	public void setData(List<HWQuesAnswer> new_list) {
		// Only swaps the list reference; getCount reads it, so it must be set before the list asks
		// for rows.
		datas = new_list;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public void setIs_do(boolean is_do) {
		this.is_do = is_do;
	}

	/**
	 * 改变选中位置
	 */

	public void updateIndex(int position, String strResult, int rightPos) {
		// Stores the single-choice selection and result without calling notifyDataSetChanged, so
		// the caller must refresh the list for the marks to appear.
		selected = position;
		str_Result = strResult;
		this.rightPos = rightPos;
	}
	
	public void updateIndexMul(int position, int reshCode) {
		selected = position;
		this.reshCode = reshCode;
		// Unlike updateIndex, this refreshes at once, so the new reshCode applies to every visible
		// row.
		notifyDataSetChanged();
	}

	@Override
	public HWQuesAnswer getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed; a recycled view keeps the
		// previous row's visibility and listeners, which is why each type branch below sets the
		// visibility of both the image and the media area again.
		if (convertView == null) {
			convertView = listinflater.inflate(R.layout.study_hw_ques_choice_item, null);
		}
		TextView txt_ques_choice_num = (TextView) convertView.findViewById(R.id.txt_ques_choice_num);
		TextView txt_ques_choice_content = (TextView) convertView.findViewById(R.id.txt_ques_choice_content);

		RelativeLayout rl_ques_radio_item = (RelativeLayout) convertView.findViewById(R.id.rl_ques_radio_item);
		final CustomVideoView videoView_radio = (CustomVideoView) convertView.findViewById(R.id.videoView_radio);
		final Button btn_play = (Button) convertView.findViewById(R.id.btn_play);
		final Button btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
		ImageView img_item = (ImageView) convertView.findViewById(R.id.img_item);
		String scode = getItem(position).getScode();
		String title = getItem(position).getStitle();
		// The option code is shown in the badge first; marking branches below may clear it with
		// setText("") when an icon replaces it.
		txt_ques_choice_num.setText(scode);
		txt_ques_choice_content.setText(title);

		// Type "1" shows the attachment as an image and type "2" as playable media, while any
		// other type hides both; type must not be null because equals is called on it.
		String type = getItem(position).getType();
		if (type.equals("1")) {
			rl_ques_radio_item.setVisibility(View.GONE);
			if (!StringUtil.isBlank(getItem(position).getAttach())) {
				img_item.setVisibility(View.VISIBLE);
				// BitmapUtils loads the attachment URL into this row's image view.
				bitmapUtils.display(img_item, getItem(position).getAttach());
			} else {
				img_item.setVisibility(View.GONE);
			}
		} else if (type.equals("2")) {
			img_item.setVisibility(View.GONE);
			if (!StringUtil.isBlank(getItem(position).getAttach())) {
				rl_ques_radio_item.setVisibility(View.VISIBLE);
				// Each Play tap builds a new MediaController anchored to this row's video view,
				// sets the attachment URI, starts playback and swaps Play for Pause.
				btn_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("van", getItem(position).getAttach());
						 Uri uri = Uri.parse(getItem(position).getAttach());
						 MediaController mc = new MediaController(mContext);
						 mc.setAnchorView(videoView_radio);
						 videoView_radio.setMediaController(mc);
						 videoView_radio.setVideoURI(uri);
						 videoView_radio.requestFocus();
						 videoView_radio.start();
						 btn_play.setVisibility(View.GONE);
						 btn_pause.setVisibility(View.VISIBLE);
					}
				});
				btn_pause.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pause only stops playback and restores the Play button; the next Play
						// tap sets the URI again.
						videoView_radio.pause();
						btn_play.setVisibility(View.VISIBLE);
						btn_pause.setVisibility(View.GONE);
					}
				});
	            // When playback ends, the buttons return to Play so the row can be played again.
	            videoView_radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                @Override
	                public void onCompletion(MediaPlayer mp) {
	                    btn_play.setVisibility(View.VISIBLE);
	                    btn_pause.setVisibility(View.GONE);
	                }
	            });
			} else {
				rl_ques_radio_item.setVisibility(View.GONE);
			}
		} else {
			rl_ques_radio_item.setVisibility(View.GONE);
			img_item.setVisibility(View.GONE);
		}

		// Tapping the image opens PicTouchActivity with this row's attachment under the "url" key.
		img_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PicTouchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", getItem(position).getAttach());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		if (choiceType.equals("single")) {
			if (is_do) {
				// Single choice, answering mode: only the selected row changes. A str_Result of
				// "1" gives the right icon and any other value gives the wrong icon, except that a
				// rightPos of 11 keeps the pressed border in both cases. Every other row gets the
				// normal border.
				if (position == selected) {
					if (str_Result.equals("1")) {
						if (rightPos == 11) {
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						} else {
							txt_ques_choice_num.setText("");
							txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
						}

					} else {
						if (rightPos == 11) {
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						} else {
							txt_ques_choice_num.setText("");
							txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
						}

					}

				} else {
					txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_normal_border_stroke);
				}
			} else {
				// Review mode compares str_Result with each option's code. For example, with
				// str_Result "B", row B shows the right icon if its is_right is "1" and the wrong
				// icon otherwise, while any other row is marked right only when its is_right is
				// "1".
				if (str_Result.equals(getItem(position).getScode())) {
					if (getItem(position).getIs_right().equals("1")) {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
					} else {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
					}
				} else {
					if (getItem(position).getIs_right().equals("1")) {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
					}
				}
			}

		} else {
			if (is_do) {

				// The selected and unselected branches below apply the same rules, so each row's
				// look depends only on reshCode and its own isSel and is_right.
				if (position == selected) {
					// With reshCode 1000: picked and correct gives the right icon, picked and
					// incorrect gives the wrong icon, correct but not picked also gives the wrong
					// icon, and neither picked nor correct keeps the normal border.
					if (reshCode == 1000) {
						if (getItem(position).isSel) {
							if (getItem(position).getIs_right().equals("1")) {
								txt_ques_choice_num.setText("");
								txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
							} else {
								txt_ques_choice_num.setText("");
								txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
							}
						} else {
							if (getItem(position).getIs_right().equals("1")) {
								txt_ques_choice_num.setText("");
								txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
							} else {
								txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_normal_border_stroke);
							}

						}
					} else {

						// Before marking, the border only reflects whether the option is currently
						// picked.
						if (getItem(position).isSel) {
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						} else {
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_normal_border_stroke);
						}
					}
				} else {
					if (reshCode == 1000) {
						if (getItem(position).isSel) {
							if (getItem(position).getIs_right().equals("1")) {
								txt_ques_choice_num.setText("");
								txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
							} else {
								txt_ques_choice_num.setText("");
								txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
							}
						} else {
							if (getItem(position).getIs_right().equals("1")) {
								txt_ques_choice_num.setText("");
								txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
							} else {
								txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_normal_border_stroke);
							}

						}
					} else {
						if (getItem(position).isSel) {
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						} else {
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_normal_border_stroke);
						}
					}

				}
			} else {
				// contains checks whether this option's code appears anywhere in str_Result. For
				// example, "AC" matches rows A and C, and each matched row is marked right or
				// wrong by is_right. An unmatched row whose is_right is "1" shows the wrong icon.
				if (str_Result.contains(getItem(position).getScode())) {
					if (getItem(position).getIs_right().equals("1")) {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
					} else {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
					}
				} else {
					if (getItem(position).getIs_right().equals("1")) {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
					}
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_ques_radio_item;
		CustomVideoView videoView_radio;
		Button btn_play;
		TextView txt_ques_choice_num;
		TextView txt_ques_choice_content;
		ImageView img_item;
	}

}
