/*
 * Fragment base whose subclasses must implement show(), and nothing else.
 */
package com.telrivik.zxx.frg;

import android.support.v4.app.Fragment;

public abstract class ReciBaseFrg extends Fragment{
	public abstract void show();
}
