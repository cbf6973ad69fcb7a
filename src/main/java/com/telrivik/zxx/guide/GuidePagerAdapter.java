/*
 * Feeds the guide ViewPager one GuideFragment per drawable id in the list, and tells each fragment
 * its position and the total count so it knows whether it is the last page.
 */
package com.telrivik.zxx.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrivik.classmate.R;
import com.telrivik.zxx.widget.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {
	
	private List<Integer> guideList = new ArrayList<Integer>();
	private List<GuideFragment> mPromotionFragmentList;
	
	public GuidePagerAdapter(FragmentManager fm, List<Integer> guideList) {
		super(fm);
		this.guideList = guideList;
		mPromotionFragmentList = new ArrayList<GuideFragment>();

	}
	
	@Override
	public Fragment getItem(int position) {
		// Example: for a five-item list, position 4 gets index 4 and size 5.
		GuideFragment fm = GuideFragment.newInstance(position, guideList.get(position), guideList.size());		
		mPromotionFragmentList.add(fm);
		return fm;
	}

	@Override
	public int getCount() {
		return guideList.size();
	}

	@Override
	public int getIconResId(int index) {
		// Every index gets the same indicator resource.
		return R.xml.promotion_pager_indicator;
	}	
}
