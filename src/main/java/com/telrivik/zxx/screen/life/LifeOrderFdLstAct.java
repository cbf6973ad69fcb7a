/*
 * Builds a week's meal order summary from seven shared lists in INFO, one per weekday, adding up
 * the prices of selected items and collecting their ids. Each day whose list is not empty adds one
 * row with its label and money to the adapter. The meal total, the fee and the grand total are
 * shown. The pay button passes the grand total and the joined id string to LifePayAct. The INFO
 * lists are read once, in onCreate.
 */
package com.telrivik.zxx.screen.life;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.LifeOrderFdItemAdt;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.util.INFO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*
 * 订单列表
 */
public class LifeOrderFdLstAct extends BaseActivity implements View.OnClickListener {
	private Button header_back;
	private Button header_btn_pay;
	private ListView mListView;
	private TextView tv_food_dg_money, tv_tc_money,food_txt_all_money;// 代购费，餐费，共计
	/**
	 * Comma-terminated ids of every selected dish across the week, handed on to LifePayAct.
	 */
	private String tal_ids;// 总id

	private List<HashMap<String, Object>> listDatas = new ArrayList<HashMap<String, Object>>();

	/**
	 * Per-day meal totals. Each starts at 0, and initData adds the price of every selected item of
	 * that day once.
	 */
	private float myMOney_one = 0;
	private float myMOney_two = 0;
	private float myMOney_three = 0;
	private float myMOney_four = 0;
	private float myMOney_five = 0;
	private float myMOney_six = 0;
	private float myMOney_seven = 0;
	/**
	 * Nothing in this class assigns dg_fee, so it stays 0 and adds nothing to the total.
	 */
	private float dg_fee;
	private float tc_money;
	private float talM;// 总价

