/*
 * Feeds a list view with recharge records, but each row shows the total fee, the paid fee and the
 * time. Data arrives through setData, which swaps the list by reference, and appears after
 * refreshData triggers notifyDataSetChanged.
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

public class AccRechRecordItemAdt extends BaseAdapter {

	private Context mContext;
	private List<AccRechRecord> listDatas;

	public AccRechRecordItemAdt(Context context) {
		mContext = context;

	}

	/**
	 * Must run before the adapter is attached, because getCount reads this list directly and
	 * throws NullPointerException if it is still null.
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
	 * Reuses row views through the ViewHolder stored with setTag. All three fields are set on
	 * every call, so a recycled row never shows values from a previous record.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.set_acc_rech_record_item,null);
			holder.rech_actual_money = (TextView) convertView
					.findViewById(R.id.rech_actual_money);
			holder.rech_money = (TextView) convertView
					.findViewById(R.id.rech_money);
			holder.rech_date = (TextView) convertView
					.findViewById(R.id.rech_date);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AccRechRecord AccRechRecord = listDatas.get(position);
		holder.rech_actual_money.setText(AccRechRecord
				.getTotal_fee());
		holder.rech_money.setText(AccRechRecord
				.getPaid_fee());
		holder.rech_date.setText(AccRechRecord
				.getTime());
		return convertView;
	}
	class ViewHolder {
		private TextView rech_actual_money,rech_money, rech_date;
	}
	
}
