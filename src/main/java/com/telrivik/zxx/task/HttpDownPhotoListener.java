/*
 * Callbacks through which HttpDownPhoto, built without a layout, reports a decoded Bitmap or an
 * error.
 */
package com.telrivik.zxx.task;

import android.graphics.Bitmap;

public interface HttpDownPhotoListener {
	public void onPreUIProcess(int id);

	public void onDownPhotoException(int id, String err);

	public void onDownPhotoSuccess(int id, Bitmap bitmap);
}
