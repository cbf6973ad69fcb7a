/*
 * Renders notice or homework rows, chosen by the type given to the constructor: "w" uses the
 * homework_item layout and shows title and subject, and any other value uses notice_item and shows
 * shortened text plus the full post time. Every row also shows a role icon, source, trimmed time,
 * reply count and an image marker. A day header appears only when the row's date differs from the
 * previous item's.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Notice;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {
	
	private LayoutInflater noticeListInflater;
	
    private ArrayList<Notice> noticeList;

	private Context mContext;

	private String type="";
	
	public NoticeListAdapter(Context context, ArrayList<Notice> noticeList, String type){		
		this.noticeListInflater = LayoutInflater.from(context);
		this.noticeList = noticeList;
		this.mContext = context;
		// A null type becomes the empty string, so the equals checks in getView never run on null.
		if(type!=null)
		this.type=type;
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Notice getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// type is fixed per adapter, so a recycled row always already has the layout needed.
		if(convertView == null){
			if(type.equals("w")){
			
			convertView = noticeListInflater.inflate(R.layout.homework_item, null);
			}else
		convertView = noticeListInflater.inflate(R.layout.notice_item, null);
		}
		
		LinearLayout noticeImgDay = (LinearLayout)convertView.findViewById(R.id.notice_img_day);
		LinearLayout noticeItem = (LinearLayout)convertView.findViewById(R.id.notice_item);
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.notice_reply);
		ImageView noticeRole = (ImageView)convertView.findViewById(R.id.notice_role);
		TextView noticeText = (TextView)convertView.findViewById(R.id.notice_text);
		TextView noticeSubject = (TextView)convertView.findViewById(R.id.notice_subject);
		TextView noticeDay = (TextView)convertView.findViewById(R.id.notice_day);
		TextView noticeSource = (TextView)convertView.findViewById(R.id.notice_source);
		TextView noticePostTime = (TextView)convertView.findViewById(R.id.notice_post_time);
		TextView notice_post_time_all = (TextView)convertView.findViewById(R.id.notice_post_time_all);
		TextView noticeReplys = (TextView)convertView.findViewById(R.id.notice_replys);
		ImageView image_no=(ImageView) convertView.findViewById(R.id.image_no);
		
		String text = getItem(position).text;	
		
		String title = getItem(position).title;
		String subject = getItem(position).subject;
		
		String role = getItem(position).role;
		String source = getItem(position).source;
		String postTime = getItem(position).post_time;
		String img = getItem(position).img;
		int replys = getItem(position).replys;
		
		int is_read = getItem(position).is_read;
		// Only role is defaulted; text, post_time and img must be non-null.
		if(role == null){role = "";}
		
		 noticeRole.setImageResource(0);
		 UIUtil.setRoleImg(role, noticeRole);
		// A 60-character text becomes its first 48 characters plus "...", 51 characters in all.
		if(text.length() > 48){
			text = text.substring(0,48) + "...";
		}
		
		// For a value shaped like "YYYY-MM-DD hh:mm:ss" this keeps "MM-DD hh:mm"; postTime needs
		// at least eight characters, and a space for the day lookup below.
		String time=postTime.substring(5,postTime.length()-3);
		
		String day1 = "";	
		// Row 0 compares against an empty day1, so it always gets a header unless its own date
		// part is empty; later rows compare against the previous item's text before its first
		// space.
		if(position >0){
			String time_tmp=getItem(position-1).post_time;			
			day1 = time_tmp.substring(0,time_tmp.indexOf(" "));			
		}
		String day2 = postTime.substring(0,postTime.indexOf(" "));
		
		if(noticeImgDay!= null){			
			if(day1.equals(day2)){
				noticeImgDay.setVisibility(View.GONE);
			}else{
				noticeDay.setText(day2);
				noticeImgDay.setVisibility(View.VISIBLE);
			}
		}
		
		// Both branches set the same background; is_read 1 only switches the text to gray and the
		// reply count to teal.
		if(1 == is_read){
			noticeItem.setBackgroundResource(R.drawable.notice_item_noread_bg);
			noticeText.setTextColor(Color.GRAY);
			noticeReplys.setTextColor(Color.rgb(25, 180, 170));
		}else{
			noticeItem.setBackgroundResource(R.drawable.notice_item_noread_bg);
			noticeText.setTextColor(mContext.getResources().getColor(R.color.txt_col_gr));
			noticeReplys.setTextColor(mContext.getResources().getColor(R.color.txt_col_gr));
		}
		
		text.replaceAll("", "<font color='red' size='16sp'></font>");
		
		noticeSource.setText(source);
		noticeSource.getPaint().setFakeBoldText(true); 
		noticePostTime.setText(time);
		noticeReplys.setText(replys+"");
		if(type.equals("w")){
			if(noticeText!=null)
			noticeText.setText(title+" ");
			if(noticeSubject!=null)
			noticeSubject.setText(subject+" ");
		}else{noticeText.setText(text+" ");
		notice_post_time_all.setText(postTime);}
	
		
		// INVISIBLE keeps the marker's space in the layout when a notice has no image.
		if(!img.equals("")){
			image_no.setVisibility(View.VISIBLE);
		}else{
			image_no.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

}
