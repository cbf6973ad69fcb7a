package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

/**
 * Replacement for the Qiniu Android SDK (see UploadManager): called on the main thread when an
 * upload ends; response is the server's JSON reply, null when the upload failed.
 */
public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
