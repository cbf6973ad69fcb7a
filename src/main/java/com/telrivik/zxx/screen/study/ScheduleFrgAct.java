/*
 * Shows a seven-day schedule as a swipeable pager with a row of seven tappable tabs, one per day
 * of the current week, each tab labelled with the last hyphen-separated piece of that day's date
 * text. onCreate first builds the tabs and reads the week's dates, then creates one schedule
 * fragment per day with that date in its parameter map and opens the pager on the index DateUtil
 * reports for today. Tapping a tab moves the pager, and the page-change listener recolors the
 * tabs. The field currIndex is the state these share: it holds the tab currently drawn as
 * selected. A selected tab has the kb_dateselect drawable with white text, and an unselected tab
 * has ui_new_hemai_txt text on a plain white background.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.StudyScheduleFrgPagerAdapter;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.frg.ReciBaseFrg;
import com.telrivik.zxx.frg.ScheduleFragment;
import com.telrivik.zxx.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleFrgAct extends BaseFragmentAcitivity {
    /**
     * Fragments in pager order. Entry i is the page for tab i and for thisWeekDays entry i, so all
     * three sequences must stay in the same order.
     */
    private ArrayList<ReciBaseFrg> fragmentsList;
    private ViewPager mPager;
    private StudyScheduleFrgPagerAdapter mAdapter;
    /**
     * Cached in onCreate before any recoloring happens; initBg and the page listener both call
     * getColor on it.
     */
    private Resources resources;
    /**
     * Index of the tab currently drawn as selected. It is seeded from
     * DateUtil.getCurrentDayOfWeek, then overwritten with each position the pager selects.
     * onPageSelected reads the old value to know which tab to clear before it stores the new
     * position.
     */
    private int currIndex = 0;
    private TextView tvTabOne;
    private TextView tvTabTwo;
    private TextView tvTabThree;
    private TextView tvTabFour;
    private TextView tvTabFive;
    private TextView tvTabSix;
    private TextView tvTabSeven;
    private Button header_back_return;
    /**
     * Date part (the text before the first space) of each weekday entry. It is passed whole as the
     * "date" parameter to the matching fragment, while the tab shows only its last
     * hyphen-separated piece.
     */
    private String oneDayStr;
    private String twoDayStr;
    private String threeDayStr;
    private String fourDayStr;
    private String fiveDayStr;
    private String sixDayStr;
    private String sevenDayStr;
    /**
     * Starts empty and is replaced in InitTextView by DateUtil's list. Reading it before that call
     * would fail on get(0).
     */
    private List<String> thisWeekDays = new ArrayList<String>();
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once the
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.study_schedule);
        resources = getResources();
        mContext = this;
        // Order matters: InitTextView sets mPager, currIndex and the seven date strings, and
        // InitViewPager reads all of them.
        InitTextView();
        InitViewPager();
    }

    private void InitTextView() {
        header_back_return = (Button) findViewById(R.id.header_back_return);
        // The header back button simply finishes this activity.
        header_back_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScheduleFrgAct.this.finish();
            }
        });
        tvTabOne = (TextView) findViewById(R.id.tv_tab_one);
        tvTabTwo = (TextView) findViewById(R.id.tv_tab_tow);
        tvTabThree = (TextView) findViewById(R.id.tv_tab_three);
        tvTabFour = (TextView) findViewById(R.id.tv_tab_four);
        tvTabFive = (TextView) findViewById(R.id.tv_tab_five);
        tvTabSix = (TextView) findViewById(R.id.tv_tab_six);
        tvTabSeven = (TextView) findViewById(R.id.tv_tab_seven);
        // Each listener holds a fixed page index, from 0 for the first tab to 6 for the seventh.
        // These indices match the order in which fragments are added to fragmentsList.
        tvTabOne.setOnClickListener(new MyOnClickListener(0));
        tvTabTwo.setOnClickListener(new MyOnClickListener(1));
        tvTabThree.setOnClickListener(new MyOnClickListener(2));
        tvTabFour.setOnClickListener(new MyOnClickListener(3));
        tvTabFive.setOnClickListener(new MyOnClickListener(4));
        tvTabSix.setOnClickListener(new MyOnClickListener(5));
        tvTabSeven.setOnClickListener(new MyOnClickListener(6));
        mPager = (ViewPager) findViewById(R.id.vPager);

        // Sets the starting selection. How DateUtil numbers the days is decided outside this
        // class; initBg treats any value outside 0..6 as no selection.
        currIndex = DateUtil.getCurrentDayOfWeek();

        // The get(0) through get(6) calls below require this list to hold at least seven entries,
        // otherwise they throw IndexOutOfBoundsException.
        thisWeekDays=DateUtil.getWeekOfThisWeek();
        // split(" ")[0] keeps everything before the first space, so a text shaped like "A-B-C D"
        // becomes "A-B-C". A text with no space is kept whole.
        oneDayStr=thisWeekDays.get(0).toString().split(" ")[0];
        twoDayStr=thisWeekDays.get(1).toString().split(" ")[0];
        threeDayStr=thisWeekDays.get(2).toString().split(" ")[0];
        fourDayStr=thisWeekDays.get(3).toString().split(" ")[0];
        fiveDayStr=thisWeekDays.get(4).toString().split(" ")[0];
        sixDayStr=thisWeekDays.get(5).toString().split(" ")[0];
        sevenDayStr=thisWeekDays.get(6).toString().split(" ")[0];
        // Debug logging under the tag "van"; it changes no state.
        for (int i=0;i<thisWeekDays.size();i++) {
            Log.d("van",thisWeekDays.get(i).toString());
        }
        Log.d("van", oneDayStr + "===" + oneDayStr.substring(oneDayStr.lastIndexOf("-") + 1));

        // The label is the part after the last hyphen, so "A-B-C" shows "C". If there is no
        // hyphen, lastIndexOf returns -1, the substring starts at 0, and the whole date text is
        // shown.
        tvTabOne.setText(oneDayStr.substring(oneDayStr.lastIndexOf("-") + 1));
        tvTabTwo.setText(twoDayStr.substring(twoDayStr.lastIndexOf("-") + 1));
        tvTabThree.setText(threeDayStr.substring(threeDayStr.lastIndexOf("-") + 1));
        tvTabFour.setText(fourDayStr.substring(fourDayStr.lastIndexOf("-") + 1));
        tvTabFive.setText(fiveDayStr.substring(fiveDayStr.lastIndexOf("-") + 1));
        tvTabSix.setText(sixDayStr.substring(sixDayStr.lastIndexOf("-") + 1));
        tvTabSeven.setText(sevenDayStr.substring(sevenDayStr.lastIndexOf("-") + 1));


    }

    /**
     * Builds one fragment per weekday, then attaches the adapter and listener. It relies on
     * InitTextView having already filled the date strings, currIndex and mPager.
     */
    private void InitViewPager() {
        fragmentsList = new ArrayList<ReciBaseFrg>();
        // Each fragment gets its own map. Its "date" value is the full date part, not the
        // shortened tab label.
        Map<String,Object> paramMap1 = new HashMap<String,Object>();
        paramMap1.put("date",oneDayStr);

        Map<String,Object> paramMap2 = new HashMap<String,Object>();
        paramMap2.put("date",twoDayStr);

        Map<String,Object> paramMap3 = new HashMap<String,Object>();
        paramMap3.put("date",threeDayStr);

        Map<String,Object> paramMap4 = new HashMap<String,Object>();
        paramMap4.put("date",fourDayStr);

        Map<String,Object> paramMap5 = new HashMap<String,Object>();
        paramMap5.put("date",fiveDayStr);

        Map<String,Object> paramMap6 = new HashMap<String,Object>();
        paramMap6.put("date",sixDayStr);

        Map<String,Object> paramMap7 = new HashMap<String,Object>();
        paramMap7.put("date",sevenDayStr);


        // The first argument runs 1..7 while pager positions run 0..6, so fragmentOne with 1 is
        // page 0.
        ReciBaseFrg fragmentOne = ScheduleFragment.newInstance(1,paramMap1);
        ReciBaseFrg fragmentTwo = ScheduleFragment.newInstance(2,paramMap2);
        ReciBaseFrg fragmentThree = ScheduleFragment.newInstance(3,paramMap3);
        ReciBaseFrg fragmentFour = ScheduleFragment.newInstance(4,paramMap4);
        ReciBaseFrg fragmentFive = ScheduleFragment.newInstance(5,paramMap5);
        ReciBaseFrg fragmentSix = ScheduleFragment.newInstance(6,paramMap6);
        ReciBaseFrg fragmentSeven = ScheduleFragment.newInstance(7,paramMap7);

        // The adding order defines page order. It must match the tab indices given to
        // MyOnClickListener and the cases handled in onPageSelected.
        fragmentsList.add(fragmentOne);
        fragmentsList.add(fragmentTwo);
        fragmentsList.add(fragmentThree);
        fragmentsList.add(fragmentFour);
        fragmentsList.add(fragmentFive);
        fragmentsList.add(fragmentSix);
        fragmentsList.add(fragmentSeven);
        // The adapter gets the support fragment manager and the ordered list; page i of the pager
        // shows fragmentsList entry i.
        mAdapter = new StudyScheduleFrgPagerAdapter(getSupportFragmentManager(),fragmentsList);
        mPager.setAdapter(mAdapter);
        // The listener is attached only after this call, so opening on today's page fires no
        // onPageSelected. initBg below draws the initial highlight instead, and currIndex already
        // holds the same index.
        mPager.setCurrentItem(currIndex);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        initBg(currIndex);

    }

    /**
     * Paints only the starting state. For 0..6 it highlights that one tab and leaves the other six
     * as the layout built them; any other value resets all seven tabs to the unselected look.
     * Example: currIndex 3 only gives tvTabFour the drawable and white text.
     */
    private void initBg(int currIndex) {

        if (currIndex == 1) {

            // Selected look: the kb_dateselect drawable as background plus white text. The
            // unselected look later replaces this drawable with a plain white color.
            tvTabTwo.setTextColor(resources.getColor(R.color.white));
            tvTabTwo.setBackgroundResource(R.drawable.kb_dateselect);
        }else if (currIndex == 2) {

            tvTabThree.setTextColor(resources.getColor(R.color.white));
            tvTabThree.setBackgroundResource(R.drawable.kb_dateselect);
        }else if (currIndex == 3) {

            tvTabFour.setTextColor(resources.getColor(R.color.white));
            tvTabFour.setBackgroundResource(R.drawable.kb_dateselect);
        }else if (currIndex == 4) {

            tvTabFive.setTextColor(resources.getColor(R.color.white));
            tvTabFive.setBackgroundResource(R.drawable.kb_dateselect);
        }else if (currIndex == 5) {

            tvTabSix.setTextColor(resources.getColor(R.color.white));
            tvTabSix.setBackgroundResource(R.drawable.kb_dateselect);
        }else if (currIndex == 6) {

            tvTabSeven.setTextColor(resources.getColor(R.color.white));
            tvTabSeven.setBackgroundResource(R.drawable.kb_dateselect);
        }else if (currIndex == 0) {

            tvTabOne.setTextColor(resources.getColor(R.color.white));
            tvTabOne.setBackgroundResource(R.drawable.kb_dateselect);
        }else {
            // Reached only for values outside 0..6. Every tab gets the unselected look, so no tab
            // appears selected until a page is chosen.
            tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
            tvTabOne.setBackgroundColor(resources.getColor(R.color.white));

            tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
            tvTabTwo.setBackgroundColor(resources.getColor(R.color.white));

            tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
            tvTabThree.setBackgroundColor(resources.getColor(R.color.white));

            tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
            tvTabFour.setBackgroundColor(resources.getColor(R.color.white));

            tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
            tvTabFive.setBackgroundColor(resources.getColor(R.color.white));

            tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
            tvTabSix.setBackgroundColor(resources.getColor(R.color.white));

            tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
            tvTabSeven.setBackgroundColor(resources.getColor(R.color.white));
        }
    }
    /**
     * Tab click handler; it only moves the pager. Recoloring is left to onPageSelected, so tab
     * colors follow the page the pager reports rather than the tap itself.
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Fixed at construction to the tab's page position, 0..6.
         */
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    };
    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Clears the tab recorded in currIndex back to the unselected look, highlights the tab at
         * pos, then stores pos in currIndex. Each case leaves its own index out of the clearing
         * chain. Example: currIndex is 2 and the user swipes to page 4. Case 4 matches currIndex
         * == 2, so tvTabThree gets ui_new_hemai_txt text on white, tvTabFive gets kb_dateselect
         * with white text, and currIndex becomes 4.
         */
        @Override
        public void onPageSelected(int pos) {
            switch (pos) {
                case 0:

                    // If currIndex equals pos, or lies outside 0..6, nothing is cleared here. The
                    // second case follows initBg's reset branch, where every tab is already
                    // unselected.
                    if (currIndex == 1) {
                        // setBackgroundColor replaces the kb_dateselect drawable set while this
                        // tab was selected.
                        tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabTwo.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 2) {
                        tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabThree.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 3) {
                        tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFour.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 4) {
                        tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFive.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 5) {
                        tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSix.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 6) {
                        tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSeven.setBackgroundColor(resources.getColor(R.color.white));
                    }
                    // The highlight is applied after the clearing step, so the newly selected tab
                    // always ends up highlighted even when it equals currIndex.
                    tvTabOne.setBackgroundResource(R.drawable.kb_dateselect);
                    tvTabOne.setTextColor(resources.getColor(R.color.white));
                    break;
                case 1:

                    if (currIndex == 0) {
                        tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabOne.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 2) {
                        tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabThree.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 3) {
                        tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFour.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 4) {
                        tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFive.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 5) {
                        tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSix.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 6) {
                        tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSeven.setBackgroundColor(resources.getColor(R.color.white));
                    }
                    tvTabTwo.setBackgroundResource(R.drawable.kb_dateselect);
                    tvTabTwo.setTextColor(resources.getColor(R.color.white));
                    break;

                case 2:

                    if (currIndex == 0) {
                        tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabOne.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 1) {
                        tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabTwo.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 3) {

                        tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFour.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 4) {
                        tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFive.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 5) {
                        tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSix.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 6) {
                        tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSeven.setBackgroundColor(resources.getColor(R.color.white));
                    }
                    tvTabThree.setBackgroundResource(R.drawable.kb_dateselect);
                    tvTabThree.setTextColor(resources.getColor(R.color.white));
                    break;

                case 3:

                    if (currIndex == 0) {

                        tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabOne.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 1) {
                        tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabTwo.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 2) {
                        tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabThree.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 4) {
                        tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFive.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 5) {
                        tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSix.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 6) {
                        tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSeven.setBackgroundColor(resources.getColor(R.color.white));
                    }
                    tvTabFour.setBackgroundResource(R.drawable.kb_dateselect);
                    tvTabFour.setTextColor(resources.getColor(R.color.white));
                    break;
                case 4:
                    if (currIndex == 0) {
                        tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabOne.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 1) {
                        tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabTwo.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 2) {
                        tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabThree.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 3) {
                        tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFour.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 5) {
                        tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSix.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 6) {
                        tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSeven.setBackgroundColor(resources.getColor(R.color.white));
                    }
                    tvTabFive.setBackgroundResource(R.drawable.kb_dateselect);
                    tvTabFive.setTextColor(resources.getColor(R.color.white));
                    break;
                case 5:

                    if (currIndex == 0) {
                        tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabOne.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 1) {
                        tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabTwo.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 2) {
                        tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabThree.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 3) {
                        tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFour.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 4) {
                        tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFive.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 6) {
                        tvTabSeven.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSeven.setBackgroundColor(resources.getColor(R.color.white));
                    }

                    tvTabSix.setBackgroundResource(R.drawable.kb_dateselect);
                    tvTabSix.setTextColor(resources.getColor(R.color.white));
                    break;
                case 6:

                    // This case tests 5 before 4. Each test compares against a single value, so
                    // the order does not change the result.
                    if (currIndex == 0) {
                        tvTabOne.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabOne.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 1) {
                        tvTabTwo.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabTwo.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 2) {
                        tvTabThree.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabThree.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 3) {

                        tvTabFour.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFour.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 5) {
                        tvTabSix.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabSix.setBackgroundColor(resources.getColor(R.color.white));
                    }else if (currIndex == 4) {
                        tvTabFive.setTextColor(resources.getColor(R.color.ui_new_hemai_txt));
                        tvTabFive.setBackgroundColor(resources.getColor(R.color.white));
                    }

                    // Seventh tab and seventh fragment share position 6.
                    tvTabSeven.setBackgroundResource(R.drawable.kb_dateselect);
                    tvTabSeven.setTextColor(resources.getColor(R.color.white));
                    break;

            }
            // Must come after the switch, because the switch needs the previous index to know
            // which tab to clear.
            currIndex = pos;

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }
}
