/*
 * Shows a seven-page food ordering screen: a row of seven tab labels sits above a ViewPager that
 * holds one OrderFragment per day, built with a "day" value from "1" to "7". Tapping a tab moves
 * the pager to that page, and swiping or tapping fires onPageSelected, which un-highlights the tab
 * stored in currIndex, highlights the new one, then records the new index. currIndex is the only
 * selection state shared between initBg and the page listener. The header's order button opens the
 * order list only when at least one of the seven INFO day lists holds items, and the back button
 * calls AppUtils.clearData before closing.
 */
package com.telrivik.zxx.screen.life;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.LifeOrderFrgPagerAdapter;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.frg.OrderFragment;
import com.telrivik.zxx.frg.ReciBaseFrg;
import com.telrivik.zxx.util.AppUtils;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * food ordering page: one tab and one order fragment for each of the seven days
 */
public class LifeOrderFoodAct extends BaseFragmentAcitivity implements View.OnClickListener{
	/**
	 * Tab labels for pages 0 to 6 in order; tvTabOne is page 0 and tvTabSeven is page 6, the same
	 * order in which the fragments are added to the pager.
	 */
	private TextView tvTabOne;
	private TextView tvTabTwo;
	private TextView tvTabThree;
	private TextView tvTabFour;
	private TextView tvTabFive;
	private TextView tvTabSix;
	private TextView tvTabSeven;

	/**
	 * Header buttons, both routed to this activity's own onClick.
	 */
	private Button header_txt_order;
	private Button header_back_return;

	/**
	 * Assigned in InitTextView and configured in InitViewPager, so InitTextView must run first.
	 */
	private ViewPager mPager;
	private LifeOrderFrgPagerAdapter mAdapter;
	/**
	 * List order fixes page order: index i holds the fragment for day i + 1.
	 */
	private ArrayList<ReciBaseFrg> fragmentsList;

	/**
	 * Cached in onCreate before InitViewPager, because initBg and the page listener read colors
	 * from it.
	 */
	private Resources resources;
	private Context mContext;

	/**
	 * Page index whose tab is currently drawn as selected; onPageSelected reads it to find the tab
	 * to un-highlight, and only then overwrites it with the new page.
	 */
	private int currIndex = 0;

	/**
	 * Sets up the window, caches resources and context, then binds views before building the
	 * pager, since InitViewPager uses mPager and initBg uses the tab views found in InitTextView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before the content view is set, so this
		// call must stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.life_order_food_main);

		resources = getResources();
		mContext = this;

		InitTextView();
		InitViewPager();
	}

	/**
	 * Finds the header buttons, tabs and pager, and gives each tab a listener carrying its page
	 * index.
	 */
	private void InitTextView() {
		header_back_return = (Button) findViewById(R.id.header_back_return);
		header_back_return.setOnClickListener(this);
		header_txt_order = (Button) findViewById(R.id.header_txt_order);
		header_txt_order.setOnClickListener(this);
		tvTabOne = (TextView)findViewById(R.id.tv_tab_one);
		tvTabTwo = (TextView)findViewById(R.id.tv_tab_tow);
		tvTabThree = (TextView)findViewById(R.id.tv_tab_three);
		tvTabFour = (TextView)findViewById(R.id.tv_tab_four);
		tvTabFive = (TextView)findViewById(R.id.tv_tab_five);
		tvTabSix = (TextView)findViewById(R.id.tv_tab_six);
		tvTabSeven = (TextView)findViewById(R.id.tv_tab_seven);

		// Positions are zero-based, so tvTabOne goes to page 0 and tvTabSeven to page 6, matching
		// the order of fragmentsList.
		tvTabOne.setOnClickListener(new MyOnClickListener(0));
		tvTabTwo.setOnClickListener(new MyOnClickListener(1));
		tvTabThree.setOnClickListener(new MyOnClickListener(2));
		tvTabFour.setOnClickListener(new MyOnClickListener(3));
		tvTabFive.setOnClickListener(new MyOnClickListener(4));
		tvTabSix.setOnClickListener(new MyOnClickListener(5));
		tvTabSeven.setOnClickListener(new MyOnClickListener(6));

		// Only located here; its adapter and page listener are attached later in InitViewPager.
		mPager = (ViewPager) findViewById(R.id.vPager);

		// Starts on the first page, and initBg paints that tab from this value.
		currIndex = 0;
	}


