/*
 * Changes the account password. It first checks locally that all three fields are filled and that
 * the two new entries match, then posts the old and new password to the server. On a reply with
 * code 1 it stores the new password, passed through SimpleCrypto.encrypt, under Password in shared
 * preferences and closes; otherwise it shows the server's message.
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
import com.telrivik.zxx.util.SimpleCrypto;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PWDActivity extends  BaseActivity  implements HttpTaskListener{
	private EditText pwd_old,pwd_new,pwd_new_agin;
	private int NET_MODIFY_PASSWORD=1;
	/**
	 * Keeps the new password from the last save click so onSuccess can store it after the request
	 * returns.
	 */
	private String text_new ="";
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pwd);
		pwd_old=(EditText)findViewById(R.id.pwd_old);
		pwd_new=(EditText)findViewById(R.id.pwd_new);
		pwd_new_agin=(EditText)findViewById(R.id.pwd_new_again);
		((TextView)findViewById(R.id.header_back_title)).setText(R.string.text_modifyyourpassword);
		Button backImageView = (Button)findViewById(R.id.header_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button saveUserSetting=(Button)findViewById(R.id.set_update_pwd);
		saveUserSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text_old = pwd_old.getText().toString().trim();
				text_new = pwd_new.getText().toString().trim();
				String text_again= pwd_new_agin.getText().toString().trim();
				// Emptiness is checked after trim, so a field of only spaces counts as empty, and
				// surrounding spaces are never sent.
				if(text_old.equals("")||text_new.equals("")||text_again.equals("")){
					showToast(getString(R.string.alert_pwd_no_full));
				}else{
					if(!text_new.equals(text_again)){
						showToast(getString(R.string.alert_samePassword));
					}else{
						ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
						namevalue.add(new BasicNameValuePair("oldpassword",text_old));
						namevalue.add(new BasicNameValuePair("password",text_new));
						curNetTask = new HttpClientPost(NET_MODIFY_PASSWORD, PWDActivity.this, namevalue).execute(INFO.url_UpdatePassword);
					}
				}
			}
		});
	}
	/**
	 * Empties all three password fields; onSuccess calls it before looking at the result, so the
	 * fields are cleared after a failed change as well.
	 */
	public void cancel(){
		if(!pwd_new.equals("")||!pwd_old.equals("")){
			pwd_new.setText("");
			pwd_old.setText("");
			pwd_new_agin.setText("");
		}
	}
	@Override
	public void onSuccess(int id, String result) {
		this.cancelDialog();
		this.cancel();
		if(id==NET_MODIFY_PASSWORD){
			Msg msg=new Gson().fromJson(result,Msg.class);
			if(msg.code!=1){
				showToast(msg.text);
				return;
			}
			SharedPreferences sharedPre = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME,
					Activity.MODE_PRIVATE);
			// Reads text_new here, so it must still hold the value that was sent; a second save
			// click before the reply would replace it.
			sharedPre.edit().putString("Password", SimpleCrypto.encrypt(text_new)).commit();
			showToast(getString(R.string.alert_modifyPasswordSuccess));
			finish();
		}
		
	}

	@Override
	public void onPreUIProcess(int id) {
		showDialog();
	}
	
	

}