	private String foodIds_one = "";// 周一
	private String foodIds_two = "";
	private String foodIds_three = "";
	private String foodIds_four = "";
	private String foodIds_five = "";
	private String foodIds_six = "";
	private String foodIds_seven = "";
	private LifeOrderFdItemAdt mAdt;
	/**
	 * Locale.US makes the decimal separator a dot, which Float.parseFloat needs when talM is
	 * parsed back from this formatted string.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_sel_order_food_list);
		initView();
		initData();
	}

	private void initView() {
		header_back = (Button) findViewById(R.id.header_back_return);
		header_back.setOnClickListener(this);
		header_btn_pay = (Button) findViewById(R.id.header_btn_pay);
		header_btn_pay.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lst_food);
		tv_tc_money = (TextView) findViewById(R.id.tv_tc_money);
		tv_food_dg_money = (TextView) findViewById(R.id.tv_food_dg_money);
		food_txt_all_money = (TextView) findViewById(R.id.food_txt_all_money);

		mAdt = new LifeOrderFdItemAdt(this);
	}

	private void initData() {
		// Rows are rebuilt from scratch. A day with an empty list gets no row, while a day with
		// items but none selected gets a row with 0.
		listDatas.clear();
		
		if (INFO.list_one.size()>0) {
			for (int i = 0; i < INFO.list_one.size(); i++) {
				if (INFO.list_one.get(i).isSel) {
					// Each item's price string is parsed here, so a value that is not a valid
					// float throws and aborts the screen setup.
					myMOney_one += Float.parseFloat(INFO.list_one.get(i).getPrice());
					// Every id gets a trailing comma; for example, selected ids 5 and 9 give
					// "5,9,".
					foodIds_one += INFO.list_one.get(i).getId() + ",";
				}
			}
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("day", "周一");
			map1.put("money", myMOney_one);
			listDatas.add(map1);
		}
		
		// The remaining six days repeat Monday's steps with their own list, accumulator and label.
		if (INFO.list_two.size()>0) {
			for (int i = 0; i < INFO.list_two.size(); i++) {
				if (INFO.list_two.get(i).isSel) {
					myMOney_two += Float.parseFloat(INFO.list_two.get(i).getPrice());
					foodIds_two += INFO.list_two.get(i).getId() + ",";
				}
			}
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("day", "周二");
			map2.put("money", myMOney_two);
			listDatas.add(map2);
		}
		
		if (INFO.list_three.size()>0) {
			for (int i = 0; i < INFO.list_three.size(); i++) {
				if (INFO.list_three.get(i).isSel) {
					myMOney_three += Float.parseFloat(INFO.list_three.get(i).getPrice());
					foodIds_three += INFO.list_three.get(i).getId() + ",";
				}
			}
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("day", "周三");
			map3.put("money", myMOney_three);
			listDatas.add(map3);
		}
		
		if (INFO.list_four.size()>0) {
			for (int i = 0; i < INFO.list_four.size(); i++) {
				if (INFO.list_four.get(i).isSel) {
					myMOney_four += Float.parseFloat(INFO.list_four.get(i).getPrice());
					foodIds_four += INFO.list_four.get(i).getId() + ",";
				}
			}
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("day", "周四");
			map4.put("money", myMOney_four);
			listDatas.add(map4);
		}
		
		if (INFO.list_five.size()>0) {
			for (int i = 0; i < INFO.list_five.size(); i++) {
				if (INFO.list_five.get(i).isSel) {
					myMOney_five += Float.parseFloat(INFO.list_five.get(i).getPrice());
					foodIds_five += INFO.list_five.get(i).getId() + ",";
				}
			}
			HashMap<String, Object> map5 = new HashMap<String, Object>();
			map5.put("day", "周五");
			map5.put("money", myMOney_five);
			listDatas.add(map5);
		}
		
		if (INFO.list_six.size()>0) {
			for (int i = 0; i < INFO.list_six.size(); i++) {
				if (INFO.list_six.get(i).isSel) {
					myMOney_six += Float.parseFloat(INFO.list_six.get(i).getPrice());
					foodIds_six += INFO.list_six.get(i).getId() + ",";
				}
			}
			HashMap<String, Object> map6 = new HashMap<String, Object>();
			map6.put("day", "周六");
			map6.put("money", myMOney_six);
			listDatas.add(map6);
		}
		
		if (INFO.list_seven.size()>0) {
			for (int i = 0; i < INFO.list_seven.size(); i++) {
				if (INFO.list_seven.get(i).isSel) {
					myMOney_seven += Float.parseFloat(INFO.list_seven.get(i).getPrice());
					foodIds_seven += INFO.list_seven.get(i).getId() + ",";
				}
			}
			HashMap<String, Object> map7 = new HashMap<String, Object>();
			map7.put("day", "周日");
			map7.put("money", myMOney_seven);
			listDatas.add(map7);
		}
		
		mAdt.setData(listDatas);
		mListView.setAdapter(mAdt);

		// 餐费
		tc_money = myMOney_one + myMOney_two + myMOney_three + myMOney_four
				+ myMOney_five + myMOney_six + myMOney_seven;
		
		// Day strings are joined in weekday order with nothing added between them, since each
		// already ends with a comma: Monday "5,9," and Wednesday "12," give "5,9,12,".
		tal_ids = foodIds_one + foodIds_two + foodIds_three + foodIds_four
				+ foodIds_five + foodIds_six + foodIds_seven;

		Log.d("van", "tal_ids : " + tal_ids);
		
		// Example: a meal total of 23.456 is shown as 23.46, with two decimal places and the
		// formatter's default half-even rounding.
		String money = decimalFormat.format(tc_money);

		tv_tc_money.setText("餐费:" + money);// 餐费
		tv_food_dg_money.setText("代购费:"+dg_fee);// 代购费
		// The grand total is rounded to two places through the formatter and parsed back, so
		// LifePayAct receives at most two decimals, e.g. 23.46.
		talM = Float.parseFloat(decimalFormat.format(tc_money+dg_fee));

		// Unlike the formatter above, String.format uses the default locale here, and it appends a
		// trailing space.
		food_txt_all_money.setText("共计:"+String.format("%.2f ", talM));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_return:
			finish();
			break;
		// Passes talM as text and tal_ids as extras, which LifePayAct reads back under the same
		// keys.
		case R.id.header_btn_pay:// 支付
			loadNext(LifePayAct.class, new String[] { "talMoney",
					talM + "" }, new String[] { "tal_ids", tal_ids });
			break;
		default:
			break;
		}
	}

}
