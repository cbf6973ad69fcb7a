/*
 * Adapter for the inner course list of one schedule block: each ScheduleCourse becomes a row with
 * its title and up to four optional sections (plan, attachments, zattach names, reading list), and
 * tapping the row opens ScheduleDetailAct. ScheduleFrgAdt keeps one of these per outer row and
 * feeds it through setData. Rows are recycled through a ViewHolder tag, so every field is
 * rewritten on each bind.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.ScheduleCourse;
import com.telrivik.zxx.screen.study.ScheduleDetailAct;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScheduleChildAdt extends BaseAdapter {

	private Context mContext;
	private List<ScheduleCourse> listDatas;
	
	public ScheduleChildAdt(Context mContext){
		this.mContext = mContext;
		// Starts with an empty list so getCount returns 0 before setData is called.
		this.listDatas = new ArrayList<ScheduleCourse>();
	}
	
	/**
	 * Replaces the list reference without copying or notifying; refreshData, or setting the
	 * adapter on a ListView again, is needed for the change to show.
	 */
	public void setData(List<ScheduleCourse> listDatas){
		this.listDatas = listDatas;
	}
	
	public void refreshData(){
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, so a ListView holding this adapter renders nothing rather
		// than failing in getCount.
		return listDatas != null && listDatas.size() > 0 ? listDatas.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.study_schedule_list_inner_list_item, null);
			holder.ll_tal = (LinearLayout) convertView.findViewById(R.id.ll_tal);
			holder.calss_name = (TextView) convertView.findViewById(R.id.calss_name);
			holder.rel_class_plan = (RelativeLayout) convertView.findViewById(R.id.rel_class_plan);
			holder.class_plan_name = (TextView) convertView.findViewById(R.id.class_plan_name);
			holder.rel_class_attach_name = (RelativeLayout) convertView.findViewById(R.id.rel_class_attach_name);
			holder.class_attach_name_down  = (TextView) convertView.findViewById(R.id.class_attach_name_down);
			holder.rel_class_zattach_name = (RelativeLayout) convertView.findViewById(R.id.rel_class_zattach_name);
			holder.class_zattach_name = (TextView) convertView.findViewById(R.id.class_zattach_name);
			holder.rel_class_readbook = (RelativeLayout) convertView.findViewById(R.id.rel_class_readbook);
			holder.class_readbook_name = (TextView) convertView.findViewById(R.id.class_readbook_name);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ScheduleCourse course = listDatas.get(position);
		// Blank titles still clear the text, since a recycled row would otherwise keep the
		// previous course's title.
		if(!StringUtil.isBlank(course.getTitle())){
			holder.calss_name.setText(course.getTitle());
		} else {
			holder.calss_name.setText("");
		}
		
		List<String> planTitle = course.getPaln();
		// Each of the four sections follows the same rule: shown with its strings joined by
		// StringUtil.getJoin4List when the list has entries, hidden with GONE when it is null or
		// empty. Both branches set visibility so a recycled row does not keep a section from an
		// earlier course.
		if(planTitle != null && planTitle.size() > 0){
			holder.rel_class_plan.setVisibility(View.VISIBLE);
			String str = StringUtil.getJoin4List(planTitle);
			holder.class_plan_name.setText(str);
		}else {
			holder.rel_class_plan.setVisibility(View.GONE);
		}
		
		List<String> lstAttachName = course.getAttach_name();
		if(lstAttachName != null && lstAttachName.size()>0){
			holder.rel_class_attach_name.setVisibility(View.VISIBLE);
			
			String str = StringUtil.getJoin4List(lstAttachName);
			holder.class_attach_name_down.setText(str);
		}else {
			holder.rel_class_attach_name.setVisibility(View.GONE);
		}
		
		List<String> lstzattachName = course.getZattach_name();
		if(lstzattachName != null && lstzattachName.size()>0){
			holder.rel_class_zattach_name.setVisibility(View.VISIBLE);
			
			String str = StringUtil.getJoin4List(lstzattachName);
			holder.class_zattach_name.setText(str);
		}else {
			holder.rel_class_zattach_name.setVisibility(View.GONE);
		}
		
		List<String> lstreadbook = course.getReadbook();
		if(lstreadbook != null && lstreadbook.size()>0){
			holder.rel_class_readbook.setVisibility(View.VISIBLE);
			
			String str = StringUtil.getJoin4List(lstreadbook);
			holder.class_readbook_name.setText(str);
		}else {
			holder.rel_class_readbook.setVisibility(View.GONE);
		}
		// A new listener is set on every bind and captures this position's course, so a recycled
		// row opens the course it currently shows; the detail screen receives "id" and "title"
		// extras.
		holder.ll_tal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ScheduleDetailAct.class);
				i.putExtra("id", course.getId());
				i.putExtra("title", course.getTitle());
				mContext.startActivity(i);			
			}
		});

		return convertView;
	}
	
	/**
	 * Holds the looked-up views of one inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		
		private LinearLayout ll_tal;
		private TextView calss_name;
		private RelativeLayout rel_class_plan;
		private TextView class_plan_name;
		private RelativeLayout rel_class_attach_name;
		private TextView class_attach_name_down;
		private RelativeLayout rel_class_zattach_name;
		private TextView class_zattach_name;
		private RelativeLayout rel_class_readbook;
		private TextView class_readbook_name;
	}

}
