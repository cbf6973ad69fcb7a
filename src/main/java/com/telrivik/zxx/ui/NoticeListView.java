package com.telrivik.zxx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrivik.classmate.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：第一行是刷新表头，松开后回调 OnRefreshListener，刷新完调用 onRefreshComplete
 */
public class NoticeListView extends ListView {

	private static final int REFRESH_HEIGHT = 60;

	private View headContent;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ProgressBar progressBar;
	private OnRefreshListener refreshListener;
	private boolean isRefreshing;
	private float startY = -1;

	public NoticeListView(Context context) {
		super(context);
		init(context);
	}

	public NoticeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View headView = LayoutInflater.from(context).inflate(R.layout.head_refresh, null);
		headContent = headView.findViewById(R.id.head_contentLayout);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		setHeadHeight(0);
		addHeaderView(headView, null, false);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		progressBar.setVisibility(View.GONE);
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setHeadHeight(0);
	}

	private void setHeadHeight(int height) {
		headContent.getLayoutParams().height = Math.max(height, 0);
		headContent.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		headContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float density = getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0) {
				startY = event.getRawY();
			}
			float deltaY = event.getRawY() - startY;
			if (!isRefreshing && getFirstVisiblePosition() == 0 && deltaY > 0) {
				setHeadHeight((int) (deltaY / 2));
				tipsTextView.setText(deltaY / 2 > REFRESH_HEIGHT * density ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			if (!isRefreshing && headContent.getVisibility() == View.VISIBLE) {
				if (headContent.getLayoutParams().height > REFRESH_HEIGHT * density && refreshListener != null) {
					isRefreshing = true;
					setHeadHeight((int) (REFRESH_HEIGHT * density));
					tipsTextView.setText("正在刷新...");
					progressBar.setVisibility(View.VISIBLE);
					refreshListener.onRefresh();
				} else {
					setHeadHeight(0);
				}
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
