/*
 * Binds the answer options of one homework judgement question to list rows, each with a code, a
 * title and an optional image or playable media attachment. The caller supplies the options with
 * setData and picks answering or review mode with setIs_do. It records the chosen row, its result
 * and rightPos with updateIndex before the list is redrawn. getView reads that shared state on
 * every bind: in answering mode only the chosen row is marked, while in review mode each row is
 * compared by code with the stored result and checked against its own is_right flag.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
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

public class HWQuesJudgeAdapter extends BaseAdapter{ 
    private LayoutInflater listinflater;
	private Context mContext;
    private BitmapUtils bitmapUtils;
    public HWQuesJudgeAdapter(Context context) {
		mContext=context;
		listinflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}
	/**
	 * Row position last passed to updateIndex; -1 matches no row, so before any choice every row
	 * gets the plain style.
	 */
	private int selected = -1; 
	private List<HWQuesAnswer> datas;
	private int rightPos =-1;
	/**
	 * Result string from updateIndex. While answering it is compared with "1" for the chosen row.
	 * In review mode it is compared with every row's scode, so it must be set before the list is
	 * drawn.
	 */
	private String str_Result;
	/**
	 * True while the question is being answered, false when a finished question is shown for
	 * review.
	 */
	private boolean is_do=true;
	public void setData(List<HWQuesAnswer> new_list) {
		datas=new_list;
	}
	@Override
	public int getCount() {
		// setData must be called before the list asks for a count, because datas is only assigned
		// there.
		return datas.size();
	}
	public void setIs_do(boolean is_do) {
		this.is_do=is_do;
	}
	/**
	 * Only stores the values; the caller has to trigger a redraw for the marks to change.
	 */
	public void updateIndex(int position,String strResult,int rightChoicesPos) {
		selected = position;
		str_Result=strResult;
		rightPos=rightChoicesPos;
	}
	@Override
	public HWQuesAnswer getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listinflater.inflate(R.layout.study_hw_ques_judge_item, null);
		}
		
		TextView txt_ques_choice_num=(TextView)convertView.findViewById(R.id.txt_ques_choice_num);
		TextView txt_ques_choice_content=(TextView)convertView.findViewById(R.id.txt_ques_choice_content);
	    final RelativeLayout rl_ques_radio_item = (RelativeLayout)convertView.findViewById(R.id.rl_ques_radio_item);
	    final CustomVideoView videoView_radio = (CustomVideoView) convertView.findViewById(R.id.videoView_radio);
	    final Button btn_play = (Button) convertView.findViewById(R.id.btn_play);
	    final Button btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
	    final ImageView img_item=(ImageView)convertView.findViewById(R.id.img_item);
		String scode=getItem(position).getScode();
		String title=getItem(position).getStitle();
		// The number text is reset from scode on each bind, so a recycled view whose number was
		// cleared for a mark below shows its code again.
		txt_ques_choice_num.setText(scode);
		txt_ques_choice_content.setText(title);
		
		String type=getItem(position).getType();
		// Type "1" carries an image attachment and type "2" a media attachment. Both views are
		// hidden first; each branch then sets only its own view's visibility.
		img_item.setVisibility(View.GONE);
		rl_ques_radio_item.setVisibility(View.GONE);
		if(type.equals("1")){
			if(!StringUtil.isBlank(getItem(position).getAttach())){
				img_item.setVisibility(View.VISIBLE);
				bitmapUtils.display(img_item, getItem(position).getAttach());
			}else{
				img_item.setVisibility(View.GONE);
			}
		}else if(type.equals("2")){
			if(!StringUtil.isBlank(getItem(position).getAttach())){
				rl_ques_radio_item.setVisibility(View.VISIBLE);
				
				// Listeners are set again on every bind, so a recycled row plays the attachment of
				// its current position rather than the one it was first built for.
				btn_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is parsed and a new MediaController is attached on each press,
						// so the video view always plays this row's attachment.
						Uri uri = Uri.parse(getItem(position).getAttach());
						MediaController mc = new MediaController(mContext);
						mc.setAnchorView(videoView_radio);
						videoView_radio.setMediaController(mc);	
						// 设置播放地址    
						videoView_radio.setVideoURI(uri);
						// 开始播放视频    
						videoView_radio.requestFocus();
						videoView_radio.start();
						btn_play.setVisibility(View.GONE);
						btn_pause.setVisibility(View.VISIBLE);
					}
				});
				btn_pause.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						videoView_radio.pause();
						btn_play.setVisibility(View.VISIBLE);
						btn_pause.setVisibility(View.GONE);
					}
				});
				// When playback ends the buttons swap back, so the row can be played again.
				videoView_radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
		            @Override
		            public void onCompletion(MediaPlayer mp) {
		            	btn_play.setVisibility(View.VISIBLE);
						btn_pause.setVisibility(View.GONE);
		            }   
		        });	
			}else{
				rl_ques_radio_item.setVisibility(View.GONE);
			}
		}
		
		// Opens the image in PicTouchActivity under the key "url". The listener is set on every
		// row, but a view that is GONE gets no taps, so only rows with a shown image react.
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
		
		if(is_do){
			// Example: after updateIndex(2, "1", 3), row 2 loses its number and shows
			// homwork_right, and every other row gets the 3b_c text colour on a transparent
			// background. With "0" instead of "1", row 2 shows homwork_wrong.
			if (position == selected) {
				if(str_Result.equals("1")){
					// With rightPos equal to 11 the chosen row keeps its number and gets white
					// text on the pressed border, whatever its scode and in both result branches.
					if (rightPos == 11) {
						if (scode.equals("1")) {
							txt_ques_choice_num.setTextColor(mContext.getResources().getColor(R.color.white));
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						} else {
							txt_ques_choice_num.setTextColor(mContext.getResources().getColor(R.color.white));
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						}
					} else {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
					}
				}else{
					if (rightPos == 11) {
						if (scode.equals("1")) {
							txt_ques_choice_num.setTextColor(mContext.getResources().getColor(R.color.white));
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						} else {
							txt_ques_choice_num.setTextColor(mContext.getResources().getColor(R.color.white));
							txt_ques_choice_num.setBackgroundResource(R.drawable.bg_chioce_pressed_border_stroke);
						}
					} else {
						txt_ques_choice_num.setText("");
						txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
					}
				}
			} else {
				txt_ques_choice_num.setTextColor(mContext.getResources().getColor(R.color.txt_store_title_3b_c));
				txt_ques_choice_num.setBackgroundResource(R.color.transparent);
			}
		}else{
			// Review mode, e.g. str_Result "B": the row with scode "B" shows homwork_right if its
			// is_right is "1", and homwork_wrong otherwise. Any other row with is_right "1" also
			// shows homwork_right, so the correct option is revealed.
			if(str_Result.equals(getItem(position).getScode())){//【自己的答案】
				if(getItem(position).getIs_right().equals("1")){
					txt_ques_choice_num.setText("");
					txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
				}else{
					txt_ques_choice_num.setText("");
					txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_wrong);
				}
			}else{
				if(getItem(position).getIs_right().equals("1")){
					txt_ques_choice_num.setText("");
					txt_ques_choice_num.setBackgroundResource(R.drawable.homwork_right);
				}
			}
		}
		return convertView;
	}
	class ViewHolder {
		TextView txt_ques_choice_num;
		TextView txt_ques_choice_content;
		RelativeLayout rl_ques_radio_item;
		CustomVideoView videoView_radio;
		Button btn_play;
		ImageView img_item;
	}
}
