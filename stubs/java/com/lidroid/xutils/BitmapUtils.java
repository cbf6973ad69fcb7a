package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for xUtils 2.x (not served by any registry): shows a picture from a URL, handing the
 * work on to Picasso.
 */
public class BitmapUtils {

	private Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView view, String url) {
		Picasso.with(context).load(url == null || url.length() == 0 ? null : url).into(view);
	}
}
