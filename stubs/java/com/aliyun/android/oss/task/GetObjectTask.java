package com.aliyun.android.oss.task;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.aliyun.android.oss.OSSEndpoint;
import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.model.Range;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): fetches one object, or a byte range of
 * it, with {@code GET <INFO.url_Host>oss/<bucket>/<key>} and a "Range: bytes=start-end" header.
 * A missing object throws OSSException "NoSuchKey". accessId and accessKey are kept for the call's
 * form; the replacement bucket asks for none. Blocking: call it off the main thread.
 */
public class GetObjectTask {

	private String bucketName;
	private String objectKey;
	private String accessId;
	private String accessKey;
	private Range<Integer> range;

	public GetObjectTask(String bucketName, String objectKey) {
		this.bucketName = bucketName;
		this.objectKey = objectKey;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public void setRange(Range<Integer> range) {
		this.range = range;
	}

	public HttpResponse execute() throws OSSException {
		HttpGet get = new HttpGet(OSSEndpoint.url(bucketName, objectKey));
		if (range != null) {
			get.setHeader("Range", "bytes=" + range.getStart() + "-" + range.getEnd());
		}
		HttpResponse response;
		try {
			response = new DefaultHttpClient().execute(get);
		} catch (IOException e) {
			throw new OSSException("NetworkError", e.toString());
		}
		int code = response.getStatusLine().getStatusCode();
		if (code == 404) {
			throw new OSSException("NoSuchKey", objectKey);
		}
		if (code >= 300) {
			throw new OSSException("HttpError" + code, response.getStatusLine().getReasonPhrase());
		}
		return response;
	}
}
