/*
 * Hosts three tab fragments and swaps them into one container as the bottom radio group changes.
 * The fragments are created once with the activity, and each selection replaces whatever is in
 * R.id.fragment_main.
 */
package com.telrivik.zxx.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.frg.PTFragment2;
import com.telrivik.zxx.frg.PTFragment3;
import com.telrivik.zxx.frg.PTFragment4;

/**
 * 学习、生活、成长三个标签页（PTFragment2/3/4），像 MainActivity 一样在底部单选按钮间切换
 */
public class ParentsViewPagerActivity extends BaseFragmentAcitivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The order matters: a fragment's position here must match its radio button's child position
	 * in tab_rg_menu.
	 */
	private final Fragment[] fragments = { new PTFragment2(), new PTFragment3(), new PTFragment4() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxx_parents_viewpager_layout);
		((RadioGroup) findViewById(R.id.tab_rg_menu)).setOnCheckedChangeListener(this);
		// Shows the first tab at start, because the listener fires only when the user changes the
		// selection.
		select(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Turns the checked id into a child index; the second radio button gives 1, so
		// fragments[1] is shown. A non-button child placed before the buttons would shift every
		// index.
		select(group.indexOfChild(group.findViewById(checkedId)));
	}

	private void select(int index) {
		// replace removes the current fragment from the container; the instance from the array is
		// used again when its tab returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragments[index]).commit();
	}
}
