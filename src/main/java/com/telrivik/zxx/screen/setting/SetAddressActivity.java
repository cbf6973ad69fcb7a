/*
 * Edits an address chosen from three chained spinners (province, city and district) that are
 * filled from the local city database through CityDBOper. It also takes a free-text detail line
 * and, for any type but the student one, a phone number. The caller passes type, detailAddress and
 * tel as extras; initData fills the form from them and sets the title and whether the phone field
 * is visible. Picking a province reloads the city and district lists from its pcode, and picking a
 * city reloads the district list from the city's pcode. Save checks the text fields and hands the
 * names and texts back with result code 20000.
 */
package com.telrivik.zxx.screen.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.City_cnAdapter;
import com.telrivik.zxx.db.CityDBOper;
import com.telrivik.zxx.model.CityListItemEntity;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.util.StringUtil;

import java.util.List;

public class SetAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	/**
	 * The value "stu" hides the phone field and titles the screen as a home address; any other
	 * value, such as "parent", shows the field and titles the screen as a mailing address.
	 */
	private String type;
	private String detailAddress;
	private String tel;
	private Button header_back;
	private TextView header_title;
	private TextView txt_tel_tip;
	private EditText edt_par_address;
	private EditText edt_par_tel;
	private Button btn_save;
	private Spinner spinner_province = null;
	private Spinner spinner_city = null;
	private Spinner spinner_distict = null;
	private CityDBOper dbOper;
	/**
	 * Names of the current spinner selections; each stays null until its spinner reports a
	 * selection, and save reads all three.
	 */
	private String province = null;
	private String city = null;
	private String district = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_address);
		mContext = this;
		initView();
		// initView must run first, because initData writes into the views it looks up.
		initData();
	}

	private void initView() {
		header_back = (Button) findViewById(R.id.header_back);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_back_title);
		txt_tel_tip = (TextView) findViewById(R.id.txt_tel_tip);
		edt_par_address = (EditText) findViewById(R.id.edt_par_address);
		edt_par_tel = (EditText) findViewById(R.id.edt_par_tel);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		spinner_province = (Spinner) this.findViewById(R.id.spinner_province);
		spinner_city = (Spinner) this.findViewById(R.id.spinner_city);
		spinner_distict = (Spinner) this.findViewById(R.id.spinner_distict);
		spinner_province.setPrompt("省");
		spinner_city.setPrompt("城市");
		spinner_distict.setPrompt("地区");
		dbOper = new CityDBOper(mContext);
		initspinner_province();
		
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		detailAddress = getIntent().getStringExtra("detailAddress");
		tel = getIntent().getStringExtra("tel");
		edt_par_address.setText(detailAddress);
		edt_par_tel.setText(tel);
		if (type.equals("stu")) {
			header_title.setText("家庭地址");
			edt_par_tel.setVisibility(View.GONE);
			txt_tel_tip.setVisibility(View.GONE);
		} else {
			header_title.setText("邮寄地址");
			edt_par_tel.setVisibility(View.VISIBLE);
			txt_tel_tip.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.header_back:
			jumpBack();
			break;
		case R.id.btn_save:
			if (StringUtil.isBlank(edt_par_address.getText().toString().trim())) {
				showToast("详细地址不能空");
				break;
			}
			// The phone is only required for types other than student, but tel is read and
			// returned in both cases, so a student screen returns whatever tel the caller sent.
			if (!type.equals("stu")) {
				if (StringUtil.isBlank(edt_par_tel.getText().toString().trim())) {
					showToast("手机号码不能空");
					break;
				}
			}
			detailAddress = edt_par_address.getText().toString().trim();
			tel = edt_par_tel.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("province", province.trim().toString());
			intent.putExtra("city", city.trim().toString());
			intent.putExtra("district", district.trim().toString());
			intent.putExtra("detailAddress", detailAddress);
			intent.putExtra("tel", tel);
			// 20000 is the result code the caller checks before reading these extras.
			setResult(20000, intent);
			jumpBack();
			break;
		}
	}

	private void initspinner_province() {

		List<CityListItemEntity> list = dbOper.initspinner_province();
		City_cnAdapter myAdapter = new City_cnAdapter(this, list);
		spinner_province.setAdapter(myAdapter);
		spinner_province
				.setOnItemSelectedListener(new SpinnerOnSelectedListenerProvince());
	}

	/**
	 * Each init method swaps in a new adapter and listener. Android normally reports the first
	 * item of a newly set list as selected, which is how city and district get a value without a
	 * tap.
	 */
	private void initspinner_city(String pcode) {
		List<CityListItemEntity> list = dbOper.initspinner_city(pcode);
		City_cnAdapter myAdapter = new City_cnAdapter(this, list);
		spinner_city.setAdapter(myAdapter);
		spinner_city.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	private void initspinner_distict(String pcode) {
		List<CityListItemEntity> list = dbOper.initspinner_distict(pcode);
		City_cnAdapter myAdapter = new City_cnAdapter(this, list);
		spinner_distict.setAdapter(myAdapter);
		spinner_distict
				.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	/**
	 * City listener: records the city name and reloads the districts with the city's pcode,
	 * replacing the list that was set from the province.
	 */
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			city = ((CityListItemEntity) adapterView
					.getItemAtPosition(position)).getName();
			String pcode = ((CityListItemEntity) adapterView
					.getItemAtPosition(position)).getPcode();
			initspinner_distict(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * District listener: only records the name, since it is the end of the chain.
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			district = ((CityListItemEntity) adapterView
					.getItemAtPosition(position)).getName();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Province listener: records the name, then fills both the city and the district lists from
	 * the province's pcode; the district list is filled again once the city spinner reports its
	 * selection.
	 */
	class SpinnerOnSelectedListenerProvince implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			province = ((CityListItemEntity) adapterView
					.getItemAtPosition(position)).getName();
			String pcode = ((CityListItemEntity) adapterView
					.getItemAtPosition(position)).getPcode();
			initspinner_city(pcode);
			initspinner_distict(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
}