	/**
	 * Handles only the two header buttons; each tab has its own MyOnClickListener, so tab taps
	 * never arrive here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_return:
			// Runs before finish so AppUtils.clearData is called before the activity closes.
			AppUtils.clearData();
			finish();
			break;
		case R.id.header_txt_order:
			// The toast appears only when all seven lists are empty; one non-empty list is enough
			// to continue. For example, if only list_three holds 2 items, the order list screen
			// opens.
			if (INFO.list_one.size() <= 0&&INFO.list_two.size() <= 0&&INFO.list_three.size() <= 0&&INFO.list_four.size() <= 0&&INFO.list_five.size() <= 0&&INFO.list_six.size() <= 0&&INFO.list_seven.size() <= 0) {
				// Shows a toast saying no meal has been ordered yet.
				UIUtil.showToasts(mContext, "您还没定餐");
			} else {
				Intent intent = new Intent(mContext, LifeOrderFdLstAct.class);
				startActivity(intent);
			}
			break;
		}
	}


	/**
	 * Creates the seven day fragments, hands them to the pager adapter, selects page currIndex and
	 * paints its tab.
	 */
	private void InitViewPager() {
		fragmentsList = new ArrayList<ReciBaseFrg>();

		// Each map carries one "day" entry as a String, "1" through "7"; pager page i receives
		// "day" = i + 1.
		Map<String, Object> paramMap1 = new HashMap<String, Object>();
		paramMap1.put("day", "1");

		Map<String, Object> paramMap2 = new HashMap<String, Object>();
		paramMap2.put("day", "2");

		Map<String, Object> paramMap3 = new HashMap<String, Object>();
		paramMap3.put("day", "3");

		Map<String, Object> paramMap4 = new HashMap<String, Object>();
		paramMap4.put("day", "4");

		Map<String, Object> paramMap5 = new HashMap<String, Object>();
		paramMap5.put("day", "5");

		Map<String, Object> paramMap6 = new HashMap<String, Object>();
		paramMap6.put("day", "6");

		Map<String, Object> paramMap7 = new HashMap<String, Object>();
		paramMap7.put("day", "7");

		// The int argument repeats the day number, so page 3 gets newInstance(4, map with "day" =
		// "4").
		ReciBaseFrg fragmentOne = OrderFragment.newInstance(1, paramMap1);
		ReciBaseFrg fragmentTwo = OrderFragment.newInstance(2, paramMap2);
		ReciBaseFrg fragmentThree = OrderFragment.newInstance(3, paramMap3);
		ReciBaseFrg fragmentFour = OrderFragment.newInstance(4, paramMap4);
		ReciBaseFrg fragmentFive = OrderFragment.newInstance(5, paramMap5);
		ReciBaseFrg fragmentSix = OrderFragment.newInstance(6, paramMap6);
		ReciBaseFrg fragmentSeven = OrderFragment.newInstance(7, paramMap7);

		// The add order is what links page index to day; reordering these lines would shift which
		// day each tab shows.
		fragmentsList.add(fragmentOne);
		fragmentsList.add(fragmentTwo);
		fragmentsList.add(fragmentThree);
		fragmentsList.add(fragmentFour);
		fragmentsList.add(fragmentFive);
		fragmentsList.add(fragmentSix);
		fragmentsList.add(fragmentSeven);

		// The support FragmentManager is passed so the adapter can manage the seven fragments.
		mAdapter = new LifeOrderFrgPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(mAdapter);
		// The page listener is registered after this call, so selecting the first page never
		// reaches onPageSelected; initBg paints that tab instead.
		mPager.setCurrentItem(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initBg(currIndex);
	}

	/**
	 * Highlights only the tab for the given index with white text on the green stroke background;
	 * the other tabs keep whatever appearance they already have. With 2, only tvTabThree changes.
	 */
	private void initBg(int currIndex) {
		if (currIndex == 1) {
			tvTabTwo.setTextColor(resources.getColor(R.color.white));
			tvTabTwo.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
		}
		else if (currIndex == 2) {
			tvTabThree.setTextColor(resources.getColor(R.color.white));
			tvTabThree.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
		}else if (currIndex == 3) {
			tvTabFour.setTextColor(resources.getColor(R.color.white));
			tvTabFour.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
		}else if (currIndex == 4) {
			tvTabFive.setTextColor(resources.getColor(R.color.white));
			tvTabFive.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
		}else if (currIndex == 5) {
			tvTabSix.setTextColor(resources.getColor(R.color.white));
			tvTabSix.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
		}else if (currIndex == 6) {
			tvTabSeven.setTextColor(resources.getColor(R.color.white));
			tvTabSeven.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
		}else if (currIndex == 0) {
			tvTabOne.setTextColor(resources.getColor(R.color.white));
			tvTabOne.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
		} else {
			tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
			tvTabOne.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);

			tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
			tvTabTwo.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);

			tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
			tvTabThree.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);

			tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
			tvTabFour.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);

			tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
			tvTabFive.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);

			tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
			tvTabSix.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);

			tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
			tvTabSeven.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);

		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Zero-based page index for the tab; 0 is day 1.
		 */
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the tab colors are repainted when the pager reports the new
			// page to MyOnPageChangeListener.
			mPager.setCurrentItem(index);
		}	
	};

	/**
	 * 页卡切换监听，切换头标背景
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Empty; tab colors change only when a page is selected, not while scrolling.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Each case resets the tab at the old currIndex to the unselected look, then gives the tab
		 * at pos the selected look, so at most two tabs are repainted per change. For example,
		 * going from page 2 to page 5 resets tvTabThree and highlights tvTabSix.
		 */
		@Override
		public void onPageSelected(int pos) {
			switch (pos) {
			case 0:
				// The old index equal to pos has no branch here, so reselecting the same page
				// resets nothing and simply repaints the selected tab.
				if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabTwo.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabThree.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFour.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFive.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSix.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSeven.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}
				// Applied after the reset above, so tvTabOne ends up selected.
				tvTabOne.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
				tvTabOne.setTextColor(resources.getColor(R.color.white));
				break;
			case 1:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabOne.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabThree.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFour.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFive.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSix.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSeven.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}
				tvTabTwo.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
				tvTabTwo.setTextColor(resources.getColor(R.color.white));
				break;
			case 2:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabOne.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabTwo.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFour.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFive.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSix.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSeven.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}
				tvTabThree.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
				tvTabThree.setTextColor(resources.getColor(R.color.white));
				break;
			case 3:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabOne.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabTwo.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabThree.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFive.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSix.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSeven.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}
				tvTabFour.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
				tvTabFour.setTextColor(resources.getColor(R.color.white));
				break;
			case 4:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabOne.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabTwo.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabThree.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFour.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSix.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSeven.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}
				tvTabFive.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
				tvTabFive.setTextColor(resources.getColor(R.color.white));
				break;
			case 5:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabOne.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabTwo.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabThree.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFour.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFive.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSeven.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}
				tvTabSix.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
				tvTabSix.setTextColor(resources.getColor(R.color.white));
				break;
			case 6:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabOne.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabTwo.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabThree.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFour.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabSix.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
					tvTabFive.setBackgroundResource(R.drawable.bg_oder_white_border_stroke);
				}
				tvTabSeven.setBackgroundResource(R.drawable.bg_oder_green_border_stroke);
				tvTabSeven.setTextColor(resources.getColor(R.color.white));
				break;

			// Any position outside 0 to 6 repaints nothing, but currIndex is still updated below.
			default:
				break;
			}
			// Must run after the switch, because every case reads the old index to decide which
			// tab to un-highlight.
			currIndex = pos;
		}
	}
}
