/*
 * Collects a feedback or complaint entry and posts it to the feedback URL. initView wires the
 * views and fills the phone field from INFO.user_TelMobile, and the radio group listener keeps the
 * checked button's label in rbText. On submit, onClick checks the content, the phone and the
 * choice, maps the label to a type code and starts an HttpClientPost with three form pairs. The
 * HttpTaskListener callbacks show the wait dialog before the request, close it afterwards, and
 * close the screen when the returned Msg has code 1.
 */
package com.telrivik.zxx.screen.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
public class SuggActivity extends BaseActivity implements View.OnClickListener,
		HttpTaskListener {

	private Button sugg_btn_submit;
	/**
	 * Null until the user checks a radio button, so submitting before any choice stops at the
	 * third check.
	 */
	private String rbText;
	private RadioGroup rgroup;
	/**
	 * Shared by the callbacks: onPreUIProcess shows it, and onSuccess and onException close it.
	 */
	private ShowTipDialog tipDialog = new ShowTipDialog();
	private String suggConString;
	private String phoneStr;
	private Button header_back;
	private TextView header_title;
	private EditText edt_sugg_content, user_phonne;
	private ImageView arrowDele;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_sugg);

		initView();

	}

	private void initView() {
		sugg_btn_submit = (Button) findViewById(R.id.sugg_btn_submit);
		sugg_btn_submit.setOnClickListener(this);

		header_back = (Button) findViewById(R.id.header_back_return);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_back_title_return);
		header_title.setText("意见反馈");

		edt_sugg_content = (EditText) findViewById(R.id.edt_sugg_content);
		user_phonne = (EditText) findViewById(R.id.user_phonne);
		user_phonne.setText(INFO.user_TelMobile);

		arrowDele = (ImageView) findViewById(R.id.arrow2);
		arrowDele.setOnClickListener(this);

		rgroup = (RadioGroup) findViewById(R.id.gendergroup);
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int raduBtnId = group.getCheckedRadioButtonId();
				RadioButton rButton = (RadioButton) findViewById(raduBtnId);
				// The label text is kept rather than the id, and the submit branch compares it to
				// a literal.
				rbText = rButton.getText().toString();

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.arrow2:
			user_phonne.setText("");

			break;

		case R.id.header_back_return:
			finish();

			break;

		case R.id.sugg_btn_submit:

			// Checks stop at the first failure, so only one toast appears; the content and phone
			// are trimmed before the blank test.
			if (StringUtil.isBlank(edt_sugg_content.getText().toString().trim())) {
				showToast("意见不能空");
			} else if (StringUtil.isBlank(user_phonne.getText().toString()
					.trim())) {
				showToast("手机号码不能空");
			} else if (StringUtil.isBlank(rbText)) {
				showToast("请选择意见或投诉");

			} else {
				
				 // The device model, brand and Android release go in front of the user text, so
				 // the server receives them inside the single content field.
				 String phoneinfo="型号：" + Build.MODEL +"品牌：" +Build.BRAND +"系统版本："+Build.VERSION.RELEASE+"反馈内容：";// 获取手机型号

				suggConString =phoneinfo+
						edt_sugg_content.getText().toString().trim();

				phoneStr = user_phonne.getText().toString().trim();

				String type;
				// Only the exact label 投诉 gives type "2"; every other checked label gives "1".
				if (rbText.equals("投诉")) {
					type = "2";
				} else {
					type = "1";
				}

				ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(
						3);
				namevalue.add(new BasicNameValuePair("mobile", phoneStr));
				namevalue.add(new BasicNameValuePair("content", suggConString));
				namevalue.add(new BasicNameValuePair("type", type));

				// The request runs asynchronously; its reply arrives in onSuccess or onException.
				new HttpClientPost(1, this, namevalue)
						.execute(new String[] { INFO.url_feedback });

			}
			break;

		case R.id.rel_score:
			showToast("多谢评分");

			break;
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		Gson gson = new Gson();
		Msg msg = gson.fromJson(result, Msg.class);
		// With code 1 the server text is shown and the screen closes; with any other code the form
		// stays open with its input, so the user can send again.
		if (msg.code == 1) {

			showToast(msg.text);

			finish();
		} else {

			showToast(msg.text);

		}

	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(this);

	}

}
