/*
 * Adds nothing to VideoView; the constructor that takes an AttributeSet is the one layout
 * inflation calls.
 */
package com.telrivik.zxx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放语音/视频的 VideoView，可在布局中使用
 */
public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
