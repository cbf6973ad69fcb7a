/*
 * Shows homework questions grouped by type in an expandable list. Group headers display each group
 * object's toString, and children come from a parallel list of lists where child.get(g) holds the
 * questions of group g. Each child row shows the question number, its title and a status image
 * chosen from the question type and its is_right code. Tapping a row opens
 * HomeWorkQuesDoneActivity with that question's hqid. setGroupData and setChildrenData must both
 * be called, with matching sizes, before the list is displayed.
 */
package com.telrivik.zxx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.HWDetailQuestion4Type;
import com.telrivik.zxx.screen.study.HomeWorkQuesDoneActivity;

import java.util.List;

public class HWDetailExpAdt extends BaseExpandableListAdapter {

	private Context mContext;
	private List<Object> group;
	private List<List<HWDetailQuestion4Type>> child;
	int max = 0;

	public HWDetailExpAdt(Context context) {
		mContext = context;
	}

	public void setGroupData(List<Object> list) {
		this.group = list;
	}

	/**
	 * Logs the whole nested list, so a null argument throws NullPointerException here rather than
	 * later in getChildrenCount.
	 */
	public void setChildrenData(List<List<HWDetailQuestion4Type>> list) {
		this.child = list;
		Log.d("van", list.toString());
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.study_hw_detail_group, null);
		}
		TextView txt_type = (TextView) convertView.findViewById(R.id.txt_type);
		txt_type.setText(group.get(groupPosition).toString());
		return convertView;
	}

	/**
	 * Indexes child by group position, so child needs at least as many entries as group. A shorter
	 * list throws IndexOutOfBoundsException as soon as counts are requested for the missing
	 * groups.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions and change whenever the data is replaced; returning false tells the
	 * list not to rely on them.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.study_hw_detail_child, null);
		}
		TextView txt_top_num = (TextView) convertView
				.findViewById(R.id.txt_top_num);
		TextView txt_top_content = (TextView) convertView
				.findViewById(R.id.txt_top_content);
		ImageView img_r_r = (ImageView) convertView.findViewById(R.id.img_r_r);

		int titleNum = child.get(groupPosition).get(childPosition).getTitleNUm();
		txt_top_num.setText(titleNum + "");
		txt_top_content.setText(child.get(groupPosition).get(childPosition)
				.getTitle());

		// 图片赋值
		int is_r = child.get(groupPosition).get(childPosition).getIs_right();
		// Questions of type "4" use a graded set: codes 0 and 1 both show the done image, 2 shows
		// the bad image, 3 shows the good image, and any other code falls back to a plain
		// background color. Other types know only 1 (the right image) and 0 (the wrong image).
		// getType must be non-null, since equals is called on it.
		if (child.get(groupPosition).get(childPosition).getType().equals("4")) {
			if(is_r == 1){
				img_r_r.setBackgroundResource(R.drawable.homework_list_done);
			}else if(is_r == 0){
				img_r_r.setBackgroundResource(R.drawable.homework_list_done);				
			}else if(is_r == 2){
				img_r_r.setBackgroundResource(R.drawable.hw_list_bad);			
			}else if(is_r == 3){
				img_r_r.setBackgroundResource(R.drawable.hw_list_good);				
			}else
				img_r_r.setBackgroundResource(R.color.norw_bg_color);

		} else {
			if (is_r == 1) {
				img_r_r.setBackgroundResource(R.drawable.hmlist_right);			
			}else if(is_r == 0){
				img_r_r.setBackgroundResource(R.drawable.hmlist_wrong);
			} 
			else
				img_r_r.setBackgroundResource(R.color.norw_bg_color);
		}
		// Captured as final so the click listener can read it. The listener is replaced on every
		// bind, so a recycled row opens the question it currently shows.
		final String hqid = child.get(groupPosition).get(childPosition)
				.getHqid();

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						HomeWorkQuesDoneActivity.class);
				intent.putExtra("hqid", hqid);
				// The cast requires the constructor's context to be an Activity. The slide
				// animation is applied straight after startActivity, which is when
				// overridePendingTransition takes effect for that launch.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		return convertView;
	}

	/**
	 * Children report themselves as not selectable; clicks reach the row through the listener set
	 * in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
