/*
 * Reuses the parent's loading, which runs on resume and whenever the tab becomes visible, but
 * supplies its own layout, adapter and URL, INFO.url_consume_list. onProcessContentView and show
 * are both overridden, so this class's own ListView and adapter receive the results.
 */
package com.telrivik.zxx.frg;

import android.view.View;
import android.widget.ListView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.AccOrderRecordItemAdt;
import com.telrivik.zxx.model.AccRechRecord;
import com.telrivik.zxx.util.INFO;

import java.util.List;

/**
 * 消费记录: what was paid from the account, listed like the recharges.
 */
public class SetAccOrderRecordFrg extends SetAccRechRecordFrg {
	private ListView lst_order_record;
	private AccOrderRecordItemAdt mAdt;

	public static SetAccOrderRecordFrg newInstance(int position) {
		return new SetAccOrderRecordFrg();
	}

	@Override
	protected int onInitLoadContentView() {
		return R.layout.set_acc_order_record_frg;
	}

	@Override
	protected void onProcessContentView(View v) {
		lst_order_record = (ListView) v.findViewById(R.id.lst_order_record);
		mAdt = new AccOrderRecordItemAdt(getActivity());
	}

	@Override
	protected String recordsUrl() {
		return INFO.url_consume_list;
	}

	@Override
	protected void show(List<AccRechRecord> list) {
		mAdt.setData(list);
		// Setting the adapter again after setData redraws the list from the new rows.
		lst_order_record.setAdapter(mAdt);
	}
}
