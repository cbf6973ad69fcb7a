/*
 * Callbacks used by HttpPostTask: onPreUIProcess before the request, then onSuccess or
 * onException, keyed by task id.
 */
package com.telrivik.zxx.task;

public interface HttpTaskListener {
	public void onSuccess(int id, String data);
	public void onPreUIProcess(int id);
	public void onException(int id, int errcode, String errmsg, String url);
}
