/*
 * Keeps at most one loading dialog per instance: showDialog closes any earlier one before showing
 * a new, cancelable one, and closeDialog dismisses and forgets it.
 */
package com.telrivik.zxx.coustomview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.telrivik.classmate.R;

/**
 * 网络请求时的加载提示框
 */
public class ShowTipDialog {

	private Dialog dialog = null;

	public void showDialog(Context context) {
		closeDialog();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.show_dialog_narmal);
		dialog.setCancelable(true);
		dialog.show();
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
