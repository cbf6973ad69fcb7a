/*
 * Edits camera settings that LookMainActivity passes in as the title, sound and mute extras, and
 * shows the user's name from shared preferences. The seek bar sets sound from 0 to 100. One
 * checkbox sets mute and another sets off_on. Each checkbox ignores a change that comes within 500
 * ms of its last accepted one and shows a toast instead. The title-bar back button returns off_on,
 * sound and mute with result code 1001; LookMainActivity reads only sound and mute.
 */
package com.telrivik.zxx.screen.growing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseTitleActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 摄像头设置 Activity
 */

public class LookSettingActivity extends BaseTitleActivity implements HttpTaskListener {

    private Context             mContext            = null;

    //声音开始滑动是的停止位置
    @ViewInject(R.id.seekbar_mic)
    private SeekBar seekbar_mic;
    @ViewInject(R.id.ckb_on_off)
    private CheckBox ckb_on_off;
    @ViewInject(R.id.ckb_on_off_misc)
    private CheckBox ckb_on_off_misc;
    @ViewInject(R.id.txt_online_class)
    private TextView txt_online_class;
    @ViewInject(R.id.txt_who_offon)
    private TextView txt_who_offon;

    /**
     * -1 means the on/off checkbox was never changed, and it is returned that way.
     */
    private int off_on = -1;
    private int sound = 0;
    private int mute = 0;
    private SharedPreferences sharedPreferences = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grow_look_setting);
        sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        ViewUtils.inject(this);
        mContext = this;
        // initData must run first, because initView picks the mute checkbox state from the mute
        // value that initData reads.
        initData();
        initView();
    }


    private void initData(){
        String title = getIntent().getStringExtra("title");
        String realName = sharedPreferences.getString("RealName","");
        sound = getIntent().getIntExtra("sound",0);
        mute = getIntent().getIntExtra("mute",0);
        // No seek bar listener is attached yet, so this setProgress leaves sound as read from the
        // extras.
        seekbar_mic.setProgress(sound);
        txt_online_class.setText(title);
        // If no RealName is stored, the text reads with an empty name.
        txt_who_offon.setText("由"+realName+"开启");
    }

    private void initView() {

        setBtnBackDoOther(true, new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent();

                intent.putExtra("off_on", off_on);
                intent.putExtra("sound",sound);
                intent.putExtra("mute",mute);

                // 1001 is the result code LookMainActivity checks, together with its request code
                // 1000.
                setResult(1001,intent);

                finish();
            }
        });
        setTitleText("摄像头设置");
        setRightText("刷新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        ckb_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                   // lastClick starts at 0, so the first change is always accepted.
                   long lastClick;
                   @Override
                   public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                       // Take an accepted change at t=1000 ms and another at t=1300 ms. The second
                       // one only shows the toast, so off_on keeps the first value even though the
                       // checkbox shows the new state.
                       if (System.currentTimeMillis() - lastClick <= 500) {
                           showToast("duang，您点的有点快哦!");
                       }else {
                           if (b){
                               off_on =1 ;
                           }else {
                               off_on =0;

                           }
                           lastClick = System.currentTimeMillis();
                       }
                   }
               });

        // The checked state is set before the listener is attached, so it neither changes mute nor
        // starts the 500 ms window.
        if(mute==1){
            ckb_on_off_misc.setChecked(true);
        }else{
            ckb_on_off_misc.setChecked(false);
        }
        // This uses the same 500 ms rule as the on/off checkbox, with its own lastClick.
        ckb_on_off_misc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            long lastClick;
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (System.currentTimeMillis() - lastClick <= 500) {
                    showToast("duang，您点的有点快哦!");
                }else {
                    if (b){
                        mute =1 ;
                    }else {
                        mute =0;

                    }
                    lastClick = System.currentTimeMillis();
                }
            }
        });

        // With max 100, sound always gets a progress between 0 and 100.
        seekbar_mic.setMax(100);
        seekbar_mic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every progress change updates sound, whether or not the user made it.
                sound = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initIPCData(){
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

        new HttpClientPost(1, this, nameValuePairs).execute(INFO.url_camera_ipcliste);
    }

    @Override
    public void onPreUIProcess(int id) {

    }

    @Override
    public void onSuccess(int id, String result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1001) {
            Log.d("van","nimalebge ");
        }

    }


}
