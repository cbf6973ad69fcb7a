/*
 * Shows the live view of the first camera in the camera list fetched from the server, and syncs
 * that camera's sound and mute settings. A POST with request id 1 brings the account fields and
 * the camera items to onSuccess. onSuccess then logs into the camera SDK, puts a LookVideoFragment
 * into the video container and reads the camera settings on a worker thread. The handler applies
 * those settings on the main thread. The settings screen is opened with request code 1000. When it
 * returns result 1001, the new sound and mute are sent to the camera, and handler message 2 reads
 * them back. Both back paths log out of the SDK.
 */
package com.telrivik.zxx.screen.growing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseFragmentAcitivity;
import com.telrivik.zxx.model.IPC360Entity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.qihoo.jia.Qihoo360Camera;
import com.qihoo.jia.QihooCallback;
import com.qihoo.jia.entity.Camera;
import com.qihoo.jia.entity.Head;
import com.qihoo.jia.entity.UserToken;
import com.qihoo.jia.play.CameraCmdApi;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 视频监控 Activity
 */

public class LookMainActivity extends BaseFragmentAcitivity implements HttpTaskListener {

    private Context             mContext            = null;
    private LookVideoFragment   mVideoFragment;
    private MyQihooCallback     mQihooCallback;

    /**
     * Account fields for the SDK login; they stay empty until a response with code 1 arrives.
     */
    private String uid = "";
    private String usid = "";
    private String pushKey = "";
    private String sn = "";
    private String sn_token = "";
    private String title ="";
    /**
     * Built in initVideo and shared with the worker threads; it is null until the first usable
     * list response.
     */
    private Camera camera = null;
    /**
     * Local copies of the camera's sound and mute. The handler refreshes them, onActivityResult
     * overwrites them, and the settings screen receives them.
     */
    private int sound = 0;
    private int mute  = 0;
    private SharedPreferences sharedPreferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grow_look_main);
        sharedPreferences = getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mQihooCallback = new MyQihooCallback();
        ViewUtils.inject(this);
        mContext = this;
        initView();
        initIPCData();
    }

    private void initView() {

        // The title-bar back button logs out of the SDK before finishing, the same as
        // onBackPressed does.
        setBtnBackDoOther(true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout();
                finish();
            }
        });
        String userRole = sharedPreferences.getString("User_Role", "");

        // A missing role reads as "", which is not the student role, so the settings button is
        // shown in that case.
        if(!userRole.equals(INFO.user_Role_Student)){
            setRightText("设置", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title",title);
                    bundle.putInt("sound",sound);
                    bundle.putInt("mute",mute);
                    // Request code 1000 is matched in onActivityResult together with result code
                    // 1001.
                    loadNextBundle4Result(LookSettingActivity.class,bundle,1000);
                }
            });
        }

    }

    private void initIPCData(){
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

        // Request id 1 sends the response to the id == 1 branch of onSuccess.
        new HttpClientPost(1, this, nameValuePairs).execute(INFO.url_camera_ipcliste);
    }

    @Override
    public void onPreUIProcess(int id) {

    }

    @Override
    public void onSuccess(int id, String result) {
        if (id == 1) {
            IPC360Entity rEntity = RestServiceJson.getIPC360Entity(result);
            if (rEntity.getCode() ==1 ) {
                uid         = rEntity.getData().getUid();
                usid        = rEntity.getData().getUsid();
                pushKey     = rEntity.getData().getPushKey();
                // With no camera items, the account fields are kept but no title, login, video or
                // settings read happens.
                if (rEntity.getData().getItems().isEmpty()) {
                    return;
                }
                // Only the first camera in the list is used.
                title       = rEntity.getData().getItems().get(0).getTitle();
                sn          = rEntity.getData().getItems().get(0).getSn();
                sn_token    = rEntity.getData().getItems().get(0).getSn_token();

                setTitleText(title);
                // SDK init and login run before the fragment is created and before the settings
                // read that uses camera.
                initCarame();
                initVideo();
                getSoundMute();
            }else {
                showToast(rEntity.getText());
            }
        }
    }

    private void initCarame(){
        UserToken userToken = new UserToken();
        userToken.setUid(uid);
        userToken.setUsid(usid);
        userToken.setPushKey(pushKey);
        Qihoo360Camera.init(getApplication(), mQihooCallback);
        Qihoo360Camera.loginSDK(userToken);
    }

    private void initVideo(){
        camera = new Camera();
        camera.setSn(sn);
        camera.setSnToken(sn_token);
        // The fragment gets the Camera carrying sn and sn_token, and it replaces whatever is in
        // the video_fragment container.
        mVideoFragment = new LookVideoFragment(camera);
        FragmentTransaction fmtransaction = getSupportFragmentManager().beginTransaction();
        fmtransaction.replace(R.id.video_fragment, mVideoFragment).commit();
    }

    @Override
    public void onException(int id, int httpCode, String error, String url) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getSoundMute(){
        // The SDK reads run off the main thread. Their results reach the fields only through the
        // handler, as message what 1 with mute and sound in the Bundle.
        new Thread(){

            @Override
            public void run() {
                int mute = CameraCmdApi.getCameraSetting(camera).mute;
                int sound = CameraCmdApi.getCameraSetting(camera).sound;
                Log.d("van","mute ---"+mute+"--sound----"+sound);
                Message message =new Message();
                Bundle bundle =new Bundle();

                bundle.putInt("mute",mute);
                bundle.putInt("sound",sound);

                message.setData(bundle);

                message.what =1;

                handler.sendMessage(message);

            }
        }.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns 1001 only from its title-bar back button. Leaving it another
        // way sends nothing to the camera.
        if (requestCode==1000&&resultCode==1001){
            sound = data.getIntExtra("sound",0);
            mute = data.getIntExtra("mute",0);
            //设置声音大小 静音
            new Thread(){

                @Override
                public void run() {
                    // Sound is sent first and mute second, each as a blocking call. Their error
                    // codes are only logged.
                    Head head = CameraCmdApi.setCmd(camera, "sound", sound);
                    Log.d("van","setCmd Cmd:sound  result:"+head.errorCode);

                    Head head1 = CameraCmdApi.setCmd(camera, "mute", mute);
                    Log.d("van","setCmd Cmd:mute  result:"+head1.errorCode);
                    // Message 2 makes the handler run getSoundMute again, so the fields end up
                    // holding the values read back from the camera.
                    handler.sendEmptyMessage(2);
                }
            }.start();
        }
    }

    /**
     * SDK errors are only logged and never shown to the user.
     */
    class MyQihooCallback implements QihooCallback {
        @Override
        public void onErrorMsg(int errorCode, String errorMsg, Object... otherParams) {
            Log.e("Qihoo360Camera", "errorCode:"+errorCode+"  errorMsg:"+errorMsg);
        }
    }


    /**
     * The Handler is created with the activity on the main thread. Message 1 stores mute and
     * sound, and message 2 starts a fresh read.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what==1){
                mute = message.getData().getInt("mute");
                sound = message.getData().getInt("sound");
            }else if (message.what==2){
                getSoundMute();
            }
        }
    };

    void logout(){
        // Logout is skipped while Qihoo360Camera.context is null.
        if (Qihoo360Camera.context != null)
        Qihoo360Camera.logoutAndDestroy();
    }

    @Override
    public void onBackPressed() {
        logout();
        super.onBackPressed();
    }
}
