/*
 * A ListView with a pull-down header and a tap-to-load footer, both added once in init.
 * onTouchEvent grows the header while the list is at the top. Releasing past the threshold sets
 * mPullRefreshing and calls onRefresh, and the header stays open until the owner calls
 * stopRefresh. A footer tap sets mPullLoading and calls onLoadMore, and loading lasts until
 * stopLoadMore. Each flag blocks a second request while one is running, and both actions need a
 * listener.
 */
package com.telrivik.zxx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrivik.classmate.R;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class XListView extends ListView {

	/**
	 * In dp: the pull needed to trigger a refresh and the header height held during it. It is
	 * multiplied by the screen density before use.
	 */
	private static final int REFRESH_HEIGHT = 60;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	protected View mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;

	private IXListViewListener mListener;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * The raw Y of the finger at ACTION_DOWN; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// Height 0 hides the header content until a pull starts.
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling hides the footer content; enabling does not show it, which only showFooter
		// does.
		if (!enable) {
			goneFooter();
		}
	}

	public void showFooter() {
		if (mEnablePullLoad) {
			mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.VISIBLE);
		}
	}

	public void goneFooter() {
		mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (mPullLoading || mListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		mListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, and a height of 0 also sets GONE so the header takes no
		// space.
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		mHeaderContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float density = getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				// Covers a move whose down event this view did not see.
				mLastY = ev.getRawY();
			}
			// mLastY is not updated on move, so this is the total pull distance from the down
			// point.
			float deltaY = ev.getRawY() - mLastY;
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && deltaY > 0) {
				// The header grows by half the pull; at density 2 the threshold is 120 px, reached
				// after 240 px of finger travel.
				setHeaderHeight((int) (deltaY / 2));
				mHeaderHint.setText(deltaY / 2 > REFRESH_HEIGHT * density
						? "松开刷新数据" : "下拉刷新");
			}
			break;
		// Any other action, such as up or cancel, ends the gesture.
		default:
			if (!mPullRefreshing && mHeaderContent.getVisibility() == View.VISIBLE) {
				// Without a listener, a pull past the threshold simply collapses.
				if (mHeaderContent.getLayoutParams().height > REFRESH_HEIGHT * density && mListener != null) {
					mPullRefreshing = true;
					setHeaderHeight((int) (REFRESH_HEIGHT * density));
					mHeaderHint.setText("正在加载...");
					mHeaderProgress.setVisibility(View.VISIBLE);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			mLastY = -1;
			break;
		}
		// Events are always passed on, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
