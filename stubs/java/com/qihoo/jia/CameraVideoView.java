// Stand-in for the camera SDK's video surface: a plain black View bound to its player (no video
// decoding here; the device and its stream can't be had).
package com.qihoo.jia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.jia.play.CameraPlayer;

public class CameraVideoView extends View {

	public final CameraPlayer player;

	public CameraVideoView(Context context, AttributeSet attrs, CameraPlayer player) {
		super(context, attrs);
		this.player = player;
		setBackgroundColor(Color.BLACK);
	}

	public void onResume() {
		invalidate();
	}
}
