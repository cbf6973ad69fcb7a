package com.telrivik.zxx.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.AccOrderRecordItemAdt;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.model.AccRechRecordLst;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 消费记录: what was paid from the account, fetched on every resume.
 */
public class SetAccOrderRecordFrg extends BaseFragment implements HttpTaskListener {
	private ListView lst_order_record;
	private AccOrderRecordItemAdt mAdt;

	public static SetAccOrderRecordFrg newInstance(int position) {
		SetAccOrderRecordFrg fragment = new SetAccOrderRecordFrg();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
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
	protected void onInitFragment(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		getRecords();
	}

	/** The pager keeps the neighbouring tab resumed, so a tab reloads each time it is shown. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed()) {
			getRecords();
		}
	}

	private void getRecords() {
		new HttpClientPost(1, this, new ArrayList<NameValuePair>()).execute(INFO.url_consume_list);
	}

	@Override
	public void onSuccess(int id, String result) {
		AccRechRecordLst lst = RestServiceJson.getRechRecordLst(result);
		mAdt.setData(lst.getList());
		lst_order_record.setAdapter(mAdt);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		showToast("网络有点问题哦，再试试看！");
	}

	@Override
	public void onPreUIProcess(int id) {
	}
}
