/*
 * Swaps a Fragment into an Activity's container view through a single FragmentManager transaction,
 * optionally recording it on the back stack.
 */
package com.telrivik.zxx.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class UitlFragment {
	public static boolean showFragment(Activity activity,	int id_fragment, Fragment frag) {
		boolean result=showFragment(activity,id_fragment,frag,false);
		return result;
	}
	public static boolean showFragment(Activity activity, int id_fragment, Fragment frag, boolean addToBackStack) {
		boolean result=false;
		// A null fragment or a zero container id returns false with no transaction. A true result
		// only means the commit was scheduled, because commit() runs asynchronously.
		if(frag!=null && id_fragment!=0){
			result=true;
			FragmentManager fragmentManager = activity.getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.replace(id_fragment, frag);
			if (addToBackStack) {
				// With a null entry name, pressing Back reverses this replace.
				ft.addToBackStack(null);
			}
			ft.commit();
		}
		return result;
	}
}
