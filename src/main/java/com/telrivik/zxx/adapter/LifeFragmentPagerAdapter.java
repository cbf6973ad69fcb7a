/*
 * Pager adapter that serves fragments, by position, from a list given at construction.
 */
package com.telrivik.zxx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telrivik.zxx.frg.ReciBaseFrg;

import java.util.ArrayList;

/**
 * 食谱七天页面的适配器。切换本周/下周时会换上新的适配器和新的页面，
 * 所以用 FragmentStatePagerAdapter：旧页面随旧适配器移除，不会按标签被重新挂上。
 */
public class LifeFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<ReciBaseFrg> fragmentsList;

	public LifeFragmentPagerAdapter(FragmentManager fm, ArrayList<ReciBaseFrg> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance; the pager asks for it only when the page is first
		// needed or after its saved state was dropped.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
