/*
 * Draws one ImageView per page of a ViewPager whose adapter implements IconPagerAdapter, and keeps
 * the selected icon matching the pager. The indicator sets itself as the pager's listener and
 * forwards each scroll callback to a listener set through setOnPageChangeListener. setViewPager
 * must come before setCurrentItem or notifyDataSetChanged, since both read mViewPager.
 */
package com.telrivik.zxx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 页面指示：每页一个图标（IconPagerAdapter.getIconResId），当前页的图标为选中状态
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Kept across rebuilds so notifyDataSetChanged can restore the selection.
	 */
	private int mSelectedIndex;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager; other code that needs page callbacks
		// registers through this indicator.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			// Exactly one child is marked selected; an index outside the children leaves none
			// selected.
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		// Throws ClassCastException if the pager's adapter does not implement IconPagerAdapter.
		IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
		// Converts 4 dp to pixels, for example 8 px at density 2.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView view = new ImageView(getContext());
			view.setPadding(padding, padding, padding, padding);
			view.setImageResource(adapter.getIconResId(i));
			addView(view);
		}
		// Clamps the old selection after pages are removed: index 4 with 3 pages becomes 2.
		setCurrentItem(Math.min(mSelectedIndex, adapter.getCount() - 1));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the icons first, then tells the outside listener.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
