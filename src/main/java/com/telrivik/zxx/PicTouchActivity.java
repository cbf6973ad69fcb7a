/*
 * Loads the picture named by the "url" extra with Picasso into a GestureImageView, which handles
 * zoom and pan; a failed load shows R.drawable.image_error instead.
 */
package com.telrivik.zxx;

import android.app.Activity;
import android.os.Bundle;

import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;
import com.telrivik.classmate.R;

/**
 * One picture, full screen and zoomable, from the "url" extra.
 */
public class PicTouchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_touch);
		GestureImageView image = (GestureImageView) findViewById(R.id.image);
		Picasso.with(this).load(getIntent().getStringExtra("url")).error(R.drawable.image_error).into(image);
	}
}
