/*
 * Decodes a local image file, given as a file Uri, into a Bitmap.
 */
package com.telrivik.zxx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class ImgAdapter {

	/**
	 * 读取本地图片文件 (file:// Uri)
	 */
	public static Bitmap getBitmap(Uri fileUri) {
		// Only the Uri's path is read; decodeFile returns null when it can't decode it.
		return BitmapFactory.decodeFile(fileUri.getPath());
	}
}
