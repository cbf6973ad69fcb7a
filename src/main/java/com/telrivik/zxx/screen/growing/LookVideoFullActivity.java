/*
 * Plays one camera's live video full screen. The Camera comes from the serializable "camera"
 * extra. A CameraPlayer is made from it with a status callback, and a CameraVideoView using that
 * player is added to fill the video_layout frame. Playback follows the lifecycle: the view resumes
 * and play starts in onResume, play stops in onPause and the player is released in onDestroy.
 * Player status updates switch the loading indicator and the retry button. onClick restarts play
 * from the retry button and closes the screen from btn_full.
 */
package com.telrivik.zxx.screen.growing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.base.BaseTitleActivity;
import com.qihoo.jia.CameraVideoView;
import com.qihoo.jia.Qihoo360Camera;
import com.qihoo.jia.entity.Camera;
import com.qihoo.jia.play.CameraPlayer;
import com.qihoo.jia.play.PlayEnums;
import com.qihoo.jia.play.PlayerCallback;

/**
 * 视频监控 FullActivity
 */

public class LookVideoFullActivity extends BaseTitleActivity {

    private Context             mContext            = null;
    //视频实体
    private Camera camera;
    //视频切换播放器
    private CameraPlayer mCameraPlayer;
    //视频view
    private CameraVideoView mVideoView;
    //等待
    private View mLoadingPb;
    //重试按钮
    private View mRetryBtn;
    private Button btn_full;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grow_look_full_video);
        ViewUtils.inject(this);
        mContext = this;
        initData();
        initView();
    }

    private void initData(){
        camera = (Camera) getIntent().getSerializableExtra("camera");
        // The player must exist before initView runs, because the CameraVideoView constructor
        // takes it.
        mCameraPlayer = Qihoo360Camera.createCameraPlayer(camera, new MyPlayCallback());
    }

    private void initView(){

        FrameLayout fl = (FrameLayout) findViewById(R.id.video_layout);
        // The view is built in code rather than in the layout, and it fills the whole frame.
        mVideoView = new CameraVideoView(mContext,null,mCameraPlayer);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl.addView(mVideoView,lp);
        mLoadingPb = findViewById(R.id.loading);
        mRetryBtn = findViewById(R.id.retry);
        btn_full = (Button) findViewById(R.id.btn_full);
    }

    @Override
    public void onResume() {
        // The view is resumed before startPlay, so play restarts each time the screen comes back
        // to the foreground.
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.onResume();
        mCameraPlayer.startPlay();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the stream while the screen is not visible.
        mCameraPlayer.stopPlay();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player when the activity is destroyed.
        mCameraPlayer.onDestroy();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    public void onClick(View view) {
        // The view id picks the action.
        switch (view.getId()) {
            case R.id.retry:
                // Retry calls startPlay again on the same player.
                mCameraPlayer.startPlay();
                break;

            case R.id.btn_full:
                finish();
                break;
        }
    }

    class MyPlayCallback implements PlayerCallback {

        /**
         * Play time is ignored, and the other callbacks below only log.
         */
        @Override
        public void updatePlayTime(Long time) {

        }


        @Override
        public void updatePlayStatus(PlayEnums.PlayStatus playStatus, String errorMsg) {
            Log.d("PlayerCallback", "PlayerCallback updatePlayStatus:" + playStatus+" msg:"+errorMsg);
            // Waiting states show the loading indicator and hide retry. Failure, offline and
            // switched-off states hide the indicator and show retry. Playing hides both.
            // PlayerConnecting and any status not listed leave both views as they are.
            switch (playStatus){
                case Unknown:
                    mLoadingPb.setVisibility(View.VISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;
                case MasterConnecting:
                    mLoadingPb.setVisibility(View.VISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;
                case PlayerConnecting:
                    Log.d("van","PlayerConnecting");
                    break;
                // MasterFailed falls through and is handled the same as SoftSwitchOff.
                case MasterFailed:
                case SoftSwitchOff:
                    Log.d("van","SoftSwitchOff");
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.VISIBLE);
                    break;
                case PlayerWaiting:

                    mLoadingPb.setVisibility(View.VISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;

                case CameraOffline:

                    Log.d("van","CameraOffline");
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.VISIBLE);
                    break;

                case PlayerFailed:

                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.VISIBLE);
                    break;


                case Playing:

                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;

            }
        }

        @Override
        public void updateQualityMode(int reso) {
            Log.d("PlayerCallback", "PlayerCallback updateQualityMode:" + reso);
        }

        @Override
        public void updateStreamFlow(int dkbps, int dvfps) {
            Log.d("PlayerCallback", "PlayerCallback updateStreamFlow dkbps:" + dkbps+" dvfps:"+dvfps);

        }

        @Override
        public void updateRecordStatus(boolean isRecord, int errCode, String errmsg, String filePath) {
            Log.d("PlayerCallback", "PlayerCallback updateCmdResult isRecord:" + isRecord+" code:"+errCode +" msg:"+errmsg+" filePath:"+filePath);

        }

        @Override
        public void updateRecordTime(int time) {
            Log.d("updateRecordTime", "PlayerCallback updateRecordTime:" + time);
        }

        @Override
        public void updateVolume(float v) {
            Log.d("PlayerCallback", "PlayerCallback updateVolume:" + v);
        }

        @Override
        public void notifyStreamBrake() {
            Log.d("PlayerCallback", "PlayerCallback notifyStreamBrake");
        }

        @Override
        public void updateSnapShot(int code, String msg, String path) {
            Log.d("PlayerCallback", "PlayerCallback errorCode:" + code+" errorMsg:"+msg+"updateSnapShot:"+path);
        }
    }
}
