/*
 * Shows an activity passed in through the intent (title, content and unit price) and lets the user
 * pick a quantity from 1 to 99 and a phone number prefilled from shared preferences. The displayed
 * total is recomputed from the quantity text and the price through AppUtils.mul. The sign-up and
 * pay buttons both check the phone and send the same sign-up request, tagged as task 3. When that
 * reply parses with code 1, its order data starts a BaseAliPay payment; otherwise the server's
 * message is shown.
 */
package com.telrivik.zxx.screen.life;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.alipay.BaseAliPay;
import com.telrivik.zxx.model.ExercisePayData;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.AppUtils;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动报名及支付
 */
public class ExercisePayActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener {
	private Button header_back;
	private TextView header_title;

	private TextView act_title;
	private TextView act_content;
	private TextView txt_per_price;
	private ImageView img_num_minus;
	private ImageView img_num_add;
	private TextView txt_num;
	/**
	 * Selected quantity, kept equal to txt_num's text and held within 1 to 99 by onClick; the
	 * total is recomputed from the text, not from this field.
	 */
	private int num = 1;
	private TextView txt_total_price;
	private EditText edt_tel;
	private Button btn_bm;
	private Button btn_pay;
	/**
	 * Reply to the sign-up request, set in onSuccess and read by payByZFB for the order id,
	 * callback and money.
	 */
	private ExercisePayData presult;
	private String title_id;
	private String tel;
	/**
	 * Unit price as the raw intent string, parsed again on every recompute, so a missing or
	 * non-numeric extra makes Double.parseDouble throw.
	 */
	private String price = "";
	private String title;
	private String money;

	private SharedPreferences sharedPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_pay);
		initView();
		initData();
	}

	private void initData() {
		title_id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		price = getIntent().getStringExtra("price");

		act_title.setText(title);
		act_content.setText(content);
		txt_per_price.setText(price + "元");
		// 计算总价
		double count = Double.parseDouble(txt_num.getText().toString());
		double unitPrice = Double.parseDouble(price);
		double totleMoney = AppUtils.mul(count, unitPrice);
		txt_total_price.setText(String.valueOf(totleMoney));

		// 手机号码
		sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Prefills the phone with the stored TelMobile value, or leaves it empty when none is
		// saved; the user may edit it before submitting.
		tel = sharedPreferences.getString("TelMobile", "");
		edt_tel.setText(tel);
	}

	private void initView() {
		header_back = (Button) findViewById(R.id.header_back);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_back_title);
		header_title.setText("活动缴费");
		act_title = (TextView) findViewById(R.id.act_title);
		act_content = (TextView) findViewById(R.id.act_content);
		txt_per_price = (TextView) findViewById(R.id.txt_per_price);
		img_num_minus = (ImageView) findViewById(R.id.img_num_minus);// 减少份数
		img_num_minus.setOnClickListener(this);
		img_num_add = (ImageView) findViewById(R.id.img_num_add);// 增加份数
		img_num_add.setOnClickListener(this);
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_total_price = (TextView) findViewById(R.id.txt_total_price);
		edt_tel = (EditText) findViewById(R.id.edt_tel);
		btn_bm = (Button) findViewById(R.id.btn_bm);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_bm.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_num_minus:
			// Example: at 1, a tap drops num to 0, which fails the check, so the count goes back
			// to 1 and the total is left unchanged.
			num--;
			if (num < 1) {
				showToast("数量必须大于0");
				txt_num.setText("1");
				num = 1;
			} else {
				txt_num.setText(num + "");
				mulitMoney();
			}
			break;
		case R.id.img_num_add:
			// Example: at 99, a tap gives 100, so it is clamped back to 99 without recomputing the
			// total.
			num++;
			if (num > 99) {
				showToast("数量小于99个");
				txt_num.setText("99");
				num = 99;
			} else {
				txt_num.setText(num + "");
				mulitMoney();
			}
			break;
		case R.id.btn_bm:// 报名
			// Blank or whitespace-only numbers are refused with a toast, and no request is sent.
			if (StringUtil.isBlank(edt_tel.getText().toString().trim())) {
				showToast("号码不能为空");
			} else {
				tel = edt_tel.getText().toString().trim();
				apply_act(title_id, tel);
			}
			break;
		case R.id.btn_pay:// 缴费
			if (StringUtil.isBlank(edt_tel.getText().toString().trim())) {
				showToast("号码不能为空");
			} else {
				// Paying sends the same sign-up request as btn_bm; the payment itself starts only
				// after the server replies in onSuccess.
				tel = edt_tel.getText().toString().trim();
				apply_act(title_id, tel);
			}

			break;
		case R.id.header_back:
			jumpBack();
			break;
		default:
			break;
		}
	}

	private void mulitMoney() {
		double count = Double.parseDouble(txt_num.getText().toString());
		double unitPrice = Double.parseDouble(price);
		double totleMoney = AppUtils.mul(count, unitPrice);
		txt_total_price.setText(String.valueOf(totleMoney));
	}

	/**
	 * Opens the progress dialog, then posts article_id, mobile and the quantity text as task 3 to
	 * the applicant URL; onSuccess closes the dialog when the reply arrives.
	 */
	private void apply_act(String article_id, String mobile) {
		showDialog();
		ArrayList<NameValuePair> replylist = new ArrayList<NameValuePair>();
		replylist.add(new BasicNameValuePair("article_id", article_id)); // 活动id
		replylist
				.add(new BasicNameValuePair("mobile", mobile + "")); // 手机号码
		replylist.add(new BasicNameValuePair("number", txt_num.getText()
				.toString())); // 报名人数
		curNetTask = new HttpClientPost(3, this, replylist)
				.execute(INFO.url_applicant);
	}

	// 创建订单
	private void initPayData() {
		money = txt_total_price.getText().toString();
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("article_id", title_id));
		namevalue.add(new BasicNameValuePair("money", money));
		new HttpClientPost(2, ExercisePayActivity.this, namevalue)
				.execute(INFO.url_order_create);
	}

	/**
	 * Starts the payment with the order id, callback and money from presult and the activity title
	 * as the subject; the listener only shows a toast for success or failure.
	 */
	private void payByZFB() {
		BaseAliPay baseAliPay = new BaseAliPay(this.mContext);
		baseAliPay.pay(presult.getData().getOid(), presult.getData()
				.getPay_back(), presult.getData().getMoney(), "活动缴费", title);
		baseAliPay.setIPay4Notify(new BaseAliPay.IPay4Notify() {

			@Override
			public void payOnSuccess() {
				UIUtil.showToasts(mContext, "充值成功");
			}

			@Override
			public void payOnFail() {
				UIUtil.showToasts(mContext, "充值失败");
			}

			@Override
			public void payOnConfirm() {
			}
		});
	}

	@Override
	public void onPreUIProcess(int id) {
	}

	@Override
	public void onSuccess(int id, String result) {
		// Only task 3 is handled: code 1 leads to payment, any other code shows the server's text,
		// and a null parse result only closes the dialog.
		switch (id) {
		case 3:// 报名
			Log.d("van", result);
			cancelDialog();
			presult = RestServiceJson.getExercisePayData(result);
			if (presult != null && presult.getCode() == 1) {
				payByZFB();
			} else if (presult != null) {// 报名失败
				UIUtil.showToasts(mContext, presult.getText());
			}
			break;

		default:
			break;
		}
	}

}
