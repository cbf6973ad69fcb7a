/*
 * Builds one equal-width tab per page from the adapter's titles when setViewPager is called; the
 * tabs are not rebuilt afterwards. A tap moves the pager, and the pager's onPageSelected callback
 * recolors the tabs, so the highlight follows both taps and swipes.
 */
package com.telrivik.zxx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示：每页一个标题（PagerAdapter.getPageTitle），点击切换页面，当前页标题为选中状态
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener already on the pager.
		view.setOnPageChangeListener(this);
		removeAllViews();
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Each pass makes its own final copy, so each tab's click listener sees its own index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(view.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Marks the pager's current page before any swipe or tap happens.
		onPageSelected(view.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			// The first color is for the selected tab, the second for the others.
			tab.setTextColor(i == position ? 0xFF2BA245 : 0xFF666666);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
