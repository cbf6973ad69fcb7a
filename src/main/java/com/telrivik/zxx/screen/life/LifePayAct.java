/*
 * Settles a meal order. The total and id string arrive through the intent; the total is shown with
 * a zero balance and the full amount due by Alipay, and the ids are posted at once as task 1 to
 * the order-add URL. That reply is parsed into presult, and show() splits the total between the
 * account balance and Alipay. The pay button posts order_id as task 2 when the balance covers the
 * total; otherwise it launches BaseAliPay for the remainder. Every request opens tipDialog in
 * onPreUIProcess and closes it in onSuccess or onException.
 */
package com.telrivik.zxx.screen.life;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.alipay.BaseAliPay;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.model.PayResult;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.UIUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 订单结算 
 */
public class LifePayAct extends BaseActivity implements View.OnClickListener,
		HttpTaskListener {
	private Button header_back;
	private Button header_btn_pay;

	private TextView txt_tal_money;// 总价格
	private TextView txt_acc_money;// 账户余额
	private TextView txt_zfb_money;// 支付宝
	/**
	 * Total as the string handed over by LifeOrderFdLstAct, parsed with Float.parseFloat each time
	 * it is compared or reduced.
	 */
	private String talMoney;
	/**
	 * Null until the order-add reply arrives. It holds the balance, order id and notify URL used
	 * by both payment paths.
	 */
	private PayResult presult;
	private ShowTipDialog tipDialog = new ShowTipDialog();
	private String tal_ids;
	DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_food_pay);
		initView();
		initData();
		getInfo();

	}

	private void initView() {
		header_back = (Button) findViewById(R.id.header_back_return);
		header_back.setOnClickListener(this);
		header_btn_pay = (Button) findViewById(R.id.header_btn_pay);
		header_btn_pay.setOnClickListener(this);
		txt_tal_money = (TextView) findViewById(R.id.txt_tal_money);
		txt_acc_money = (TextView) findViewById(R.id.txt_acc_money);
		txt_zfb_money = (TextView) findViewById(R.id.txt_zfb_money);
	}

	private void initData() {
		talMoney = getIntent().getStringExtra("talMoney");
		tal_ids = getIntent().getStringExtra("tal_ids");
		txt_tal_money.setText(talMoney + "元");
		// Placeholders shown until show() replaces them with the real balance and remaining
		// amount.
		txt_acc_money.setText(0+"元");
		txt_zfb_money.setText(talMoney);
	}

	private void getInfo() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("ids", tal_ids));
		new HttpClientPost(1, LifePayAct.this, namevalue)
				.execute(INFO.url_order_add);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_return:
			finish();
			break;
		case R.id.header_btn_pay:
			doChoosePay();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		// The dialog opened in onPreUIProcess is closed for every reply, whichever task it belongs
		// to.
		tipDialog.closeDialog();
		if (id == 1) {
			Log.d("van", result);
			presult = RestServiceJson.getPayResult(result);
			show();
		} else if (id == 2) {
			Gson gson = new Gson();
			Msg msg = gson.fromJson(result, Msg.class);
			if (msg.code == 1) {
				showToast(msg.text);
			} else {
				// The server's text is shown whatever the code.
				showToast(msg.text);
			}
		}
	}

	private void show() {
		txt_acc_money.setText(presult.getBalance() + "元");
		// Example with a total of 30.00: a balance of 0 leaves 30.00 for Alipay, a balance of 40
		// leaves 0, and a balance of 12.5 leaves 17.50.
		if (presult.getBalance() == 0) {
			txt_zfb_money.setText(talMoney);

		} else if (presult.getBalance() >= Float.parseFloat(talMoney)) {
			txt_zfb_money.setText("0");
		} else {
			String zfb_money = decimalFormat.format(Float.parseFloat(talMoney)-presult.getBalance());
			txt_zfb_money.setText(zfb_money);
		}
	}

	private void doChoosePay() {
		// Taps made before the order-add reply has set presult do nothing.
		if (presult == null) {
			return;
		}
		if (presult.getBalance() >= Float.parseFloat(talMoney)) {
			payByAccMoney();
		} else {
			payByZFB();
		}
	}

	// 账户余额支付
	private void payByAccMoney() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("order_id", presult.getOrder_id()));
		new HttpClientPost(2, LifePayAct.this, namevalue)
				.execute(INFO.url_order_pay);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
		showToast(getString(R.string.error_serverRequestError));
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(LifePayAct.this);
	}

	private void payByZFB() {
		BaseAliPay baseAliPay = new BaseAliPay(this);
		// The amount is read back from txt_zfb_money, so it is the remainder computed in show(),
		// not the full total.
		baseAliPay.pay(presult.getOrder_id(), presult.getNotify_url(),
				txt_zfb_money.getText().toString().trim(), "订餐", "订餐列表");
		baseAliPay.setIPay4Notify(new BaseAliPay.IPay4Notify() {

			@Override
			public void payOnSuccess() {
				UIUtil.showToasts(mContext, "支付成功");
				// On success the screen closes; on failure it stays open.
				finish();
			}

			@Override
			public void payOnFail() {
				UIUtil.showToasts(mContext, "支付失败");
			}

			@Override
			public void payOnConfirm() {

			}
		});
	}

}
