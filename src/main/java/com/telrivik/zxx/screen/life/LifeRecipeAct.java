/*
 * Shows a recipe screen for either the current or the following week, with one pager page per day
 * and seven day tabs above it. onCreate binds the back button, the seven tabs, the week radio
 * group and the pager, then builds seven fragments whose argument maps carry a day "1" to "7" and
 * the selected week type. The shared field currIndex records which tab is highlighted. Tab clicks
 * only move the pager; the page listener clears the tab at currIndex, highlights the newly
 * selected one and stores its position. Switching weeks resets every tab's style, sets the week
 * type and start page, and rebuilds the fragment list and adapter.
 */
package com.telrivik.zxx.screen.life;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.LifeFragmentPagerAdapter;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.frg.ReciBaseFrg;
import com.telrivik.zxx.frg.ReciFragment;
import com.telrivik.zxx.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @descripiton 食谱大全
 */
public class LifeRecipeAct extends BaseFragmentAcitivity {

	/**
	 * Header button whose click finishes the activity and returns to the previous screen.
	 */
	private Button header_back_return;
	/**
	 * Day tabs in pager order: tvTabOne maps to page 0 and tvTabSeven to page 6, both as click
	 * targets and for highlighting.
	 */
	private TextView tvTabOne, tvTabTwo, tvTabThree, tvTabFour, tvTabFive,
			tvTabSix, tvTabSeven;
	/**
	 * Radio group choosing the week; the checked button's label text, not its ID, decides which
	 * week is loaded.
	 */
	private RadioGroup rgroup;
	/**
	 * Pager with one fragment per day; a freshly built adapter is attached to it on every week
	 * switch.
	 */
	private ViewPager mPager;
	/**
	 * Fragment结合
	 */
	private ArrayList<ReciBaseFrg> fragmentsList;
	/**
	 * Adapter over fragmentsList; it is replaced, not updated, whenever the week changes.
	 */
	private LifeFragmentPagerAdapter mAdapter;
	/**
	 * 当前页面
	 */
	private int currIndex = 0;

	/**
	 * Cached in onCreate and read for every tab colour change below.
	 */
	private Resources resources;
	private Context mContext;
	/**
	 * Copied into each fragment's argument map when InitViewPager runs, so it must be set before
	 * that call.
	 */
	private int day_type = 1;// 1本周 2，下周
	/**
	 * Holds the label of the last checked radio button; only the exact text "本周" selects this
	 * week, and any other label means next week.
	 */
	private String rbText = "本周";

	/**
	 * Call order matters: InitTextView finds the tabs and pager that InitViewPager uses, and
	 * changeWeek registers the week listener only after fragmentsList exists, since that listener
	 * clears it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay ahead of the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.life_recipe);
		resources = getResources();
		mContext = this;
		InitTextView();
		InitViewPager();
		changeWeek();

	}

	/**
	 * @descripiton 初始化标签页
	 */
	private void InitTextView() {

		header_back_return = (Button) findViewById(R.id.header_back_return);
		header_back_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvTabOne = (TextView) findViewById(R.id.tv_tab_one);
		tvTabTwo = (TextView) findViewById(R.id.tv_tab_tow);
		tvTabThree = (TextView) findViewById(R.id.tv_tab_three);
		tvTabFour = (TextView) findViewById(R.id.tv_tab_four);
		tvTabFive = (TextView) findViewById(R.id.tv_tab_five);
		tvTabSix = (TextView) findViewById(R.id.tv_tab_six);
		tvTabSeven = (TextView) findViewById(R.id.tv_tab_seven);

		// Each listener stores its tab's page position, 0 to 6, so the order of these calls must
		// match the order of the tabs on screen.
		tvTabOne.setOnClickListener(new MyOnClickListener(0));
		tvTabTwo.setOnClickListener(new MyOnClickListener(1));
		tvTabThree.setOnClickListener(new MyOnClickListener(2));
		tvTabFour.setOnClickListener(new MyOnClickListener(3));
		tvTabFive.setOnClickListener(new MyOnClickListener(4));
		tvTabSix.setOnClickListener(new MyOnClickListener(5));
		tvTabSeven.setOnClickListener(new MyOnClickListener(6));

		rgroup = (RadioGroup) findViewById(R.id.weekgroup);
		mPager = (ViewPager) findViewById(R.id.vPager);

		// 当前星期几是第几个标签页即显示第几个
		currIndex = DateUtil.getCurrentDayOfWeek();
	}

