/*
 * Runs one HTTP GET off the main thread and passes the body to an HttpTaskListener. onPreExecute
 * calls onPreUIProcess, and doInBackground fetches the first URL argument. onPostExecute sends a
 * non-empty body to onSuccess and anything else to onException with the status and error text. The
 * listener reference is dropped after the one callback, so each instance serves a single request.
 */
package com.telrivik.zxx.task;

import android.os.AsyncTask;

import com.telrivik.zxx.util.INFO;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientGet  extends AsyncTask<String, Void, String> {

	private HttpTaskListener listener;
	private int id;
	/**
	 * Error text for onException. It stays EMPTY when the status is 200 but the body is empty.
	 */
	private String curError = INFO.EMPTY;
	private int httpCode = 0;
	private String url;

	public HttpClientGet(int id, HttpTaskListener htListener) {
		this.id = id;
		this.listener = htListener;
	}

	@Override
	protected void onPreExecute() {
		this.listener.onPreUIProcess(id);
	}

	@Override
	protected String doInBackground(String... _url) {
		String result = INFO.EMPTY;
		url = _url[0];
		if (_url == null || _url.length == 0) {
			return result;
		} 
		HttpGet httpRequest = new HttpGet(_url[0]); 
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			httpCode = code;
			// Any other status gives an empty result with curError set. httpCode holds the status,
			// so listeners receive it.
			if (code == 200) { 
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} else {
				curError = "response error";
			}
		} catch (Exception e) {
			// A failure before the status line is read leaves httpCode at 0.
			curError = e.toString();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		// A cancelled task makes no callback.
		if (!this.isCancelled()) {
			if (result != null && result.length() > 0) {
				this.listener.onSuccess(id, result);
			}else {
				this.listener.onException(id, httpCode, curError,url); 
			}
			this.listener=null;
		}
	}
}
