/*
 * Binds attendance records to list rows, showing the role icon, name, times, status and
 * description of each. When the app-wide role in INFO is the teacher role, the end-time line is
 * replaced with a count of students who arrived at or left school normally.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.KaoQin;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;
import java.util.List;

public class KaoQinAdapter extends BaseAdapter{ 
	
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list. The adapter keeps the caller's list reference, so
     * changes to that list show after notifyDataSetChanged.
     */
    private List<KaoQin> list=new ArrayList<KaoQin>();
    
	public KaoQinAdapter(Context context,List<KaoQin> kaoqinList) {
		inflater=LayoutInflater.from(context);
		list=kaoqinList;	
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KaoQin getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view=inflater.inflate(R.layout.kaoqin_list_item, null);
		}
		LinearLayout kaoqin_content=(LinearLayout)view.findViewById(R.id.kaoqin_content);
		ImageView kaoqin_role=(ImageView)view.findViewById(R.id.kaoqin_role);
		ImageView kaoqin_icon=(ImageView)view.findViewById(R.id.kaoqin_icon);
		TextView kaoqin_name=(TextView)view.findViewById(R.id.kaoqin_name);
		TextView kaoqin_time=(TextView)view.findViewById(R.id.kaoqin_time);
		TextView kaoqin_text=(TextView)view.findViewById(R.id.kaoqin_text);
		TextView kaoqin_end_time=(TextView)view.findViewById(R.id.kaoqin_end_time);
		TextView kaoqin_address=(TextView)view.findViewById(R.id.kaoqin_address);
		// Each of these strings is tested with equals below, so every one must be non-null.
		String role=getItem(position).role;
		String source=getItem(position).source;
		String time=getItem(position).post_time;
		String text=getItem(position).status_name;
		// end_time also starts as post_time; for teachers it is overwritten below with a head
		// count.
		String end_time=getItem(position).post_time;
		String address=getItem(position).desc;
		final int type=getItem(position).type;
		
		// Role codes are compared with the constants in INFO; the teacher role is shown with the
		// class icon.
		if(role.equals(INFO.role_School)){
			kaoqin_role.setImageResource(R.drawable.icon_role_school);
		}else if(role.equals(INFO.role_Department)){
			kaoqin_role.setImageResource(R.drawable.icon_role_department);
		}else if(role.equals(INFO.role_Teacher)){
			kaoqin_role.setImageResource(R.drawable.icon_role_class);
		}else if(role.equals(INFO.role_Administrator)){
			kaoqin_role.setImageResource(R.drawable.icon_role_administrator);
		}
		
		// An empty value clears the text left by the previously bound row.
		if(!source.equals("")){
			kaoqin_name.setText(source);
		}else{
			kaoqin_name.setText("");
		}
		if(!time.equals("")){
			kaoqin_time.setText(time);
		}else{
			kaoqin_time.setText("");
		}
		if(!text.equals("")){
			kaoqin_text.setText(text);
		}else{
			kaoqin_text.setText("");
		}
		if(!end_time.equals("")){
			kaoqin_end_time.setText(end_time);
		}else{
			kaoqin_end_time.setText("");
		}
		if(!address.equals("")){
			kaoqin_address.setText(address);
		}else{
			kaoqin_address.setText("");
		}
		
		// INFO.user_Role is a static value shared across the app, so every row in one pass takes
		// the same branch.
		if(INFO.user_Role.equals(INFO.role_Teacher)){
			kaoqin_icon.setBackgroundResource(R.drawable.right_in);
			final int peoples=getItem(position).peoples;
			final int peoples_total=getItem(position).peoples_total;
			// Type 1 counts arrivals and any other type counts departures; e.g. type 1 with 30 of
			// 32 gives "正常到校学生: 30人      (共32)".
			if(type==1){
				kaoqin_end_time.setText("正常到校学生: "+peoples+"人      (共"+peoples_total+")");
			}else{
				kaoqin_end_time.setText("正常离校学生: "+peoples+"人      (共"+peoples_total+")");
			}
			
		}
		
		return view;
	}

}