	/**
	 * @descripiton 本周、下周的星期恢复
	 */
	private void changeWeek() {

		// Both branches follow the same steps: clear the old list, drop the adapter, reset all tab
		// styles, set the start page and week type, then rebuild the pager.
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int raduBtnId = group.getCheckedRadioButtonId();
				// The checked button is looked up by ID among the activity's views so that its
				// label can be read.
				RadioButton rButton = (RadioButton) findViewById(raduBtnId);
				rbText = rButton.getText().toString();
				if (rbText.equals("本周")) {
					fragmentsList.clear();
					mAdapter = null;
					// 8 lies outside 0 to 6, so initBg takes its final branch and resets every tab
					// before the rebuild highlights the start tab.
					initBg(8);
					// This week opens on today's tab, using the same index as the first load in
					// InitTextView.
					currIndex = DateUtil.getCurrentDayOfWeek();
					day_type = 1;
					// currIndex and day_type are already updated here, so the new fragments pick
					// up the chosen week.
					InitViewPager();
				} else {
					fragmentsList.clear();
					mAdapter = null;
					initBg(8);
					// Next week always opens on the first tab, page 0.
					currIndex = 0;
					day_type = 2;
					// Example: choosing next week leaves currIndex 0 and day_type 2, so the seven
					// new fragments get days "1" to "7", each with day_type 2, and tab one is
					// highlighted.
					InitViewPager();
				}

			}
		});

	}

	/**
	 * @descripiton 初始化ViewPager 并添加事件监听
	 */
	private void InitViewPager() {
		// A new list is created on each call; the adapter built below wraps this list, not the one
		// cleared by the week listener.
		fragmentsList = new ArrayList<ReciBaseFrg>();

		/**
		 * 传入的参数
		 */
		Map<String, Object> paramMap1 = new HashMap<String, Object>();
		// The day is stored as a string while day_type is stored as a boxed int; both maps are
		// passed as-is to ReciFragment.newInstance.
		paramMap1.put("day", "1");
		paramMap1.put("day_type", day_type);

		Map<String, Object> paramMap2 = new HashMap<String, Object>();
		paramMap2.put("day", "2");
		paramMap2.put("day_type", day_type);

		Map<String, Object> paramMap3 = new HashMap<String, Object>();
		paramMap3.put("day", "3");
		paramMap3.put("day_type", day_type);

		Map<String, Object> paramMap4 = new HashMap<String, Object>();
		paramMap4.put("day", "4");
		paramMap4.put("day_type", day_type);

		Map<String, Object> paramMap5 = new HashMap<String, Object>();
		paramMap5.put("day", "5");
		paramMap5.put("day_type", day_type);

		Map<String, Object> paramMap6 = new HashMap<String, Object>();
		paramMap6.put("day", "6");
		paramMap6.put("day_type", day_type);

		Map<String, Object> paramMap7 = new HashMap<String, Object>();
		paramMap7.put("day", "7");
		paramMap7.put("day_type", day_type);

		// The first argument runs 1 to 7 alongside the matching map; the fragment's position in
		// the list below decides its page, so fragmentOne is page 0.
		ReciBaseFrg fragmentOne = ReciFragment.newInstance(1, paramMap1);
		ReciBaseFrg fragmentTwo = ReciFragment.newInstance(2, paramMap2);
		ReciBaseFrg fragmentThree = ReciFragment.newInstance(3, paramMap3);
		ReciBaseFrg fragmentFour = ReciFragment.newInstance(4, paramMap4);
		ReciBaseFrg fragmentFive = ReciFragment.newInstance(5, paramMap5);
		ReciBaseFrg fragmentSix = ReciFragment.newInstance(6, paramMap6);
		ReciBaseFrg fragmentSeven = ReciFragment.newInstance(7, paramMap7);

		fragmentsList.add(fragmentOne);
		fragmentsList.add(fragmentTwo);
		fragmentsList.add(fragmentThree);
		fragmentsList.add(fragmentFour);
		fragmentsList.add(fragmentFive);
		fragmentsList.add(fragmentSix);
		fragmentsList.add(fragmentSeven);

		// Built over the seven-item list, so the pager shows pages in the order they were added.
		mAdapter = new LifeFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList);

		mPager.setAdapter(mAdapter);
		// Opens the pager on currIndex; the start tab's highlight is applied by initBg at the end
		// of this method.
		mPager.setCurrentItem(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Highlights only the start tab; other tabs keep whatever style they had, which is why the
		// week listener resets all of them first.
		initBg(currIndex);
	}

	/**
	 * @descripiton 切换星期之前各标签页的图片背景切除、重新赋值大背景
	 */
	private void initBg(int currIndex) {

		// Values 0 to 6 each highlight exactly one tab with life_62cf02 text and the stroke border
		// drawable, leaving the rest untouched; any other value, such as the 8 passed by the week
		// listener, resets all seven tabs.
		if (currIndex == 1) {
			tvTabTwo.setTextColor(resources.getColor(R.color.life_62cf02));
			tvTabTwo.setBackgroundResource(R.drawable.bg_life_border_stroke);
		} else if (currIndex == 2) {
			tvTabThree.setTextColor(resources.getColor(R.color.life_62cf02));
			tvTabThree.setBackgroundResource(R.drawable.bg_life_border_stroke);
		} else if (currIndex == 3) {
			tvTabFour.setTextColor(resources.getColor(R.color.life_62cf02));
			tvTabFour.setBackgroundResource(R.drawable.bg_life_border_stroke);
		} else if (currIndex == 4) {
			tvTabFive.setTextColor(resources.getColor(R.color.life_62cf02));
			tvTabFive.setBackgroundResource(R.drawable.bg_life_border_stroke);
		} else if (currIndex == 5) {
			tvTabSix.setTextColor(resources.getColor(R.color.life_62cf02));
			tvTabSix.setBackgroundResource(R.drawable.bg_life_border_stroke);
		} else if (currIndex == 6) {
			tvTabSeven.setTextColor(resources.getColor(R.color.life_62cf02));
			tvTabSeven.setBackgroundResource(R.drawable.bg_life_border_stroke);
		} else if (currIndex == 0) {
			tvTabOne.setTextColor(resources.getColor(R.color.life_62cf02));
			tvTabOne.setBackgroundResource(R.drawable.bg_life_border_stroke);
		} else {
			// Reset branch: white text and a plain bg_color background, which replaces any border
			// drawable set by the highlight branches.
			tvTabOne.setTextColor(resources.getColor(R.color.white));
			tvTabOne.setBackgroundColor(resources.getColor(R.color.bg_color));
			tvTabTwo.setTextColor(resources.getColor(R.color.white));
			tvTabTwo.setBackgroundColor(resources.getColor(R.color.bg_color));
			tvTabThree.setTextColor(resources.getColor(R.color.white));
			tvTabThree.setBackgroundColor(resources.getColor(R.color.bg_color));
			tvTabFour.setTextColor(resources.getColor(R.color.white));
			tvTabFour.setBackgroundColor(resources.getColor(R.color.bg_color));
			tvTabFive.setTextColor(resources.getColor(R.color.white));
			tvTabFive.setBackgroundColor(resources.getColor(R.color.bg_color));
			tvTabSix.setTextColor(resources.getColor(R.color.white));
			tvTabSix.setBackgroundColor(resources.getColor(R.color.bg_color));
			tvTabSeven.setTextColor(resources.getColor(R.color.white));
			tvTabSeven.setBackgroundColor(resources.getColor(R.color.bg_color));

		}
	}

	/**
	 * @descripiton 标签点击监听，点击切换页面
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page position, 0 to 6, that this tab opens.
		 */
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {

			// Only moves the pager; tab styles change through MyOnPageChangeListener when the
			// selected page changes.
			mPager.setCurrentItem(index);

		}

	}

	/**
	 * @descripiton 页面滚动监听，切换页面时舍弃原先带样式的图片背景
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int pos) {

			// Each case first clears the tab at currIndex, the previously highlighted one, then
			// highlights the tab at pos. Example: moving from page 2 to page 4 resets tvTabThree
			// and gives tvTabFive the border and life_62cf02 text.
			switch (pos) {

			case 0:
				// No branch matches when currIndex equals pos, so reselecting the same page just
				// re-applies its highlight.
				if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.white));
					tvTabTwo.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.white));
					tvTabThree.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.white));
					tvTabFour.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.white));
					tvTabFive.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.white));
					tvTabSix.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.white));
					tvTabSeven.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				}

				// The highlight is applied after the clearing step, so the selected tab always
				// ends up styled even if it was also the old one.
				tvTabOne.setBackgroundResource(R.drawable.bg_life_border_stroke);
				tvTabOne.setTextColor(resources.getColor(R.color.life_62cf02));
				break;
			case 1:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.white));
					tvTabOne.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.white));
					tvTabThree.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.white));
					tvTabFour.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.white));
					tvTabFive.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.white));
					tvTabSix.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.white));
					tvTabSeven.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				}

				tvTabTwo.setBackgroundResource(R.drawable.bg_life_border_stroke);
				tvTabTwo.setTextColor(resources.getColor(R.color.life_62cf02));
				break;
			case 2:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.white));
					tvTabOne.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.white));
					tvTabTwo.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.white));
					tvTabFour.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.white));
					tvTabFive.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.white));
					tvTabSix.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.white));
					tvTabSeven.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				}

				tvTabThree.setBackgroundResource(R.drawable.bg_life_border_stroke);
				tvTabThree.setTextColor(resources.getColor(R.color.life_62cf02));
				break;
			case 3:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.white));
					tvTabOne.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.white));
					tvTabTwo.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.white));
					tvTabThree.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.white));
					tvTabFive.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.white));
					tvTabSix.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.white));
					tvTabSeven.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				}

				tvTabFour.setBackgroundResource(R.drawable.bg_life_border_stroke);
				tvTabFour.setTextColor(resources.getColor(R.color.life_62cf02));
				break;
			case 4:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.white));
					tvTabOne.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.white));
					tvTabTwo.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.white));
					tvTabThree.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.white));
					tvTabFour.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.white));
					tvTabSix.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.white));
					tvTabSeven.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				}

				tvTabFive.setBackgroundResource(R.drawable.bg_life_border_stroke);
				tvTabFive.setTextColor(resources.getColor(R.color.life_62cf02));
				break;
			case 5:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.white));
					tvTabOne.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.white));
					tvTabTwo.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.white));
					tvTabThree.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.white));
					tvTabFour.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.white));
					tvTabFive.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 6) {
					tvTabSeven.setTextColor(resources.getColor(R.color.white));
					tvTabSeven.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				}

				tvTabSix.setBackgroundResource(R.drawable.bg_life_border_stroke);
				tvTabSix.setTextColor(resources.getColor(R.color.life_62cf02));
				break;
			case 6:
				if (currIndex == 0) {
					tvTabOne.setTextColor(resources.getColor(R.color.white));
					tvTabOne.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 1) {
					tvTabTwo.setTextColor(resources.getColor(R.color.white));
					tvTabTwo.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 2) {
					tvTabThree.setTextColor(resources.getColor(R.color.white));
					tvTabThree.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 3) {
					tvTabFour.setTextColor(resources.getColor(R.color.white));
					tvTabFour.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 4) {
					tvTabFive.setTextColor(resources.getColor(R.color.white));
					tvTabFive.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				} else if (currIndex == 5) {
					tvTabSix.setTextColor(resources.getColor(R.color.white));
					tvTabSix.setBackgroundColor(resources
							.getColor(R.color.bg_color));
				}

				tvTabSeven.setBackgroundResource(R.drawable.bg_life_border_stroke);
				tvTabSeven.setTextColor(resources.getColor(R.color.life_62cf02));
				break;

			}
			// Must run after the switch, because every case reads the old currIndex to know which
			// tab to clear.
			currIndex = pos;
		}

		/**
		 * Scroll progress is ignored; styles change only when a page is selected.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Scroll state changes are ignored as well; a drag that settles back on the same page
		 * leaves the styles unchanged.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
