/*
 * Edits a student's record. On creation it posts request 1 to load the record and fills the form
 * from the reply. The save button validates the ID card number, normalises the three radio choices
 * and posts every field as request 2. Tapping the address row opens SetAddressActivity; when it
 * returns with result code 20000, the picked parts are stored in fields, shown joined in the
 * address view and posted at once as request 3. Each request goes through HttpClientPost with this
 * activity as listener, and onSuccess tells the replies apart by id.
 */
package com.telrivik.zxx.screen.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.StudentInfoData;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.IdCard;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener and HTTP listener; the request ids 1, 2 and 3 are the only link
 * between a post and the branch of onSuccess that handles it.
 */
public class SetStudentFileActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener {
	private Context mContext;
	private Button header_back;
	private TextView header_title;
	private EditText edt_student_num;
	private EditText edt_student_id_card;
	private RelativeLayout rl_p_student_family_address;
	private TextView text_family_address;
	private EditText edt_student_reg_perm_residence;
	private EditText edt_student_family_num;
	private EditText edt_student_father_name;
	private EditText edt_student_father_age;
	private EditText edt_student_father_job;
	private EditText edt_student_father_work;
	private EditText edt_student_father_tel;
	private EditText edt_student_mother_name;
	private EditText edt_student_mother_age;
	private EditText edt_student_mother_job;
	private EditText edt_student_mother_work;
	private EditText edt_student_mother_tel;
	private RadioGroup sexgroup;
	private RadioGroup canbaogroup;
	private RadioGroup marrigroup;

	/**
	 * Label text of the checked insured, parental status and sex buttons; null until a button in
	 * the group is checked, and reduced to a fixed value just before saving.
	 */
	private String canbaoStr;
	private String marriStr;
	private String sexStr;
	private Button btn_save = null;

	/**
	 * One dialog instance shared by all requests: onPreUIProcess shows it, and onSuccess or
	 * onException closes it.
	 */
	private ShowTipDialog tipDialog = new ShowTipDialog();

