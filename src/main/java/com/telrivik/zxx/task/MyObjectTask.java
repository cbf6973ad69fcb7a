/*
 * A thin GetObjectTask subclass whose constructor and execute both delegate straight to the
 * superclass; OSSDownObject uses it to fetch an object.
 */
package com.telrivik.zxx.task;

import com.aliyun.android.oss.task.GetObjectTask;

import org.apache.http.HttpResponse;

class MyObjectTask extends GetObjectTask {

	public MyObjectTask(String bucketName, String objectKey){
		super(bucketName, objectKey);
	}
	
	@Override
	public HttpResponse execute(){
		return super.execute();
	}
}
