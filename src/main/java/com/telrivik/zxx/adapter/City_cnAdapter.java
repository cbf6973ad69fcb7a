/*
 * Adapter over a list of CityListItemEntity rows, such as those CityDBOper returns, showing each
 * row's name in the platform's simple spinner item.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivik.zxx.model.CityListItemEntity;

import java.util.List;

/**
 * Spinner adapter of the address picker: one row per province, city or district, showing its name.
 */
public class City_cnAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, used as passed; changes to it show after notifyDataSetChanged.
	 */
	private List<CityListItemEntity> listDatas;

	public City_cnAdapter(Context context, List<CityListItemEntity> list) {
		mContext = context;
		listDatas = list;
	}

	public int getCount() {
		return listDatas.size();
	}

	public Object getItem(int position) {
		return listDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and the layout's root is a TextView, hence the cast; BaseAdapter's
		// drop-down view falls back to this method.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText(listDatas.get(position).getName());
		return convertView;
	}
}