	// 家庭地址
	private String province = "";
	/**
	 * Parts of the home address last returned by the address screen, plus the phone; all start
	 * empty, and detailAddress and tel are handed back to that screen when it is reopened.
	 */
	private String city = "";
	private String district = "";
	private String detailAddress = "";
	private String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_student_file);
		mContext = this;
		initView();
		// The load request is sent only after initView, because its reply writes into the views
		// found there.
		getStudentInfo();

	}

	private void initView() {
		header_back = (Button) findViewById(R.id.header_back);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_back_title);
		header_title.setText("学生档案");

		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		edt_student_num = (EditText) findViewById(R.id.edt_student_num);
		edt_student_id_card = (EditText) findViewById(R.id.edt_student_id_card);
		sexgroup = (RadioGroup) findViewById(R.id.sexgroup);
		canbaogroup = (RadioGroup) findViewById(R.id.canbaogroup);

		rl_p_student_family_address = (RelativeLayout) findViewById(R.id.rl_p_student_family_address);
		rl_p_student_family_address.setOnClickListener(this);
		text_family_address = (TextView) findViewById(R.id.edt_family_address);
		edt_student_reg_perm_residence = (EditText) findViewById(R.id.edt_student_reg_perm_residence);
		edt_student_family_num = (EditText) findViewById(R.id.edt_student_family_num);
		marrigroup = (RadioGroup) findViewById(R.id.marrigroup);
		edt_student_father_name = (EditText) findViewById(R.id.edt_student_father_name);
		edt_student_father_age = (EditText) findViewById(R.id.edt_student_father_age);
		edt_student_father_job = (EditText) findViewById(R.id.edt_student_father_job);
		edt_student_father_work = (EditText) findViewById(R.id.edt_student_father_work);
		edt_student_father_tel = (EditText) findViewById(R.id.edt_student_father_tel);
		edt_student_mother_name = (EditText) findViewById(R.id.edt_student_mother_name);
		edt_student_mother_age = (EditText) findViewById(R.id.edt_student_mother_age);
		edt_student_mother_job = (EditText) findViewById(R.id.edt_student_mother_job);
		edt_student_mother_work = (EditText) findViewById(R.id.edt_student_mother_work);
		edt_student_mother_tel = (EditText) findViewById(R.id.edt_student_mother_tel);

		// Each listener stores the label of the checked button as it appears in the layout.
		// RadioGroup.check also fires these listeners, so values checked while loading set these
		// strings too.
		sexgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int raduBtnId = group.getCheckedRadioButtonId();
				RadioButton rButton = (RadioButton) findViewById(raduBtnId);
				sexStr = rButton.getText().toString();

			}
		});

		canbaogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int raduBtnId = group.getCheckedRadioButtonId();
				RadioButton rButton = (RadioButton) findViewById(raduBtnId);
				canbaoStr = rButton.getText().toString();

			}
		});
		marrigroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int raduBtnId = group.getCheckedRadioButtonId();
				RadioButton rButton = (RadioButton) findViewById(raduBtnId);
				marriStr = rButton.getText().toString();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			jumpBack();
			break;
		case R.id.btn_save:
			// A blank ID card stops the save with a toast; break leaves the switch, so nothing is
			// posted.
			if (StringUtil.isBlank(edt_student_id_card.getText().toString()
					.trim())) {
				showToast("身份证不能空");
				break;
			} else {
				// Validation runs on a trimmed, uppercased copy, and any result other than 0 from
				// isCorrect rejects the save; the value posted below is trimmed but not
				// uppercased.
				IdCard idCardf = new IdCard(edt_student_id_card.getText()
						.toString().trim().toUpperCase());
				if (idCardf.isCorrect() != 0) {
					showToast("请输入您的真实身份证号码");
					break;
				} else {
					// A label containing 男 becomes 男 and any other non-blank label becomes 女, so a
					// second save sends the same value; a group never checked stays null.
					if (!StringUtil.isBlank(sexStr)) {

						if (sexStr.contains("男")) {
							sexStr = "男";
						} else {
							sexStr = "女";
						}
					}
					if (!StringUtil.isBlank(canbaoStr)) {
						if (canbaoStr.contains("是")) {
							canbaoStr = "是";
						} else {
							canbaoStr = "否";
						}
					}

					// A label containing 正常 gives 正常, one containing 离异 gives 离异, and any other
					// non-blank label gives 其他, matching the three values initData recognises.
					if (!StringUtil.isBlank(marriStr)) {
						if (marriStr.contains("正常")) {
							marriStr = "正常";
						} else if (marriStr.contains("离异")) {
							marriStr = "离异";
						} else {
							marriStr = "其他";
						}
					}
					String snumber = edt_student_num.getText().toString()
							.trim();
					String idCard = edt_student_id_card.getText().toString()
							.trim();
					// The address comes from the display text, which is either the server's
					// home_address_show or the parts joined in onActivityResult.
					String home_address = text_family_address.getText()
							.toString().trim();
					String reg_perm_residence = edt_student_reg_perm_residence
							.getText().toString().trim();
					String family_num = edt_student_family_num.getText()
							.toString().trim();

					String father_name = edt_student_father_name.getText()
							.toString().trim();
					String father_age = edt_student_father_age.getText()
							.toString().trim();
					String father_job = edt_student_father_job.getText()
							.toString().trim();
					String father_unit = edt_student_father_work.getText()
							.toString().trim();
					String father_mobile = edt_student_father_tel.getText()
							.toString().trim();
					String mother_name = edt_student_mother_name.getText()
							.toString().trim();
					String mother_age = edt_student_mother_age.getText()
							.toString().trim();
					String mother_job = edt_student_mother_job.getText()
							.toString().trim();
					String mother_unit = edt_student_mother_work.getText()
							.toString().trim();
					String mother_mobile = edt_student_mother_tel.getText()
							.toString().trim();

					// These parameter names are the keys the update endpoint receives; the three
					// radio values go in as they stand after normalisation.
					ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(
							3);
					namevalue.add(new BasicNameValuePair("snumber", snumber));
					namevalue.add(new BasicNameValuePair("identity_number",
							idCard));
					namevalue.add(new BasicNameValuePair("home_address",
							home_address));
					Log.d("van", home_address + "--家庭住址--");
					namevalue.add(new BasicNameValuePair("register_address",
							reg_perm_residence));
					namevalue.add(new BasicNameValuePair("peoples", family_num));
					namevalue.add(new BasicNameValuePair("insured", canbaoStr));
					namevalue.add(new BasicNameValuePair("parental_status",
							marriStr));
					namevalue.add(new BasicNameValuePair("sex", sexStr));
					namevalue.add(new BasicNameValuePair("father_name",
							father_name));
					namevalue.add(new BasicNameValuePair("father_age",
							father_age));
					namevalue.add(new BasicNameValuePair("father_job",
							father_job));
					namevalue.add(new BasicNameValuePair("father_unit",
							father_unit));
					namevalue.add(new BasicNameValuePair("father_mobile",
							father_mobile));
					namevalue.add(new BasicNameValuePair("mother_name",
							mother_name));
					namevalue.add(new BasicNameValuePair("mother_age",
							mother_age));
					namevalue.add(new BasicNameValuePair("mother_job",
							mother_job));
					namevalue.add(new BasicNameValuePair("mother_unit",
							mother_unit));
					namevalue.add(new BasicNameValuePair("mother_mobile",
							mother_mobile));
					// Id 2 routes the reply to the save branch of onSuccess, which returns to the
					// previous screen when the reply code is 1.
					new HttpClientPost(2, this, namevalue)
							.execute(INFO.url_update_student);
				}
			}
			break;
		case R.id.rl_p_student_family_address:
			// Opens the address picker with request code 10000 and key/value pairs for the current
			// detailAddress and tel fields and a type of stu; onActivityResult handles the reply
			// by its result code.
			loadNextForResult(SetAddressActivity.class, 10000,
					new String[] { "detailAddress", detailAddress },
					new String[] { "tel", tel }, 
					new String[] { "type", "stu"});
			break;
		default:
			break;
		}

	}

	private void getStudentInfo() {
		// The load request carries no parameters.
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);

		new HttpClientPost(1, this, namevalue)
				.execute(INFO.url_get_student);
	}

	private void initData(String json) throws Exception {
		// The whole reply is parsed again into the student model; if anything throws, the fields
		// set so far stay filled and onSuccess catches the exception.
		StudentInfoData infoData = RestServiceJson.getStudentInfo(json);
		edt_student_num.setText(infoData.getData().getSnumber()); // 学号
		edt_student_id_card.setText(infoData.getData().getIdentity_number());// 身份证号
		// A radio is checked only for an exact known value, which also sets canbaoStr or sexStr
		// through the group listener; any other value leaves the group as it was.
		if (infoData.getData().getInsured().equals("是")) { // 是否参保
			canbaogroup.check(R.id.rbtn_yes);
		} else if (infoData.getData().getInsured().equals("否")) {
			canbaogroup.check(R.id.rbtn_no);
		}
		if (infoData.getData().getSex().equals("男")) { // 性别
			sexgroup.check(R.id.rbtn_boy);
		} else if (infoData.getData().getSex().equals("女")) {
			sexgroup.check(R.id.rbtn_girl);
		}
		// This local variable shadows the field of the same name, so the field keeps the value
		// from the last address pick, and that value is what the picker receives.
		String detailAddress = infoData.getData().getHome_address_show();
		text_family_address.setText(detailAddress);// 家庭住址
		edt_student_reg_perm_residence.setText(infoData.getData()
				.getRegister_address());// 户口所在地址
		// A count of "0" leaves the field empty rather than showing 0; both parents' ages follow
		// the same rule.
		if (!infoData.getData().getPeoples().equals("0")) { // 家中人口数
			edt_student_family_num.setText(infoData.getData().getPeoples());
		}

		if (infoData.getData().getParental_status().equals("正常")) { // 父母婚姻状态
			marrigroup.check(R.id.rbtn_mOk);
		} else if (infoData.getData().getParental_status().equals("离异")) {
			marrigroup.check(R.id.rbtn_mNo);
		} else if (infoData.getData().getParental_status().equals("其他")) {
			marrigroup.check(R.id.rbtn_other);
		}
		edt_student_father_name.setText(infoData.getData().getFather_name()); // 父亲姓名
		if (!infoData.getData().getFather_age().equals("0")) { // 父亲年龄
			edt_student_father_age.setText(infoData.getData().getFather_age());
		}
		edt_student_father_job.setText(infoData.getData().getFather_job()); // 父亲职业
		edt_student_father_work
				.setText(infoData.getData().getFather_unit()); // 父亲工作单位
		edt_student_father_tel.setText(infoData.getData().getFather_mobile()); // 父亲电话

		edt_student_mother_name.setText(infoData.getData().getMother_name()); // 母亲姓名
		if (!infoData.getData().getMother_age().equals("0")) { // 母亲年龄
			edt_student_mother_age.setText(infoData.getData().getMother_age());
		}
		edt_student_mother_job.setText(infoData.getData().getMother_job()); // 母亲职业
		edt_student_mother_work
				.setText(infoData.getData().getMother_unit()); // 母亲工作单位
		edt_student_mother_tel.setText(infoData.getData().getMother_mobile()); // 母亲电话

	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		// Id 1 is the initial load: the reply is first read for its code, only code 1 fills the
		// form, and any other code shows the server text.
		if (id == 1) {
			Log.d("van",result);
			BaseAPIResult bResult = RestServiceJson.getBaseAPIResult(result);
			if (bResult.getCode() == 1) {
				try {
					initData(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else {
				showToast(bResult.getText());
				return;
			}
		} else if (id == 2) {
			// Save reply: code 1 leaves the screen, and any other code keeps the form so the user
			// can try again.
			BaseAPIResult bResult = RestServiceJson.getBaseAPIResult(result);
			if (bResult.getCode() == 1) {
				showToast("修改成功");
				jumpBack();
			} else {
				showToast("修改失败");
			}
		} else if (id == 3) { // 设置家庭地址
			// Reply to the address post from setFamilyAdd; the address text was updated before it
			// was sent, so a failure here only shows a toast.
			BaseAPIResult bResult = RestServiceJson.getBaseAPIResult(result);
			if (bResult.getCode() == 1) {
				showToast("家庭住址修改成功");
			} else {
				showToast("修改失败");
			}
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// Base handling runs first, then the dialog opened in onPreUIProcess is closed.
		super.onException(id, httpCode, error, url);
		tipDialog.closeDialog();
	}

   private void  setFamilyAdd(){ // 设置家庭住址
	   // Posts the picked address parts as request 3, tagged as the home address; onActivityResult
	   // calls it once these fields are set.
	   ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(6);
	   namevalue.add(new BasicNameValuePair("province", province));
	   namevalue.add(new BasicNameValuePair("city", city));
	   namevalue.add(new BasicNameValuePair("area", district));
	   namevalue.add(new BasicNameValuePair("address", detailAddress));
	   namevalue.add(new BasicNameValuePair("mobile", tel));
	   namevalue.add(new BasicNameValuePair("type", "home_address"));
	   new HttpClientPost(3, this, namevalue).execute(INFO.url_update_student_address);
	   
   }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is compared, so any returning activity that sets 20000 is handled
		// as the address picker; the request code 10000 is not checked.
		if (resultCode == 20000) {
			province = data.getStringExtra("province").trim().toString();
			city = data.getStringExtra("city").trim().toString();
			district = data.getStringExtra("district").trim().toString();
			detailAddress = data.getStringExtra("detailAddress").trim()
					.toString();
			tel = data.getStringExtra("tel");
			// The parts are joined with no separator, so province A, city B, district C and detail
			// D show as ABCD.
			String detail =province
					+ city + district + detailAddress;
			text_family_address.setText(detail);
			setFamilyAdd();
		}
	}

}
