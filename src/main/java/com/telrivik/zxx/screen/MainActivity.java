/*
 * Hosts a four-tab bottom bar whose radio buttons swap fragments in one container. The saved user
 * role decides the label and icon of the second tab, and which fragment classes the first two tabs
 * show, so student and non-student users share this screen. Each fragment is created on first
 * selection and afterwards only hidden and shown, which keeps its state across tab switches. Back
 * must be pressed twice within two seconds to leave.
 */
package com.telrivik.zxx.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.screen.fragment.ContactFragment;
import com.telrivik.zxx.screen.fragment.LXXFragment;
import com.telrivik.zxx.screen.fragment.LXYFragment;
import com.telrivik.zxx.screen.fragment.MineFragment;
import com.telrivik.zxx.screen.fragment.TLBGFragment;
import com.telrivik.zxx.screen.fragment.TLXYFragment;
import com.telrivik.zxx.util.INFO;

public class MainActivity extends BaseFragmentAcitivity implements
		View.OnClickListener {
	private LXYFragment lxyFragment = null;
	private LXXFragment lxxFragment = null;
	private ContactFragment contactFragment = null;
	private MineFragment mineFragment = null;
	private TLBGFragment tlbgFragment = null;
	private TLXYFragment tlxyFragment = null;
	private RadioButton rbt_lxy, rbt_lxx, rbt_contact, rbt_mine;
	private SharedPreferences sharedPreferences = null;
	private String userRole;
	private boolean mIsPrepare2Exit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// An absent role reads as the empty string, which fails the student check and so selects
		// the non-student label and fragments.
		userRole = sharedPreferences.getString("User_Role", "");
		initId();
		select(0);
	}

	@SuppressLint("NewApi")
	private void initId() {
		rbt_lxy = (RadioButton) findViewById(R.id.rb_lxy);
		rbt_lxx = (RadioButton) findViewById(R.id.rb_lxx);
		rbt_contact = (RadioButton) findViewById(R.id.rb_contact);
		rbt_mine = (RadioButton) findViewById(R.id.rb_mine);

		rbt_lxy.setOnClickListener(this);
		rbt_lxx.setOnClickListener(this);
		rbt_contact.setOnClickListener(this);
		rbt_mine.setOnClickListener(this);
		if (userRole.equals(INFO.user_Role_Student)) {
			rbt_lxx.setText(getResources().getString(R.string.rb_txt_lxx));
			// The compound-drawable call is the relative variant added in API 17, which is why
			// lint's NewApi check is suppressed on this method.
			Drawable drawable = getResources().getDrawable(R.drawable.icon_lxx);
			rbt_lxx.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					drawable, null, null);
		} else {
			rbt_lxx.setText(getResources().getString(R.string.rb_txt_lbg));
			Drawable drawable = getResources().getDrawable(R.drawable.icon_lbg);
			rbt_lxx.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					drawable, null, null);
		}
	}

	@SuppressLint("NewApi")
	private void select(int index) {
		FragmentManager fm = getSupportFragmentManager();
		// All fragments are hidden first, then the chosen one is added or shown in the same
		// transaction, so only that one is visible after commit; an index outside 0 to 3 leaves
		// every fragment hidden.
		FragmentTransaction ft = fm.beginTransaction();
		hidtFragment(ft);
		switch (index) {
		case 0:
			if (userRole.equals(INFO.user_Role_Student)) {
				// A null field means this fragment was never added; once added, the field keeps
				// the instance so later selections only show it.
				if (lxyFragment == null) {
					lxyFragment = new LXYFragment();
					ft.add(R.id.fragment_main, lxyFragment);
				} else {
					ft.show(lxyFragment);
				}
			} else {
				if (tlxyFragment == null) {
					tlxyFragment = new TLXYFragment();
					ft.add(R.id.fragment_main, tlxyFragment);
				} else {
					ft.show(tlxyFragment);
				}
			}
			break;
		case 1:
			if (userRole.equals(INFO.user_Role_Student)) {
				if (lxxFragment == null) {
					lxxFragment = new LXXFragment();
					ft.add(R.id.fragment_main, lxxFragment);
				} else {
					ft.show(lxxFragment);
				}
			} else {
				if (tlbgFragment == null) {
					tlbgFragment = new TLBGFragment();
					ft.add(R.id.fragment_main, tlbgFragment);
				} else {
					ft.show(tlbgFragment);
				}
			}
			break;
		case 2:
			if (contactFragment == null) {
				contactFragment = new ContactFragment();
				ft.add(R.id.fragment_main, contactFragment);
			} else {
				ft.show(contactFragment);
			}
			break;
		case 3:
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				ft.add(R.id.fragment_main, mineFragment);
			} else {
				ft.show(mineFragment);
			}
			break;
		}
		ft.commit();
	}

	/**
	 * Hides every fragment created so far, from both role sets; null fields are skipped because
	 * they were never added to the manager.
	 */
	private void hidtFragment(FragmentTransaction ft) {
		if (lxyFragment != null) {
			ft.hide(lxyFragment);
		}
		if (lxxFragment != null) {
			ft.hide(lxxFragment);
		}
		if (contactFragment != null) {
			ft.hide(contactFragment);
		}
		if (mineFragment != null) {
			ft.hide(mineFragment);
		}
		if (tlxyFragment != null) {
			ft.hide(tlxyFragment);
		}
		if (tlbgFragment != null) {
			ft.hide(tlbgFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_lxy:
			select(0);
			break;
		case R.id.rb_lxx:
			select(1);
			break;
		case R.id.rb_contact:
			select(2);
			break;
		case R.id.rb_mine:
			select(3);
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// The first press only arms the flag and shows a hint; the posted runnable disarms it
		// after 2000 ms, so only a second press within that window takes the else branch.
		if (!mIsPrepare2Exit) {
			mIsPrepare2Exit = true;
			showToast("再按一次退出程序");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mIsPrepare2Exit = false;
				}
			}, 2000);
		} else {
			// The process is killed outright, ending every activity and service running in it.
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}

}
