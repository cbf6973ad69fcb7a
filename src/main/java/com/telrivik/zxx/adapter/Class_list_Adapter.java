/*
 * List adapter showing each class's cname in R.layout.class_list_item; getItem returns the Clas
 * itself, so a click handler can read the chosen class.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Clas;

import java.util.ArrayList;

/**
 * The classes whose network drive a teacher can open, one row each.
 */
public class Class_list_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Used as passed, so edits by the caller need notifyDataSetChanged.
	 */
	private ArrayList<Clas> list;

	public Class_list_Adapter(Context context, ArrayList<Clas> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Clas getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the item root's layout_ attributes are ignored;
			// recycled views are reused as they are.
			convertView = inflater.inflate(R.layout.class_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.sky_class_list)).setText(getItem(position).cname);
		return convertView;
	}
}
