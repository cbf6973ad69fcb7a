/*
 * Callbacks through which HttpDownAttach reports download progress as a percent, a finished tmp
 * path, or an error.
 */
package com.telrivik.zxx.task;

public interface HttpDownAttachListener {
	public void onPreUIProcess(int id);

	public void onDownAttachException(int id, String err);

	public void onDownAttachSuccess(int id, String filepath);

	public void onDownAttachProgress(int id, int progress);

}
