/*
 * Adds the standard header helpers to BaseActivity: back button, centre title, right text and
 * right image. Each helper finds its view by a fixed id, so the activity's layout must include the
 * header before they run. The default back handler hides the keyboard with the inherited mContext
 * and then calls the inherited jumpBack.
 */
package com.telrivik.zxx.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.util.UIUtil;

/**
 * 带标准头部控件的基类
 * 
 */
public class BaseTitleActivity extends BaseActivity {

	/**
	 * 设置是否显示头部返回按钮
	 * 
	 * @param tag
	 */
	protected void setBtnBackDoOther(boolean tag,
			View.OnClickListener onClickListener) {
		Button btnBack = (Button) findViewById(R.id.tab_head_left);
		if (tag) {
			btnBack.setVisibility(View.VISIBLE);
			// The caller's listener takes the place of the default back handler, including hiding
			// the keyboard.
			btnBack.setOnClickListener(onClickListener);
		} else {
			btnBack.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否显示头部返回按钮
	 * 
	 * @param tag
	 */
	protected void setBtnBack(boolean tag) {
		Button btnBack = (Button) findViewById(R.id.tab_head_left);
		if (tag) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding the keyboard before jumpBack keeps it from staying open over the
					// previous screen.
					UIUtil.hideSystemKeyBoard(mContext, v);
					jumpBack();
				}
			});
		} else {
			btnBack.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置头部中间标题文字
	 * 
	 * @param title
	 */
	protected void setTitleText(String title) {
		TextView txtTitle = (TextView) findViewById(R.id.header_title);
		if (TextUtils.isEmpty(title)) {
			txtTitle.setText("");
		} else {
			txtTitle.setText(title);
		}
	}

	/**
	 * 设置头部右边按钮文字
	 * 
	 * @param title
	 */
	protected void setRightText(String title,
			View.OnClickListener onClickListener) {
		TextView txtTitle = (TextView) findViewById(R.id.tab_head_right_text);
		// Null or empty text is shown as blank, and no listener is attached in that case, so an
		// earlier listener stays.
		if (TextUtils.isEmpty(title)) {
			txtTitle.setText("");
		} else {
			txtTitle.setText(title);
			txtTitle.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置头部右边按钮
	 * 
	 * @param isVisibled
	 * @param resId
	 * @param clickListener
	 */
	protected void setBtnRight(boolean isVisibled, int resId,
			View.OnClickListener clickListener) {
		ImageView btnRight = (ImageView) findViewById(R.id.tab_img_right);
		if (isVisibled) {
			btnRight.setVisibility(View.VISIBLE);
			// resId is set as the background, so a selector drawable can give pressed states.
			btnRight.setBackgroundResource(resId);
			btnRight.setOnClickListener(clickListener);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}
}
