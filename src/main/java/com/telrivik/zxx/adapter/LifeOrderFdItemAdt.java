/*
 * Adapter over a list of maps, one per day, showing the day's label and its price with two
 * decimals behind a yuan sign. setData swaps in the caller's list without notifying, so the caller
 * must refresh the view.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivik.classmate.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表：每天一行，"day" 为星期，"money" 为当天餐费。
 */
public class LifeOrderFdItemAdt extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, Object>> listDatas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Two fixed decimals and at least one integer digit: 12.5 gives 12.50 and 0.3 gives 0.30.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

	public LifeOrderFdItemAdt(Context context) {
		mContext = context;
	}

	public void setData(List<HashMap<String, Object>> listDatas) {
		this.listDatas = listDatas;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.life_sel_order_food_list_item, null);
		}
		TextView food_which_day = (TextView) convertView.findViewById(R.id.food_which_day);
		TextView tv_food_money = (TextView) convertView.findViewById(R.id.tv_food_money);
		// Both keys must be present, and "money" must be a Number, since DecimalFormat rejects
		// other objects with IllegalArgumentException.
		food_which_day.setText(listDatas.get(position).get("day").toString());
		tv_food_money.setText("￥" + decimalFormat.format(listDatas.get(position).get("money")));
		return convertView;
	}
}
