/*
 * Adapter for the outer schedule list: each entry is a map describing one morning or afternoon
 * block, shown as a time heading above a nested ListView of its courses. Each outer row keeps its
 * own ScheduleChildAdt in its ViewHolder, so a recycled row reuses that inner adapter with new
 * data.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.ScheduleCourse;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleFrgAdt extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, Object>>  listDatas;
	
	public ScheduleFrgAdt(Context mContext){
		this.mContext = mContext;
		this.listDatas = new ArrayList<HashMap<String,Object>>();
	}
	
	public void setData(List<HashMap<String, Object>> listDatas){
		this.listDatas = listDatas;
	}
	
	public void refreshData(){
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDatas.size();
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
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.study_schedule_list_mian_item, null);
			holder.class_time = (TextView) convertView.findViewById(R.id.class_time);
			holder.mListView = (ListView) convertView.findViewById(R.id.lst_inner_lst_class);
			holder.childAdt = new ScheduleChildAdt(mContext);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each map must carry "amOrpm", "fatherTtile" and "childData"; a missing "amOrpm" or
		// "fatherTtile" throws on toString. "1" selects the morning label and any other value the
		// afternoon one.
		String amOrPm = listDatas.get(position).get("amOrpm").toString();
		if(amOrPm.equals("1")){
			holder.class_time.setText("早上"+listDatas.get(position).get("fatherTtile").toString()+"上课");
		} else {
			holder.class_time.setText("下午"+listDatas.get(position).get("fatherTtile").toString()+"上课");
		}	
		List<ScheduleCourse> courses = (List<ScheduleCourse>) listDatas.get(position).get("childData");
		if(courses != null && courses.size() >0){
			holder.childAdt.setData(courses);
			holder.mListView.setAdapter(holder.childAdt);
			// The nested ListView's height is recomputed from its children so that all courses
			// show inside the outer row.
			UIUtil.changeListViewHeightBasedOnChildren(holder.mListView);
		}else {
			// With no courses the inner list is cleared and a toast appears on every bind, so
			// scrolling the row back into view shows the toast again.
			holder.mListView.setAdapter(null);
			if(amOrPm.equals("1")) {
				UIUtil.showToasts(mContext, "早上暂无具体课程");
			}else {
				UIUtil.showToasts(mContext, "下午暂无具体课程");
			}
		}

		return convertView;
	}
	
	class ViewHolder {
		private TextView class_time;
		private ListView mListView;
		private ScheduleChildAdt childAdt;
	}

}
