/*
 * Pager adapter over the ordering day fragments, served in list order.
 */
package com.telrivik.zxx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrivik.zxx.frg.ReciBaseFrg;

import java.util.ArrayList;

/**
 * 订餐七天页面的适配器。
 */
public class LifeOrderFrgPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<ReciBaseFrg> fragmentsList;

	public LifeOrderFrgPagerAdapter(FragmentManager fm, ArrayList<ReciBaseFrg> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when a position has no fragment in the manager yet;
		// later visits reattach the existing one with its state.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
