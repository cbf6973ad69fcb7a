/*
 * Second step of password recovery: the user enters the SMS code sent to the phone number passed
 * in as the "tel" extra, plus a new password typed twice. onClick checks the inputs in order and,
 * if they pass, get_data posts mobile, password and vcode to the reset URL as request 1.
 * onPreUIProcess shows a progress dialog and onSuccess closes it. On result code 1 the activity
 * sets result code 20000, which ForgetPwdActivity watches to close itself, and goes back.
 */
package com.telrivik.zxx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class ForgetPwd2Activity extends BaseTitleActivity implements
		HttpTaskListener, View.OnClickListener {

	private Context	 		mContext;
	@ViewInject(R.id.txt_tel)
	private TextView 		txt_tel;			//	提示：已发送验证码至
	@ViewInject(R.id.edt_yzm)
	private EditText 		edt_yzm;  			//	验证码
	@ViewInject(R.id.edt_new_pwd)
	private EditText  		edt_new_pwd;		//	新密码
	@ViewInject(R.id.edt_pwd_again)
	private EditText   	    edt_pwd_again;		//	重复新密码
	@ViewInject(R.id.btn_find_pwd)
	private Button      	btn_find_pwd; 		//	确定

	/**
	 * Phone number from the previous screen; it is shown in the hint and also sent as the "mobile"
	 * parameter.
	 */
	private String 			tel;				//	从从前面跳转过来的
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_input_pwd);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		initData();
	}
	
	
	private void initView(){
		setBtnBack(true);
		setTitleText("找回密码");
		btn_find_pwd.setOnClickListener(this);
		
	}
	
	private void initData(){
		tel = getIntent().getStringExtra("tel");
		txt_tel.setText(tel+"短信的验证码");
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_find_pwd:			//	找回密码
			// Checks run in a fixed order and stop at the first failure, so each tap shows at most
			// one toast; every check works on trimmed text.
			if (StringUtil.isBlank(edt_yzm.getText().toString().trim())) {			//	手机验证码
				showToast("验证码不能为空");
				return;
			}
			
			if (StringUtil.isBlank(edt_new_pwd.getText().toString().trim())) {		//	新密码
				showToast("新密码不能为空");
				return;
			}

			if (StringUtil.isBlank(edt_pwd_again.getText().toString().trim())) {		//	重复输入密码
				showToast("重复新密码不能为空");
				return;
			}

			// Comparison happens only once both fields are non-blank, e.g. "abc123" against
			// "abc124" stops here with the mismatch toast.
			if (!edt_pwd_again.getText().toString().trim().equals(edt_new_pwd.getText().toString().trim())) {
				showToast("两次输入密码不同");
				return;
			}
			String pwd = edt_new_pwd.getText().toString().trim();
			// Minimum length is 6 trimmed characters: "12345" shows the toast and sends nothing,
			// while "123456" goes on to the request.
			if(pwd.length()<6){
				showToast("密码的长度不够");
			}else{
			String vcode = edt_yzm.getText().toString().trim();
			get_data(vcode, pwd);
			}
			break;
		}
		
	}
	
	
	private void get_data(String vercode,String pwd){
		// Three form fields are added; 5 is only the list's starting capacity.
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(5);
		namevalue.add(new BasicNameValuePair("mobile", tel ));
		namevalue.add(new BasicNameValuePair("password", pwd ));
		namevalue.add(new BasicNameValuePair("vcode", vercode ));
		// Id 1 comes back in onPreUIProcess and onSuccess; the target URL is taken from INFO.
		new HttpClientPost(1, this, namevalue).execute(new String[] { INFO.url_reset_password });
	}
	

	@Override
	public void onSuccess(int id, String result) {
		cancelDialog();
		BaseAPIResult ad = RestServiceJson.getBaseAPIResult(result);
		if (ad.getCode() == 1) {
			showToast(ad.getText());
			
			Intent in=new Intent();
			// 20000 must match the result code ForgetPwdActivity checks in onActivityResult;
			// changing one without the other leaves the first step open after a successful reset.
			setResult(20000);
			jumpBack();
		} else {
			// On failure the screen stays open with the server's text, so the user can correct the
			// code or password and try again.
			showToast(ad.getText());
		}
		
	}
	
	

	
	@Override
	public void onPreUIProcess(int id) {
		showDialog();
	}
	
}
