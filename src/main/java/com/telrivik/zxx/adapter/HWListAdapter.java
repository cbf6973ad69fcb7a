/*
 * Turns homework items into rows showing the poster's role icon, name, post time, title and
 * course. A day header appears only where an item's date differs from the previous item's. Each
 * bind reads both the item at the position and the one before it, so the list must be in display
 * order, grouped by day. Tapping a row opens HomeWorkDetailActivity with the homework id and
 * course. setData must be called before the list is displayed, because getCount reads the list
 * directly.
 */
package com.telrivik.zxx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.telrivik.zxx.model.HWListItem;
import com.telrivik.zxx.screen.study.HomeWorkDetailActivity;
import com.telrivik.zxx.util.INFO;

import java.util.List;

public class HWListAdapter extends BaseAdapter {
	private LayoutInflater noticeListInflater;
	private List<HWListItem> lists;
	private Context mContext;

	public HWListAdapter(Context context) {
		this.noticeListInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setData(List<HWListItem> lists) {
		this.lists = lists;
	}

	public int getCount() {
		return lists.size();
	}

	public HWListItem getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = noticeListInflater.inflate(R.layout.homework_item,
					null);
		}
		LinearLayout noticeImgDay = (LinearLayout) convertView
				.findViewById(R.id.notice_img_day);
		LinearLayout noticeItem = (LinearLayout) convertView
				.findViewById(R.id.notice_item);
		RelativeLayout notice_reply = (RelativeLayout) convertView
				.findViewById(R.id.notice_reply);
		ImageView noticeRole = (ImageView) convertView
				.findViewById(R.id.notice_role);
		TextView noticeText = (TextView) convertView
				.findViewById(R.id.notice_text);
		TextView noticeSubject = (TextView) convertView
				.findViewById(R.id.notice_subject);
		TextView noticeDay = (TextView) convertView
				.findViewById(R.id.notice_day);
		TextView noticeSource = (TextView) convertView
				.findViewById(R.id.notice_source);
		TextView noticePostTime = (TextView) convertView
				.findViewById(R.id.notice_post_time);
		TextView noticeReplys = (TextView) convertView
				.findViewById(R.id.notice_replys);
		ImageView image_no = (ImageView) convertView
				.findViewById(R.id.image_no);
		String text = getItem(position).getRequirement();
		String title = getItem(position).getTitle();
		String role = getItem(position).getRole();
		String source = getItem(position).getRealname();
		String postTime = getItem(position).getAdd_time();
		final String hid = getItem(position).getHid();
		final String course = getItem(position).getCourse();

		// The reply area and image_no are hidden on every bind, so no row shows them.
		notice_reply.setVisibility(View.GONE);
		image_no.setVisibility(View.GONE);
		if (role == null) {
			role = "";
		}

		
		// Clears the icon first, so a recycled row keeps no earlier icon when the role matches
		// none of the four constants. Null roles were already turned into empty strings above, so
		// calling equals on role cannot throw.
		noticeRole.setImageResource(0);

		if (role.equals(INFO.role_School)) {
			noticeRole.setImageResource(R.drawable.icon_role_school);
		} else if (role.equals(INFO.role_Department)) {
			noticeRole.setImageResource(R.drawable.icon_role_department);
		} else if (role.equals(INFO.role_Teacher)) {
			noticeRole.setImageResource(R.drawable.icon_role_class);
		} else if (role.equals(INFO.role_Administrator)) {
			noticeRole.setImageResource(R.drawable.icon_role_administrator);
		}
		// Requirement text longer than 48 characters is cut to its first 48 plus an ellipsis, so
		// 60 characters become 51. The requirement must be non-null for length to work.
		if (text.length() > 48) {
			text = text.substring(0, 48) + "...";
		}
		// Takes the part after the first space and drops the last three characters, so "<date>
		// 08:30:15" gives "08:30". add_time must therefore contain a space and have at least three
		// characters after it.
		String time = postTime.substring(postTime.indexOf(" ") + 1,
				postTime.length() - 3);
		String day1 = "";
		String day2 = "";
		// For row 0, day1 stays empty, so the header shows there whenever the item has a non-empty
		// date part. Later rows compare the date part of the previous item's add_time with their
		// own.
		if (position > 0) {
			String time_tmp = getItem(position - 1).getAdd_time();
			day1 = time_tmp.substring(0, time_tmp.indexOf(" "));
		}
		day2 = postTime.substring(0, postTime.indexOf(" "));
		// The null check lets layouts without a day header use this adapter. Both branches set
		// visibility, so a recycled row never keeps the header state of the item it showed before.
		if (noticeImgDay != null) {
			if (day1.equals(day2)) {
				noticeImgDay.setVisibility(View.GONE);
			} else {
				noticeDay.setText(day2);
				noticeImgDay.setVisibility(View.VISIBLE);
			}
		}
		// Background and text colors are reset on every bind so that recycled rows look the same
		// as freshly inflated ones.
		noticeItem.setBackgroundResource(R.drawable.notice_item_noread_bg);
		noticeText.setTextColor(Color.GRAY);
		noticeReplys.setTextColor(Color.rgb(25, 180, 170));

		text.replaceAll("",
				"<font color='red' size='16sp'></font>");
		noticeSource.setText(source);
	
		// Fake bold draws the source name bold through the text paint, without needing a bold
		// typeface.
		noticeSource.getPaint().setFakeBoldText(true);
		noticePostTime.setText(time);
		noticeText.setText(title + " ");
		noticeSubject.setText(course);

		// hid and course are the final copies taken above, so each click opens the homework of the
		// item the row currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,HomeWorkDetailActivity.class);
				intent.putExtra("hid", hid);
				intent.putExtra("course", course);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return convertView;
	}

}
