/*
 * Narrows XListView to pull-to-refresh. Both constructors drop the footer that XListView adds, and
 * the single-method listener is wrapped into IXListViewListener with an empty onLoadMore.
 * onRefreshComplete collapses the header and writes the current device time under it.
 */
package com.telrivik.zxx.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telrivik.zxx.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表（XListView，去掉底部加载更多）：松开后回调 OnRefreshListener，刷新完调用 onRefreshComplete
 */
public class NoticeListView extends XListView {

	public NoticeListView(Context context) {
		super(context);
		removeFooterView(mFooterView);
	}

	public NoticeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeFooterView(mFooterView);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Replaces any listener set earlier through setXListViewListener.
	 */
	public void setonRefreshListener(final OnRefreshListener refreshListener) {
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshListener.onRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	public void onRefreshComplete() {
		stopRefresh();
		setRefreshTime("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}
