/*
 * Shows a bottom-docked AlertDialog as soon as it is constructed, sized to 90% of the display
 * width and holding the alertdialog_hw layout, and exposes setters for its title, cancel behaviour
 * and the click listeners of three option rows. The context is cast to Activity to read display
 * metrics, so a non-Activity context fails in the constructor, and the setters depend on views
 * looked up there.
 */
package com.telrivik.zxx.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;

public class AlertDialogHWUI {

	AlertDialog ad;
	TextView titleView;

	private RelativeLayout rlyChoseMan;
	private RelativeLayout rlyChoseNv;
	private RelativeLayout rlyChoseNo;

	Context context;

	public AlertDialogHWUI(Context context) {
		this.context = context;
		// 获取Dialog布局
		LayoutInflater layoutinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (ad == null) {
			ad = new AlertDialog.Builder(context).create();
		}
		// The dialog is shown before its content is set, since AlertDialog builds its own content
		// on first show and would overwrite an earlier setContentView.
		if (!ad.isShowing()) {
			ad.show();
		}
		// 获取自定义Dialog布局中的控件
		View layout = layoutinflater.inflate(
				R.layout.alertdialog_hw, null);

		Window dialogWindow = ad.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// On a 720-pixel-wide screen, 720 * 0.90 truncates to 648.
		int width = (int) (dm.widthPixels * 0.90);
		ad.getWindow().getAttributes().width = width;
		dialogWindow.setAttributes(ad.getWindow().getAttributes());

		ad.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 初始化菜单选项
		titleView = (TextView) layout.findViewById(R.id.title);
		rlyChoseMan = (RelativeLayout) layout.findViewById(R.id.rlyChoseMan);
		rlyChoseNv = (RelativeLayout) layout.findViewById(R.id.rlyChoseNv);
		rlyChoseNo = (RelativeLayout) layout.findViewById(R.id.rlyChoseNo);

	}
	
	public void setTitle(int resId) {
		titleView.setVisibility(View.VISIBLE);
		// setText(int) takes a string resource id, not a number to display.
		titleView.setText(resId);
	}
	
	public void setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}
	
	public void setCanceledOnTouchOutside(boolean flag) {
		ad.setCanceledOnTouchOutside(flag);
	}
	
	public void setCancleAble(boolean flag) {
		ad.setCancelable(flag);
	}

	public void setManOnClick(View.OnClickListener l) {
		rlyChoseMan.setOnClickListener(l);
	}

	public void setDoThisOnClick(View.OnClickListener l) {
		rlyChoseNv.setOnClickListener(l);
	}

	public void setDoNextOnClick(View.OnClickListener l) {
		rlyChoseNo.setOnClickListener(l);
	}

	public void dismiss() {
		try {
			// Failures from dismiss() are caught and ignored.
			ad.dismiss();
		} catch (Exception e) {
		}
	}
}
