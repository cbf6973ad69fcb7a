/*
 * Runs the first-launch guide. onResume reads the FIRST_RUN flag from shared preferences. While
 * the flag is true, it fills a list of five guide drawables and binds a GuidePagerAdapter to the
 * pager and page indicator; once the flag is false, it starts MainActivity and finishes instead.
 * onStop writes false whenever this visit read true, so the next resume skips the guide.
 */
package com.telrivik.zxx.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.widget.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewGuideFragmentAct extends BaseFragmentAcitivity {
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String FIRST_RUN = "first";
	
	private ViewPager questPager;
	private GuidePagerAdapter soundAdapter;
	private PageIndicator quest_indicator;
	
	private List<Integer> guideDataList;
	private Context mContext;
	private boolean first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_guide_act);
		mContext = this;
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume (){
		super.onResume();
		// Mode 0 is Context.MODE_PRIVATE, and a missing key reads as true, so a fresh install
		// shows the guide.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);        
        first = settings.getBoolean(FIRST_RUN, true);
        
        if (first)
        {
        	// The null check builds the list and adapter once per activity instance, so later
        	// resumes keep the current page instead of appending five more drawables.
        	if (guideDataList == null) {
        		initData();
    			showView();
        	}
        }
        else
        {
        	loadMain();
        }
       
        
	}
	private void loadMain()
	{
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
		// Called right after startActivity and finish so the push-left animations are used for
		// this switch.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	
	
	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // 引导页已显示过，下次直接进入主界面
        if(first)
        {
        	editor.putBoolean(FIRST_RUN, false);
        }
         
        // Commit the edits!
        editor.commit();
	}

	private void initView() {
		quest_indicator = (PageIndicator) findViewById(R.id.quest_indicator);
		// These lookups run in onCreate, so questPager and quest_indicator are set before showView
		// runs from onResume.
		questPager = (ViewPager) findViewById(R.id.quest_view);	
	}

	private void showView() {
		if (guideDataList == null) {	
			return;
		}
		if (guideDataList == null || guideDataList.size() <= 0) {
			return;
		}
		

		soundAdapter = new GuidePagerAdapter(getSupportFragmentManager(),
				guideDataList);
		questPager.setAdapter(soundAdapter);
		quest_indicator.setViewPager(questPager);

	}

	private void initData() {

		if (guideDataList == null) {
			guideDataList = new ArrayList<Integer>();
		}
		guideDataList.add(R.drawable.guide_1);
		guideDataList.add(R.drawable.guide_2);
		guideDataList.add(R.drawable.guide_3);
		guideDataList.add(R.drawable.guide_4);
		guideDataList.add(R.drawable.guide_5);

	}
}
