/*
 * First step of password recovery: the user enters a phone number and the button posts it to the
 * code-request URL as request 1. On result code 1 the number is passed as "tel" to
 * ForgetPwd2Activity, which is started for a result with request code 10000. When that screen
 * comes back with result code 20000 after a successful reset, this one finishes as well, so Back
 * skips the recovery flow.
 */
package com.telrivik.zxx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseTitleActivity;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPwdActivity extends BaseTitleActivity implements
		HttpTaskListener {

	private Context mContext;
	@ViewInject(R.id.edt_user_tel)
	private EditText mobleText;
	@ViewInject(R.id.btn_getyzm)
	private Button btn_getyzm;
	/**
	 * Set from the field just before the request is sent, so onSuccess can hand the same number to
	 * the next screen.
	 */
	private String tel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		ViewUtils.inject(this);
		mContext = this;
		initView();
	}

	private void initView() {
		setBtnBack(true);
		setTitleText("找回密码");
		btn_getyzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness and a minimum of 11 characters are checked: "1380013" is
				// rejected, and any trimmed input of 11 or more characters passes.
				if (StringUtil.isBlank(mobleText.getText().toString().trim())) {
					showToast("手机号码不能为空");
					return;
				} else if (mobleText.getText().toString().trim().length() < 11) {
					showToast("手机号码填写不正确");
					return;
				}

				tel = mobleText.getText().toString().trim();
				get_data(tel);
			}
		});
	}

	private void get_data(String tel) {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(5);
		namevalue.add(new BasicNameValuePair("mobile", tel));
		new HttpClientPost(1, this, namevalue).execute(new String[] { INFO.url_get_user_code });
	}

	@Override
	public void onSuccess(int id, String result) {
		cancelDialog();
		BaseAPIResult ad = RestServiceJson.getBaseAPIResult(result);
		if (ad.getCode() == 1) {
			showToast(ad.getText());
			Bundle bundle = new Bundle();
			bundle.putString("tel", tel);
			// onActivityResult does not look at the request code 10000; only the result code
			// decides whether this screen closes.
			loadNextBundle4Result(ForgetPwd2Activity.class, bundle, 10000);
		} else {
			showToast(ad.getText());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as leaving step two with Back, keeps this screen open so the user
		// can ask for a new code.
		if (resultCode == 20000) {
			finish();
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		showDialog();
	}
}
