/*
 * Pager adapter that hands the view pager the given day fragments by position.
 */
package com.telrivik.zxx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrivik.zxx.frg.ReciBaseFrg;

import java.util.ArrayList;

/**
 * 课程表的七个日页，按列表顺序排列。
 */
public class StudyScheduleFrgPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<ReciBaseFrg> fragments;

	public StudyScheduleFrgPagerAdapter(FragmentManager fm, ArrayList<ReciBaseFrg> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only for a position not yet added to the fragment manager; afterwards the pager
		// reattaches that fragment, keeping its state.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
