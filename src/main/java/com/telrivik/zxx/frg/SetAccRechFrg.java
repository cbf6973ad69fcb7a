/*
 * Shows the account balance and lets the user pick a recharge amount, then pays it through Alipay.
 * onResume posts a user-info request with id 1, and onSuccess writes the balance text from the
 * reply. The radio group listener stores the checked button's label. Submit turns that label into
 * money and posts it to the recharge URL with id 2. The id 2 reply is parsed into presult, and
 * payByZFB pays that order with the same money, so the amount paid matches the amount posted.
 */
package com.telrivik.zxx.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.alipay.BaseAliPay;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.model.PayResult;
import com.telrivik.zxx.model.UserInfo;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetAccRechFrg extends BaseFragment implements HttpTaskListener, View.OnClickListener{
	private Button btn_submit;
	private TextView txt_acc_money;
	private RadioGroup rgroup;
	private Context mContext;
	private Gson gson = new Gson();
	/**
	 * Holds the checked button's label; it stays null until a button is chosen, which blocks
	 * submit.
	 */
	private String rbText;
	DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	/**
	 * Set in onClick before the recharge request and read again by payByZFB.
	 */
	private String money;
	private PayResult presult;
	
	public static SetAccRechFrg newInstance(int position) {
		SetAccRechFrg fragment = new SetAccRechFrg();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected int onInitLoadContentView() {
		mContext = getActivity();
		return R.layout.set_acc_rech_frg;
	}

	@Override
	protected void onProcessContentView(View v) {
		btn_submit = (Button) v.findViewById(R.id.sugg_btn_submit);
		btn_submit.setOnClickListener(this);
		
		txt_acc_money = (TextView) v.findViewById(R.id.txt_acc_money);
		
		rgroup = (RadioGroup) v.findViewById(R.id.moneygroup);
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			
	            @Override
	            public void onCheckedChanged(RadioGroup group,int checkedId) {  
	                int raduBtnId = group.getCheckedRadioButtonId();  
	                RadioButton rButton = (RadioButton)findViewById(raduBtnId);  
	                
	                rbText = rButton.getText().toString();
	            }  
	        });  
	} 

	@Override
	public void onResume() {
		super.onResume();
		
		// The balance is requested again each time the fragment resumes.
		getAccMoney();
	}
	
	private void getAccMoney(){
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		// No parameters are sent; id 1 routes the reply to the balance branch of onSuccess.
		new HttpClientPost(1, this, namevalue).execute(INFO.url_get_user);
	}
	
	@Override
	protected void onInitFragment(Bundle savedInstanceState) {
	}


	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void initData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("money", money));
		// Id 2 routes the reply to the payment branch of onSuccess.
		new HttpClientPost(2, this, namevalue).execute(INFO.url_recharge);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sugg_btn_submit:
			if (StringUtil.isBlank(rbText)) {
				UIUtil.showToasts(mContext, "请选择充值的金额");
			} else {
				// A label such as "50元" splits at 元 into "50", which becomes money. A label
				// without 元 is used whole.
				money = rbText.split("元")[0];
				initData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, String result) {
		if (id == 1) {
			Log.d("van", result);
			UserInfo info = RestServiceJson.getUserInfo(result);
			// A zero balance is shown as the fixed text "0.00元"; any other value is printed as
			// getAccount returns it.
			if (info.getAccount() == 0) {
				txt_acc_money.setText("当前余额  " + "0.00元");
			} else {
				txt_acc_money.setText("当前余额 " + info.getAccount() + "元");
			}
		} else if (id == 2) {
			Log.d("van", result);
			
			// A null reply is treated as a failed recharge, and no payment is started.
			if (result != null) {
				presult = RestServiceJson.getPayResult(result);
				payByZFB();
			} else {
				UIUtil.showToasts(mContext, "充值失败");
			}
		}
		
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// A 401 starts LoginService. A -1 means the request failed. A 209 carries a JSON Msg whose
		// text is shown when present. Any other code shows a generic network toast.
		if (401 == httpCode){
			reLogin();
		} else if (-1 == httpCode) {
			showToast(getString(R.string.error_serverRequestError));
		} else if (209 == httpCode) {
			if (error.length() > 0) {
				Msg msg = gson.fromJson(error, Msg.class);
				if (msg.text != null) {
					showToast(msg.text);
				}
			}
		} else {
			showToast("网络有点问题哦，再试试看！");
		}
		
	}
	
	@Override
	public void onPreUIProcess(int id) {

	}
	
	public void reLogin(){
		Intent intent = new Intent(mContext, LoginService.class);
		mContext.startService(intent);
	}
	
	/**
	 * Pays the order id and notify URL returned by the recharge request. The listener only reports
	 * success or failure as toasts; confirm does nothing.
	 */
	private void payByZFB() {
		BaseAliPay aliPay = new BaseAliPay(mContext);
		
		aliPay.pay(presult.getOrder_id(), presult.getNotify_url(), money, "充值", "充值金额");
		
		aliPay.setIPay4Notify(new BaseAliPay.IPay4Notify() {
			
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
}
