/*
 * Callbacks for HttpDownPhoto when it is built with a LinearLayout. A success also returns that
 * layout and the image URL.
 */
package com.telrivik.zxx.task;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

public interface HttpDownReplyPhotoListener {
	public void onPreUIProcess(int id);

	public void onDownPhotoException(int id, String err);

	public void onDownPhotoSuccess(int id, Bitmap bitmap, LinearLayout layout, String url);

}
