package com.aliyun.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): a ListView that shows a
 * {@link PaginationAdapter}, asks it for its first page and for the next one whenever the last
 * row comes into sight, and shows the loading view as a footer while a page is read.
 */
public class PaginationListView extends ListView {

	private PaginationAdapter<?> adapter;
	private android.view.View loadingView;

	public PaginationListView(Context context) {
		this(context, null);
	}

	public PaginationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (adapter != null && adapter.getCount() > 0 && first + visible >= total) {
					adapter.loadNextPage();
				}
			}
		});
	}

	public void setLoadingView(android.view.View loadingView) {
		this.loadingView = loadingView;
	}

	public void setAdapter(PaginationAdapter<?> adapter) {
		if (this.adapter != null) {
			showLoading(this.adapter, false);
			this.adapter.listView = null;
		}
		this.adapter = adapter;
		adapter.listView = this;
		super.setAdapter(adapter);
		adapter.loadNextPage();
	}

	void showLoading(PaginationAdapter<?> from, boolean show) {
		if (loadingView == null || from != adapter) {
			return;
		}
		if (show && getFooterViewsCount() == 0) {
			addFooterView(loadingView, null, false);
		} else if (!show) {
			removeFooterView(loadingView);
		}
	}
}
