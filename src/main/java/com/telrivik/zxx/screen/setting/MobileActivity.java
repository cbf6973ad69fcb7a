/*
 * Lets the user change the account's mobile number in two server round trips: the send-code button
 * posts the entered number to ask for a verification code, and the submit button posts the number
 * together with that code. Both requests go through HttpClientPost with this activity as the
 * HttpTaskListener. onPreUIProcess shows a dialog. onSuccess receives the request id, closes the
 * dialog and parses the reply as a Msg. After a successful update the new number becomes both the
 * user name and the phone, in the INFO fields and in shared preferences, and the screen closes.
 */
package com.telrivik.zxx.screen.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MobileActivity extends  BaseActivity  implements HttpTaskListener,View.OnClickListener {
	private EditText  mobleText;
	private EditText  verifiCode;
	private Button  submit;
	/**
	 * Static, so one instance is shared by every MobileActivity; initView reassigns it each time
	 * the screen is created.
	 */
	private static SharedPreferences sharedPreferences =null;
	/**
	 * Holds the number from the latest button press, and onSuccess saves this value, so it is
	 * whatever was last sent, not what the field shows when the reply arrives.
	 */
	private String moblename="";
	private String verifiCodeStr="";
	private Button sendCode;
	/**
	 * Request ids passed to HttpClientPost and matched in onSuccess to tell the update reply from
	 * the code reply.
	 */
	private int NET_UPDATE_MOBLE =2;
	private int NET_END_CODE=1;
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_moble);
		initView();
	}

	private void initView() {
		sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, Activity.MODE_PRIVATE);
		((TextView)findViewById(R.id.header_back_title_return)).setText(R.string.text_modifyyourmoble);
		mobleText=(EditText)findViewById(R.id.moble_name);
		verifiCode=(EditText)findViewById(R.id.verifiCode);
		submit=(Button)findViewById(R.id.moble_setting);
		sendCode=(Button)findViewById(R.id.sendCode);
		sendCode.setOnClickListener(this);
		mobleText.setSelection(mobleText.length());
		submit.setOnClickListener(this);
		Button back = (Button)findViewById(R.id.header_back_return);
		back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.header_back_return:
			this.finish();
			 break;
		case R.id.sendCode:
			// Requesting a code needs only the number; the toast says the mobile number cannot be
			// empty.
			if(StringUtil.isBlank(mobleText.getText().toString().trim())){
				showToast("手机号码不能为空");
				break;
			}
			moblename=mobleText.getText().toString().trim();
			ArrayList<NameValuePair>pair=new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("mobile",moblename));
			curNetTask= new HttpClientPost(NET_END_CODE,this, pair).execute(INFO.url_get_code);
		 break;
		case R.id.moble_setting:
			if(StringUtil.isBlank(mobleText.getText().toString().trim())){
				showToast("手机号码不能为空");
				break;
			}
			if(StringUtil.isBlank(verifiCode.getText().toString().trim())){
				showToast("验证码不能为空");
				break;
			}
			moblename=mobleText.getText().toString().trim();
			verifiCodeStr = verifiCode.getText().toString().trim();
			ArrayList<NameValuePair> pair1=new ArrayList<NameValuePair>();
			// The update endpoint takes the number as telmobile and the code as vcode, unlike the
			// mobile key used when requesting a code.
			pair1.add(new BasicNameValuePair("telmobile", moblename));
			pair1.add(new BasicNameValuePair("vcode", verifiCodeStr));
			curNetTask= new HttpClientPost(NET_UPDATE_MOBLE,this, pair1).execute(INFO.url_UpdateMobile_v2);
			break;
	}
	}
	@Override
	public void onSuccess(int id, String result) {
		this.cancelDialog();
		Gson gson = new Gson();
		if(id==NET_END_CODE){
			Msg msg=gson.fromJson(result,Msg.class);
			if(msg.code==1){
				this.showToast(msg.text);
			}else{
				this.showToast(msg.text);
			}
		}else if(id==NET_UPDATE_MOBLE){
			Msg msg=gson.fromJson(result,Msg.class);
			if (msg.code ==1) {
				INFO.user_TelMobile = moblename;
				INFO.user_UserName =moblename;
				// Each key is committed on its own, so the two values are written in two separate
				// synchronous writes.
				sharedPreferences.edit().putString("UserName", INFO.user_UserName).commit();
				sharedPreferences.edit().putString("TelMobile", moblename).commit();
				if(!moblename.equals("")){
					mobleText.setText("");
				}
				this.showToast(msg.text);
				this.finish();
			}else{
				this.showToast(msg.text);
			}
		}
	}
	@Override
	public void onPreUIProcess(int id) {
		showDialog();
	}

}
