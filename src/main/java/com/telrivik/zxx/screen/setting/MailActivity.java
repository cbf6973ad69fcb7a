/*
 * Lets the user change their email. The field starts with INFO.user_Email, and the button posts a
 * non-empty trimmed address to INFO.url_UpdateEmail. onPreUIProcess opens the progress dialog, and
 * onSuccess closes it and applies the server's reply.
 */
package com.telrivik.zxx.screen.setting;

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

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MailActivity extends BaseActivity implements HttpTaskListener {
	private EditText mailView;
	private Button submit;
	/**
	 * Set on each submit click and read again in onSuccess, so the stored address is the one that
	 * was sent, not the field's later text.
	 */
	private String mailname = "";
	private int NET_UPDATE_EMAIL = 2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_setting);
		TextView textView = (TextView) findViewById(R.id.header_back_title_return);
		textView.setText(R.string.text_modifyyourmail);
		mailView = (EditText) findViewById(R.id.mail_name);
		mailView.setText(INFO.user_Email);
		// Puts the cursor after the existing address so typing appends to it.
		mailView.setSelection(mailView.length());
		submit = (Button) findViewById(R.id.mail_setting);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mailname = mailView.getText().toString().trim();
				// The text is trimmed first, so spaces alone are rejected with a toast and nothing
				// is sent.
				if (mailname.equals("")) {
					showToast(getString(R.string.alert_emailEmpty));
				} else {
					ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
					pair.add(new BasicNameValuePair("email", mailname));
					curNetTask = new HttpClientPost(NET_UPDATE_EMAIL,
							MailActivity.this, pair)
							.execute(INFO.url_UpdateEmail);
				}
			}
		});
		Button back = (Button) findViewById(R.id.header_back_return);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(int id, String result) {
		cancelDialog();
		// A reply whose code is not 1 shows the server's text and keeps the old address. Code 1
		// stores the new address, whatever the id, and reLogin then runs after finish.
		Msg msg = new Gson().fromJson(result, Msg.class);
		if (msg.code != 1) {
			showToast(msg.text);
			return;
		}
		INFO.user_Email = mailname;
		if (!mailname.equals("")) {
			mailView.setText("");
		}
		if (id == NET_UPDATE_EMAIL) {
			showToast(getString(R.string.alert_updateUserSuccess));
			finish();
		}
		reLogin();
	}

	@Override
	public void onPreUIProcess(int id) {
		showDialog();
	}
}
