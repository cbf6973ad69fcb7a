/*
 * An activity base that registers each instance with MainApplication when it is created and
 * provides helpers for a standard header. The header helpers find the back button, title, right
 * text and right image by fixed ids, so the activity's content view must contain those views
 * before any helper is called. Moving forward uses a left-push animation, and jumpBack uses the
 * matching right-push animation to finish.
 */
package com.telrivik.zxx.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivik.classmate.R;
import com.telrivik.zxx.MainApplication;
import com.telrivik.zxx.util.UIUtil;

public class BaseFragmentAcitivity extends FragmentActivity {
	protected Context mContext;
	/**
	 * Static and reassigned by every onCreate, so all subclasses share this single reference to
	 * the application.
	 */
	protected static MainApplication yxwApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		yxwApplication = (MainApplication) this.getApplication();
		yxwApplication.addActivity(this);
	}

	/**
	 * 设置是否显示头部返回按钮
	 *
	 * @param tag
	 */
	protected void setBtnBack(boolean tag) {
		// findViewById returns null when the current layout lacks this id, so calling this before
		// setContentView, or with a layout missing the header, throws.
		Button btnBack = (Button) findViewById(R.id.tab_head_left);
		if (tag) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The keyboard is hidden before finishing so it does not stay open over the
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
	 * 设置是否显示头部返回按钮
	 *
	 * @param tag
	 */
	protected void setBtnBackDoOther(boolean tag, View.OnClickListener onClickListener) {
		Button btnBack = (Button) findViewById(R.id.tab_head_left);
		if (tag) {
			btnBack.setVisibility(View.VISIBLE);
			// The caller's listener replaces the default back behaviour entirely, including hiding
			// the keyboard.
			btnBack.setOnClickListener(onClickListener);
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
		// A null or empty title clears the text, so a null never reaches setText.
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
		// The listener is attached only for a non-empty title, so clearing the text leaves any
		// earlier listener in place.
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
			// The resource becomes the view's background rather than its image source.
			btnRight.setBackgroundResource(resId);
			btnRight.setOnClickListener(clickListener);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 提示框
	 *
	 * @param msg
	 */
	protected void showToast(String msg) {
		String message = (msg == null) ? "?" : msg;
		Toast btoast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		btoast.setGravity(Gravity.BOTTOM, 0, 100);
		btoast.show();
	}

	protected void jumpBack() {
		this.finish();
		// The right-push pair mirrors the left-push animations used for forward navigation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void loadNextForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void loadNextBundle4Result(Class<?> cls, Bundle mBundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		// Every entry of the bundle is copied into the intent's extras, and the started activity
		// reads them back.
		intent.putExtras(mBundle);
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
