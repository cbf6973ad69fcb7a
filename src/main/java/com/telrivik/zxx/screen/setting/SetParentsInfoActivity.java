/*
 * Shows a parent's profile screen: the child's name, class and school from shared preferences, and
 * a mailing address that is fetched from the server and edited on SetAddressActivity. onCreate
 * opens preferences, looks up views, fills the labels and posts request 1 to load the address; its
 * reply fills the five address fields and the summary label. Returning from SetAddressActivity
 * with result 20000 replaces those fields, and save posts them as request 2. The load reply, the
 * edit result and the save request all share these fields, so save sends whatever arrived last.
 */
package com.telrivik.zxx.screen.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.StudentAddressData;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Constants;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetParentsInfoActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener {
	private Context mContext;
	private SharedPreferences sharedPreferences = null;
	private Button header_back = null;
	private TextView header_title = null;
	private RelativeLayout rl_student_file = null;
	private RelativeLayout rl_p_address = null;
	private TextView txt_child_name = null;
	private TextView txt_child_school = null;
	private TextView txt_child_class = null;
	private TextView txt_family_address = null;
	private Button btn_save;
	/**
	 * Address parts are kept separately so save can send each one under its own key; they start
	 * empty and are replaced by the load reply or the edit result.
	 */
	private String province="";
	private String city="";
	private String district="";
	private String detailAddress="";
	private String tel="";
	private String user_RealName;
	private String user_Userinfo;
	private String schoolName;
	
    /**
     * Created along with the activity, shown by onPreUIProcess, and closed on both success and
     * exception.
     */
    private ShowTipDialog tipDialog=new ShowTipDialog();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_parents_info);
		// Preferences must be opened before initData, which reads RealName, Userinfo and
		// SchoolName from them and shows empty text when a key is missing.
		sharedPreferences = getSharedPreferences(
				INFO.SHARED_PREFERENCES_NAME, Activity.MODE_PRIVATE);
		mContext = this;
		initView();
		initData();
		get_stu_address();
	}

	private void initView() {
		header_back = (Button) findViewById(R.id.header_back);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_back_title);
		header_title.setText("个人资料");
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		txt_child_name = (TextView) findViewById(R.id.txt_child_name);
		txt_child_school = (TextView) findViewById(R.id.txt_child_school);
		txt_child_class = (TextView) findViewById(R.id.txt_child_class);
		txt_family_address = (TextView) findViewById(R.id.txt_family_address);
		rl_student_file = (RelativeLayout) findViewById(R.id.rl_p_student_file);
		rl_student_file.setOnClickListener(this);
		rl_p_address = (RelativeLayout) findViewById(R.id.rl_p_address);
		rl_p_address.setOnClickListener(this);
	}

	private void initData() {
		user_RealName = sharedPreferences.getString("RealName", "");
		user_Userinfo = sharedPreferences.getString("Userinfo",
				"");
		schoolName = sharedPreferences.getString("SchoolName",
				"");
		txt_child_name.setText(user_RealName);
		txt_child_class.setText(user_Userinfo);
		txt_child_school.setText(schoolName);
	}

	private void get_stu_address() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("type", Constants.TYPE_MAIL_ADDRESS));
		new HttpClientPost(1, SetParentsInfoActivity.this, namevalue)
				.execute(INFO.url_get_student_address);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.header_back:
			jumpBack();
			break;
		case R.id.btn_save:
			// This label is only filled by ini_view or onActivityResult, so saving is refused
			// until an address has been loaded or chosen.
			if(StringUtil.isBlank(txt_family_address.getText().toString())){
				showToast("邮寄地址不能空");
				break;
			}
			ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(6);
			namevalue.add(new BasicNameValuePair("province",province));
			namevalue.add(new BasicNameValuePair("city",city));
			// The district goes out under the key area, the same name ini_view reads it from with
			// getArea.
			namevalue.add(new BasicNameValuePair("area",district));
			namevalue.add(new BasicNameValuePair("address",detailAddress));
			namevalue.add(new BasicNameValuePair("mobile", tel));
			namevalue.add(new BasicNameValuePair("type", Constants.TYPE_MAIL_ADDRESS));
			new HttpClientPost(2, SetParentsInfoActivity.this,
					namevalue).execute(INFO.url_update_student_address);
			break;
		case R.id.rl_p_student_file:
			loadNext(SetStudentFileActivity.class);
			break;
		case R.id.rl_p_address:	
			// Uses request code 10000. SetAddressActivity gets the current detail and phone plus
			// type parent, so it shows the phone field and requires it.
			loadNextForResult(SetAddressActivity.class, 10000,new String[] {"detailAddress",detailAddress},new String[] {"tel",tel},new String[] {"type", "parent"});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 20000 is handled, the code SetAddressActivity sets on save; other
		// results leave the fields unchanged.
		if(resultCode==20000){
			 province=data.getStringExtra("province");
			 city=data.getStringExtra("city");
			 district=data.getStringExtra("district");
			 detailAddress=data.getStringExtra("detailAddress");
			 tel=data.getStringExtra("tel");
			 // The parts are joined with no separators: province P, city C, district D, address A
			 // and phone T show as PCDAT.
			 String detail=province+city+district+detailAddress+tel;
			 txt_family_address.setText(detail);
		}
	}
	
	private void ini_view(String result) {
		StudentAddressData data=RestServiceJson.getStudentAddress(result);
		province=data.getData().getProvince();
		city=data.getData().getCity();
		district=data.getData().getArea();
		detailAddress=data.getData().getAddress();
		tel=data.getData().getMobile();
		String detail=province+city+district+detailAddress+tel;
		txt_family_address.setText(detail);
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		if (id == 1) {
			// The reply is parsed twice: first as a BaseAPIResult for the code, then in ini_view
			// as StudentAddressData for the address.
			BaseAPIResult bResult = RestServiceJson.getBaseAPIResult(result);
			if (bResult.getCode() == 1) {
				ini_view(result);
			} else {
				showToast(bResult.getText());
			}
		}else if(id == 2){
			BaseAPIResult bResult = RestServiceJson.getBaseAPIResult(result);
			if (bResult.getCode() == 1) {
				showToast(bResult.getText());
			} else {
				showToast(bResult.getText());
			}
		}
	}
	

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);

	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		super.onException(id, httpCode, error, url);
		tipDialog.closeDialog();
	}

}
