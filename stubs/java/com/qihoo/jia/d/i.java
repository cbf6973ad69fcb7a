// Stand-in for the camera SDK's holder of the application context.
package com.qihoo.jia.d;

import android.content.Context;

public class i {

	public static Context a;
}
