/*
 * Shows a list of Food items for ordering, each with a description, a price and an icon. The
 * icon's picture depends on the food's type and whether it is selected. Callers set the list with
 * setData, which must happen before the list view asks for a count. After changing items, such as
 * an isSel flag, they call refreshData to redraw.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Food;

import java.util.ArrayList;

public class LifeOrderFrgItemAdt extends BaseAdapter {

	private Context mContext;
	private ArrayList<Food> listDatas;

	public void setData(ArrayList<Food> listDatas) {
		this.listDatas = listDatas;
	}

	public void refreshData() {
		notifyDataSetChanged();
	}

	public LifeOrderFrgItemAdt(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return listDatas.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is stored as the view's tag, which spares findViewById calls when a recycled
		// row is bound again.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.life_order_list_item, null);
			holder.food_img_icon = (Button) convertView.findViewById(R.id.food_img_icon);
			holder.food_content = (TextView) convertView.findViewById(R.id.food_content);
			holder.food_price = (TextView) convertView.findViewById(R.id.food_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Food food = listDatas.get(position);
		holder.food_content.setText(food.getDescript());
		// The price is appended after the yuan sign, e.g. a price "12" shows "￥12".
		holder.food_price.setText("￥" + food.getPrice());
		
		String type = food.getType();
		// Types "1" to "4" each map to a plain and a highlighted drawable, and isSel picks which
		// one is used.
		if(type.equals("1")){
			if(food.isSel){
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_hov_zf);
			}else{
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_zf);
			}
		}else if(type.equals("2")){
			if(food.isSel){
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_hov_zhf);
			}else{
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_zhf);
			}
		}else if(type.equals("3")){
			if(food.isSel){
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_hov_wd);
			}else{
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_wd);
			}
		}else if(type.equals("4")){
			if(food.isSel){
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_hov_wf);
			}else{
				holder.food_img_icon.setBackgroundResource(R.drawable.cp_wf);
			}
		}
		return convertView;
	}
	class ViewHolder {
		private Button food_img_icon;
		private TextView food_content;
		private TextView food_price;
	}

}
