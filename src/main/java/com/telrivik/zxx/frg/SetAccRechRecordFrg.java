/*
 * Fetches the record list with an empty POST to recordsUrl and passes the parsed rows to show.
 * onProcessContentView sets up the list and adapter first. Loading is started by onResume and by
 * setUserVisibleHint, so switching back to the tab fetches again. Subclasses change the layout,
 * view setup, URL and show to list other records with the same flow.
 */
package com.telrivik.zxx.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.AccRechRecordItemAdt;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.model.AccRechRecord;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 充值记录: the account's recharges, fetched each time the tab is shown. SetAccOrderRecordFrg lists
 * the spending the same way.
 */
public class SetAccRechRecordFrg extends BaseFragment implements HttpTaskListener {
	private ListView lst_rech_record;
	private AccRechRecordItemAdt mAdt;

	public static SetAccRechRecordFrg newInstance(int position) {
		return new SetAccRechRecordFrg();
	}

	@Override
	protected int onInitLoadContentView() {
		return R.layout.set_acc_rech_record_frg;
	}

	@Override
	protected void onProcessContentView(View v) {
		lst_rech_record = (ListView) v.findViewById(R.id.lst_rech_record);
		mAdt = new AccRechRecordItemAdt(getActivity());
	}

	@Override
	protected void onInitFragment(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers the first display and a return from another screen.
		getRecords();
	}

	/** The pager keeps the neighbouring tab resumed, so a tab reloads each time it is shown. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isResumed stops a hint that arrives before the fragment is resumed from loading;
		// onResume handles that case.
		if (isVisibleToUser && isResumed()) {
			getRecords();
		}
	}

	private void getRecords() {
		// Task id 1 reaches the callbacks, which do not use it.
		new HttpClientPost(1, this, new ArrayList<NameValuePair>()).execute(recordsUrl());
	}

	protected String recordsUrl() {
		return INFO.url_recharge_list;
	}

	@Override
	public void onSuccess(int id, String result) {
		show(RestServiceJson.getRechRecordLst(result).getList());
	}

	protected void show(List<AccRechRecord> list) {
		mAdt.setData(list);
		// Resetting the adapter makes the list redraw with the new data.
		lst_rech_record.setAdapter(mAdt);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// Any failure, including an HTTP error code, shows the same toast and leaves the last list
		// in place.
		showToast("网络有点问题哦，再试试看！");
	}

	@Override
	public void onPreUIProcess(int id) {
	}
}
