/*
 * Shows a full-screen ad image whose URL and display time in seconds arrive as intent extras,
 * fades it in over that time, then moves on to LoginActivity. The same load and fade also run when
 * an HTTP result reports code 1 with a new image and time. Any other code, a network exception,
 * the skip button and the end of the fade all call skip(), which starts the login screen and
 * finishes this one.
 */
package com.telrivik.zxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.model.AdEntity;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.RestServiceJson;
import com.squareup.picasso.Picasso;

/**
 * 广告页
 */
public class AdActivity extends BaseActivity implements HttpTaskListener {
	
	private BitmapUtils bitmapUtils ;
	private ImageView adImgImageView = null;
	
	private TextView btn_skip;

	/**
	 * Display length in seconds; startAnim multiplies it by 1000 for the fade duration, so the
	 * default of 0 gives a zero-length fade.
	 */
	private int time;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_ad);
		bitmapUtils = new BitmapUtils(this);
		initView();
		initData();
	}

	private void initData() {
		String url= getIntent().getStringExtra("url");
		// Picasso loads the image in the background, so the fade started below may begin before
		// the picture appears.
		Picasso.with(this)
		.load(url)
		.into(adImgImageView);
		time = getIntent().getIntExtra("time",0);
		startAnim();
	}
	
	private void initView(){
		adImgImageView = (ImageView) findViewById(R.id.ad_img);
		btn_skip = (TextView) findViewById(R.id.txt_skip);
		
		btn_skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skip();
				
			}
		});

		
	}


	@Override
	public void onPreUIProcess(int id) {
	}

	@Override
	public void onSuccess(int id, String result) {
		
		
		AdEntity ad = RestServiceJson.getAd(result);
		// Only code 1 replaces the image and restarts the fade with the server's time; any other
		// code leaves the ad screen at once.
		if(ad.getCode()==1){
			Picasso.with(this)
			.load(ad.getData().getUrl())
			.into(adImgImageView);
			time = ad.getData().getTime();
			startAnim();
		}else{
			skip();
		}
	
	}
	
	/**
	 * 
	 * 描述：开始动画并添加监听事件
	 * 重点在于监听事件里边写跳转
	 */
	private void startAnim(){
		
		// Fades from 30% to full opacity; for a time of 5 the duration is 5 * 1000 = 5000 ms.
		AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
		anima.setDuration(time*1000);
		adImgImageView.startAnimation(anima);
		anima.setAnimationListener(new AnimationImpl());
		
	}
	
	
	/**
	 * Only the end callback does anything: when the fade finishes, skip() leaves for the login
	 * screen.
	 */
	private class AnimationImpl implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			skip();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		super.onException(id, httpCode, error, url);
		skip();
	}
	
	
	/**
	 * Shared exit path for the skip button, the fade end, a non-1 result code and an exception;
	 * finish() takes the ad out of the back stack, so Back from the login screen does not return
	 * here.
	 */
	private void skip(){
		Intent intent = new Intent(AdActivity.this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

}
