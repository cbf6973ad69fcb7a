/*
 * Acts as a ViewPager adapter whose page count comes from the list given to setView, with zero
 * pages until that list is set. instantiateItem adds the view from getVi to the container and
 * returns that same view as the page key. isViewFromObject matches that key by identity, and
 * destroyItem removes the view for the position.
 */
package com.telrivik.zxx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivik.zxx.screen.study.HomeWorkQuesDoneActivity;

import java.util.List;

public class HWAdapter extends PagerAdapter {
	View convertView;
	ViewHolder holder = null;
	HomeWorkQuesDoneActivity mContext;
	List<Integer> viewItems;

	public HWAdapter(HomeWorkQuesDoneActivity context) {
		this.mContext = context;
	}

	public void setView(List<Integer> viewItems) {
		this.viewItems = viewItems;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(getVi(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		holder = new ViewHolder();
		convertView = getVi(position);
		container.addView(convertView);
		return convertView;
	}

	private View getVi(int pos) {
		return null;
	}

	@Override
	public int getCount() {
		// The null check lets the pager be attached before setView has been called.
		return viewItems == null ? 0 : viewItems.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	class ViewHolder {
		TextView txt_child_title;
		ListView listView;
		TextView question, answer;
	}
}
