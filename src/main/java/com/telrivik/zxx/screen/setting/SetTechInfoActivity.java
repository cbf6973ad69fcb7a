/*
 * Edits a teacher's profile. onCreate puts the real name stored in shared preferences into the
 * name field and posts request 1 to load the title, rank, certificate number and introduction. The
 * save button requires the title, rank and certificate number to be non-blank, then posts them
 * with the introduction as request 2 and leaves the screen on a code 1 reply. HttpClientPost calls
 * back into this activity, which shows the shared tip dialog before each request and closes it in
 * onSuccess, choosing the branch by request id.
 */
package com.telrivik.zxx.screen.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.TeachInfoData;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：个人资料设置
 */

public class SetTechInfoActivity extends BaseActivity implements
		View.OnClickListener,HttpTaskListener {
	private Context mContext;
	
	private Button header_back = null;
	private TextView header_title = null;
	private EditText edt_tech_name = null;
	private EditText edt_job_name = null;
	private EditText edt_tech_job_lever = null;
	private EditText edt_tech_certification = null;
	private EditText edt_tech_instruction = null;
	private SharedPreferences sharedPreferences = null;
	private Button btn_save = null;
    /**
     * Copies of the form values taken at save time; only the last four are posted, and the name is
     * read but not sent.
     */
    private String user_RealName = null;
    private String  job_name=null;
    private String  tech_job_lever=null;
    private String  tech_certification = null;
    private String  tech_instruction = null;
    
    private ShowTipDialog tipDialog = new ShowTipDialog();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_tech_info);
		mContext=this;
		// Preferences are opened before initView, because initView reads RealName from them.
		sharedPreferences = this.getSharedPreferences(
				INFO.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		initView();	
		initData();
	}
    private void initData(){
    	//获取教师信息
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		// Request 1 carries no parameters; the id 1 branch of onSuccess handles its reply.
		new HttpClientPost(1, this, namevalue)
				.execute(INFO.url_get_teacher);
    }
	private void initView() {

		header_back = (Button) findViewById(R.id.header_back);
		header_back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_back_title);
		header_title.setText("个人资料");
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		edt_tech_name = (EditText) findViewById(R.id.edt_tech_name);
		edt_job_name =  (EditText) findViewById(R.id.edt_job_name);
		edt_tech_job_lever = (EditText) findViewById(R.id.edt_tech_job_lever);
		edt_tech_certification = (EditText) this.findViewById(R.id.edt_tech_certification);
		edt_tech_instruction = (EditText) findViewById(R.id.edt_tech_instruction);
		// The name comes only from local preferences, with empty as the default, and the server
		// reply never fills it.
		user_RealName = sharedPreferences.getString("RealName", "");
		edt_tech_name.setText(user_RealName);		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			jumpBack();
			break;
		case R.id.btn_save:
			// Each check returns from onClick at the first blank field, so at most one toast shows
			// and nothing is posted.
			if (StringUtil.isBlank(edt_job_name.getText().toString().trim())) {
				showToast("职称不能空");
				return;
			}
			if (StringUtil.isBlank(edt_tech_job_lever.getText().toString().trim())) {
				showToast("职级不能空");
				return;
			}
			if (StringUtil.isBlank(edt_tech_certification.getText().toString().trim())) {
				showToast("教师资格证号不能空");
				return;
			}

			 user_RealName = edt_tech_name.getText()
						.toString().trim();
			 job_name = edt_job_name.getText().toString().trim();
			 tech_job_lever = edt_tech_job_lever.getText()
						.toString().trim();
			 tech_certification = edt_tech_certification.getText().toString().trim();
			 tech_instruction = edt_tech_instruction.getText().toString().trim();
			
			 // The introduction may be blank; it is sent as the trimmed text either way.
			 ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(3);
			 namevalue.add(new BasicNameValuePair("title", job_name));
			 namevalue.add(new BasicNameValuePair("tc_number",tech_certification));
			 namevalue.add(new BasicNameValuePair("rank", tech_job_lever));
			 namevalue.add(new BasicNameValuePair("introduction", tech_instruction));
			 new HttpClientPost(2, this, namevalue)
						.execute(INFO.url_update_teacher);
			
			
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(int id,String result) {
		tipDialog.closeDialog();
		if (id==1){
			BaseAPIResult bResult=RestServiceJson.getBaseAPIResult(result);
			// Only code 1 fills the form through ini_view; any other code shows the server text,
			// and the fields keep what initView set.
			if (bResult.getCode()==1){
				ini_view(result);
			}else{
				showToast(bResult.getText());
			}
		}else if (id==2){
			BaseAPIResult bResult=RestServiceJson.getBaseAPIResult(result);
			if (bResult.getCode()==1){
				showToast("修改成功");
				jumpBack();
			}else{
				showToast("修改失败");
			}
		}
	}
	private void ini_view(String result){
		// Parses the full reply into the teacher model and copies its four fields into the form;
		// the name field keeps the value loaded from preferences.
		TeachInfoData info=RestServiceJson.getTeachInfo(result);
		edt_job_name.setText(info.getData().getTitle());
		edt_tech_job_lever.setText(info.getData().getRank());
		edt_tech_certification.setText(info.getData().getTc_number());
		edt_tech_instruction.setText(info.getData().getIntroduction());
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}
}
