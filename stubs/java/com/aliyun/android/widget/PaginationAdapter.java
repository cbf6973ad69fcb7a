package com.aliyun.android.widget;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.model.query.OSSQuery;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): a list adapter that reads its query
 * page by page on a background thread and adds each page on the main thread.
 */
public abstract class PaginationAdapter<T> extends BaseAdapter {

	private final OSSQuery<T> query;
	private final List<T> items = new ArrayList<T>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loading;
	private boolean finished;
	PaginationListView listView;

	public PaginationAdapter(OSSQuery<T> query) {
		this.query = query;
	}

	public abstract View getPaginationView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getPaginationView(position, convertView, parent);
	}

	/** Reads the next page unless one is being read or the query is done. */
	void loadNextPage() {
		if (loading || finished) {
			return;
		}
		loading = true;
		showLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T> page;
				try {
					page = query.nextPage();
				} catch (OSSException e) {
					e.printStackTrace();
					page = null;
				}
				final List<T> result = page;
				handler.post(new Runnable() {
					@Override
					public void run() {
						loading = false;
						if (result == null || result.isEmpty()) {
							finished = true;
						} else {
							items.addAll(result);
						}
						showLoading(false);
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private void showLoading(boolean show) {
		if (listView != null && listView.getAdapter() != null) {
			listView.showLoading(this, show);
		}
	}
}
