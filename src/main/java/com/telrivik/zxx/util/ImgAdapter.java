package com.telrivik.zxx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class ImgAdapter {

	/**
	 * 读取本地图片文件 (file:// Uri)，读不出时为 null
	 */
	public static Bitmap getBitmap(Uri fileUri) {
		if (fileUri == null || fileUri.getPath() == null) {
			return null;
		}
		return BitmapFactory.decodeFile(fileUri.getPath());
	}
}
