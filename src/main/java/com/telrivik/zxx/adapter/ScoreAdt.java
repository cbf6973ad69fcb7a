/*
 * Expandable list of scores: groups are subject names, and each group's children are ScoreItem
 * rows showing time, title, teacher remark, score and an optional image. group and child are
 * parallel lists, so child.get(i) must hold the items for group.get(i). Both setters must be
 * called before the list is shown, because the count methods read the lists without null checks.
 * Images load through xUtils BitmapUtils, and items without an image show a camera placeholder
 * instead.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.model.ScoreItem;
import com.telrivik.zxx.util.StringUtil;

import java.util.List;

public class ScoreAdt extends BaseExpandableListAdapter {

	

	private List<String> group;
	/**
	 * Holds one inner list per group, in the same order as group; with two subjects, for example,
	 * child must hold two lists, which may be empty.
	 */
	private List<List<ScoreItem>> child;
	
	private Context context;
	private BitmapUtils bitmapUtils;
	
	public ScoreAdt(Context context) {
		super();
		this.context = context;
		// One BitmapUtils instance, created with the context, loads the image of every child row.
		bitmapUtils = new BitmapUtils(context);
	}

	public void setGroupData(List<String> group) {
		this.group = group;
	}
	
	public void setChildrenData(List<List<ScoreItem>> child) {
		this.child = child;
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.score_group_item, null);
			holder = new ViewHolder();
			
			holder.txt_group_subject = (TextView) convertView.findViewById(R.id.txt_group_subject);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}	
		
		holder.txt_group_subject.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return  child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only child positions and are not unique across groups, and hasStableIds reports
		// false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.score_child_item, null);
			holder = new ViewHolder();
			
			holder.txt_child_time = (TextView) convertView.findViewById(R.id.txt_child_time);
			holder.txt_child_title = (TextView) convertView.findViewById(R.id.txt_child_title);
			holder.txt_child_tech_remark = (TextView) convertView.findViewById(R.id.txt_child_tech_remark);
			holder.txt_child_score = (TextView) convertView.findViewById(R.id.txt_child_score);
			holder.img_child_score_camera = (ImageView)convertView.findViewById(R.id.img_child_score_camera);
			holder.img_child_score = (ImageView)convertView.findViewById(R.id.img_child_score);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ScoreItem item = child.get(groupPosition).get(childPosition);
		
		holder.txt_child_time.setText(item.getTime());
		holder.txt_child_title.setText(item.getTitle());
		holder.txt_child_tech_remark.setText(item.getComment());
		holder.txt_child_score.setText(item.getScore());
		
		// Both image views are toggled in each branch because the row may be recycled from an item
		// of the other kind; a blank img shows the camera placeholder, otherwise BitmapUtils
		// displays item.getImg() in img_child_score.
		if(StringUtil.isBlank(item.getImg())){
			holder.img_child_score_camera.setVisibility(View.VISIBLE);
			holder.img_child_score.setVisibility(View.GONE);
		}else {
			Log.d("van", item.getImg());
			holder.img_child_score_camera.setVisibility(View.GONE);
			holder.img_child_score.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.img_child_score, item.getImg());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events from the ExpandableListView.
		return true;
	}
	
	/**
	 * Shared by group and child rows: a group row fills only txt_group_subject, and a child row
	 * fills only the child fields.
	 */
	class ViewHolder {
		private TextView txt_group_subject;
		
		private TextView txt_child_time;
		private TextView txt_child_title;
		private TextView txt_child_tech_remark;
		private TextView txt_child_score;
		private ImageView img_child_score_camera;
		private ImageView img_child_score;
	}
}
