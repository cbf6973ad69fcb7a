/*
 * Supplies the pages of an account ViewPager, building a new fragment for positions 0 to 2 and
 * taking each tab title from the mine_account_array string array.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrivik.classmate.R;
import com.telrivik.zxx.frg.SetAccOrderRecordFrg;
import com.telrivik.zxx.frg.SetAccRechFrg;
import com.telrivik.zxx.frg.SetAccRechRecordFrg;

public class MineAccFrgAdt extends FragmentPagerAdapter {
    private String[] titleStr = null;
	/**
	 * titleStr stays null with this constructor, so getCount and getPageTitle need the constructor
	 * that takes a Context.
	 */
	public MineAccFrgAdt(FragmentManager fm) {
		super(fm);
	}
	public MineAccFrgAdt(FragmentManager fm,Context context) {
		super(fm);
		titleStr=context.getResources().getStringArray(R.array.mine_account_array);
        
	}
	 @Override
		public Fragment getItem(int position) {
		 Fragment fragment=null;
		// Positions above 2 match no case and return null.
		switch (position) {
		case 0:
			fragment= SetAccRechFrg.newInstance(position);
			break;
		case 1: 
			fragment= SetAccRechRecordFrg.newInstance(position);
			break;
		case 2:
			fragment= SetAccOrderRecordFrg.newInstance(position);
			break;
	
		}
		return fragment;
	 }
	 public CharSequence getPageTitle(int position) {
	        return titleStr[position];
	    }
	 
	 /**
	  * POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged.
	  */
	 @Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
	@Override
	public int getCount() {
		return titleStr.length;
	}


}
