/*
 * Feeds a list view with recharge records, one row per record showing its description, total fee
 * and time. The caller hands a list to setData and then calls refreshData so the view redraws. The
 * adapter keeps that list by reference rather than copying it, and it reuses rows through a
 * ViewHolder stored in each row's tag.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.AccRechRecord;

import java.util.List;

public class AccOrderRecordItemAdt extends BaseAdapter {

	private Context mContext;
	private List<AccRechRecord> listDatas;

	public AccOrderRecordItemAdt(Context context) {
		mContext = context;

	}

	/**
	 * Must be called before the list view asks for a count, because getCount reads this list
	 * without a null check.
	 */
	public void setData(List<AccRechRecord> list) {
		listDatas = list;
	}

	public void refreshData() {
		this.notifyDataSetChanged();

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

	/**
	 * Inflates the row layout only when no recycled view is offered; otherwise it takes the
	 * TextViews cached in the tag. All three setText calls below run on every bind, so a reused
	 * row never keeps an earlier record's values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.set_acc_order_record_item, null);
			holder.order_name = (TextView) convertView
					.findViewById(R.id.order_name);
			holder.rech_money = (TextView) convertView
					.findViewById(R.id.rech_money);
			holder.rech_date = (TextView) convertView
					.findViewById(R.id.rech_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccRechRecord accRechRecord = listDatas.get(position);
		holder.order_name.setText(accRechRecord.getDesc());
		holder.rech_money.setText(accRechRecord.getTotal_fee());
		holder.rech_date.setText(accRechRecord.getTime());
		return convertView;
	}

	class ViewHolder {
		private TextView order_name, rech_money, rech_date;
	}

}
