/*
 * Account-settings tab: after ViewUtils injects the view fields, four rows open settings screens
 * and the exit button asks for confirmation before posting a logout request. A checkbox mirrors
 * the global INFO.user_Private flag. Each accepted toggle records the requested value in on0ff and
 * posts it, and onSuccess copies on0ff into INFO.user_Private only when the reply's code is 1.
 * Replies are told apart by request id: 1 is the privacy update, and any other id, such as the
 * logout's 2, clears the stored password, key and notice setting and returns to LoginActivity.
 */
package com.telrivik.zxx.screen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.LoginActivity;
import com.telrivik.zxx.MainApplication;
import com.telrivik.zxx.base.BaseFragment;
import com.telrivik.zxx.coustomview.ShowCustomDialog;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.screen.setting.AboutActivity;
import com.telrivik.zxx.screen.setting.MineAccountFrgAct;
import com.telrivik.zxx.screen.setting.MobileActivity;
import com.telrivik.zxx.screen.setting.PWDActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, HttpTaskListener {

    private Context mContext;
    /**
     * Request id for the privacy update; onSuccess treats every other id as the logout reply.
     */
    private int NET_UPDATE_PRIVATE=0x01;
    protected MainApplication yxwApplication;
    @ViewInject(R.id.rel_update_pwd)
    private RelativeLayout rel_update_pwd=null;//修改密码
    @ViewInject(R.id.rel_change_phone)
    private RelativeLayout rel_change_phone=null;//绑定手机
    @ViewInject(R.id.rel_user_money)
    private RelativeLayout rel_user_money=null;//账户资金
    @ViewInject(R.id.rel_about)
    private RelativeLayout rel_about=null;//关于
    @ViewInject(R.id.moble_get)
    private TextView moble_get=null;
    
    @ViewInject(R.id.ckb_on_off)
    private CheckBox ckb_on_off;
    /**
     * Last requested privacy value, "1" or "0". onSuccess reads it, not the reply body, to decide
     * the new flag.
     */
    private String on0ff="0";
    @ViewInject(R.id.set_exit)
    private Button B_T_logout=null;
    private  SharedPreferences sharedPreferences = null; 
    @Override
    protected int onInitLoadContentView() {
        // Kept for the exit dialog builder, which needs a Context.
        mContext = getActivity();
        return R.layout.activity_main_mine;
    }

    @Override
    protected void onProcessContentView(View v) {
        // Injection must come first, because the annotated fields stay null until it runs and the
        // listener calls below would fail.
        ViewUtils.inject(this, v);
        yxwApplication = ((MainApplication) getActivity().getApplication());
        rel_update_pwd.setOnClickListener(this);
        rel_change_phone.setOnClickListener(this);
        rel_user_money.setOnClickListener(this);
        rel_about.setOnClickListener(this);
        B_T_logout.setOnClickListener(this); 
    }

    @Override
    protected void onInitFragment(Bundle savedInstanceState) {
    	/**
    	 * 初始化   checkbox 的 启动状态  
    	 */
    	if(INFO.user_Private==1){
    		ckb_on_off.setChecked(true);
    		on0ff="1";
    	}else{
    		ckb_on_off.setChecked(false);
    		on0ff="0";
    	}
    	ckb_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		
    		// Time of the last accepted toggle. It starts at 0, so the first toggle always passes
    		// the check.
    		long lastClick; 
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//防连击 
				if(System.currentTimeMillis()-lastClick <= 500){
					showToast("duang，您点的有点快哦!");
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(!isChecked);
					buttonView.setOnCheckedChangeListener(this);
						return;
				}
				if(isChecked){
					on0ff="1";
				}else{
					
					on0ff="0";
				}
				setPrivacy(on0ff);
				lastClick = System.currentTimeMillis();
			}
		});
    	
    	// onResume reads TelMobile through this field, so it depends on this assignment having
    	// happened first.
    	sharedPreferences=getActivity().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE);
    }

    /**
     * Re-reads TelMobile whenever the tab comes back, so a number changed elsewhere is shown.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	String user_tel=sharedPreferences.getString("TelMobile", "");
    	moble_get.setText(user_tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_user_money:
            	loadNext(MineAccountFrgAct.class);
                break;
            case R.id.rel_update_pwd:
            	loadNext(PWDActivity.class);
                break;
            case R.id.rel_change_phone:
            	loadNext(MobileActivity.class);
                break;
            case R.id.rel_about:
            	loadNext(AboutActivity.class);
                break;
            case R.id.set_exit:
            	exit();
            	break;
        }
    }
    /**
     * 退出 
     */
    private void exit(){
    	ShowCustomDialog.Builder builder = new ShowCustomDialog.Builder(mContext);
		builder.setTitle("退出提醒");
		builder.setMessage("退出智校星将无法接收通知，你确定要退出？");
		// The logout post carries an empty parameter list and request id 2, which onException
		// checks explicitly.
		builder.setPositiveButton("确定退出", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				new HttpClientPost(2, MineFragment.this, nameValuePairs).execute(new String[] {
						INFO.url_Logout });//退出接口 
			}
		});
		builder.setNegativeButton("继续查看", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.createCustomDialog().show();
    }
    
    /**
     * 隐私开关设置
     * @param on  开启“1”，关闭“0”。
     */
    private void setPrivacy(String on){
    	ArrayList<NameValuePair>pair=new ArrayList<NameValuePair>();
    	pair.add(new BasicNameValuePair("private", on));
    	new HttpClientPost(NET_UPDATE_PRIVATE, this, pair).execute(new String[]{INFO.url_UpdatePrivate});
    	
    }
    
	@Override
	public void onSuccess(int id, String result) {
		// On code 1 the global flag is set from the sent value, and the
		// checkbox is made to match it.
		if(NET_UPDATE_PRIVATE==id){	
			Gson gson=new Gson();
			  Msg msg=gson.fromJson(result,Msg.class);
			   if(msg.code==1){
				   // on0ff was set from the same toggle, so the box normally already matches.
				   // CompoundButton only calls its listener on an actual change, so this does not
				   // post again. A reply with any other code changes nothing.
				   if("1".equals(on0ff)){
					   INFO.user_Private=1;
					   ckb_on_off.setChecked(true);
				   }else{
					   INFO.user_Private=0;
					   ckb_on_off.setChecked(false);
				   }
				 
			   }
			
		}else{
			// Logout reply: only these three keys are reset, so TelMobile and other stored values
			// remain.
			sharedPreferences.edit().putString("Password","").commit();
			sharedPreferences.edit().putString("User_Key","").commit();
			sharedPreferences.edit().putString("ReceiveNotice","false").commit();
			yxwApplication.finishAll();
			loadNext(LoginActivity.class);
		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// A failed logout gets the same local cleanup, so the user is signed out either way. A
		// failed privacy update is ignored, and INFO.user_Private keeps its old value.
		if(id==2){
			sharedPreferences.edit().putString("Password","").commit();
			sharedPreferences.edit().putString("User_Key","").commit();
			sharedPreferences.edit().putString("ReceiveNotice","false").commit();
			yxwApplication.finishAll();
			loadNext(LoginActivity.class);
		}
	}

	@Override
	public void onPreUIProcess(int id) {}
}
