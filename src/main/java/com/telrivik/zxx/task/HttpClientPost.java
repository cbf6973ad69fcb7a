/*
 * Sends a form-encoded POST off the main thread and reports the result to an HttpTaskListener. The
 * constructor chosen decides whether the current user key is added to the form. doInBackground
 * posts to the URL with a timestamp segment and keeps the status in httpCode, and onPostExecute
 * routes by that status. Only a 200 reaches onSuccess; every other status, or a thrown exception,
 * goes to onException with the text doInBackground returned.
 */
package com.telrivik.zxx.task;

import android.os.AsyncTask;

import com.telrivik.zxx.util.INFO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientPost extends AsyncTask<String, Void, String> {

	private HttpTaskListener listener;
	private ArrayList<NameValuePair> postParams;
	private int id;
	private int httpCode = 0;
	private String url;

	public HttpClientPost(int id, HttpTaskListener htListener, ArrayList<NameValuePair> postParams) {
		// The key pair is added to the caller's own list, so that list now also holds key.
		postParams.add(new BasicNameValuePair("key", INFO.user_Key));
		this.id = id;
		this.listener = htListener;
		this.postParams = postParams;
	}
	
	/**
	 * This constructor adds no key pair. LoginService uses it because no key exists before login.
	 */
	public HttpClientPost(int id, HttpTaskListener htListener,ArrayList<NameValuePair> postParams , boolean notKey) {
		this.id = id;
		this.listener = htListener;
		this.postParams = postParams;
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
		final SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
		final String timestamp = sd.format(new Date());

		// The timestamp is appended as a last path segment in the 14-digit yyyyMMddHHmmss form,
		// taken from the device clock, so each call posts to a path that differs by time.
		HttpPost httpRequest = new HttpPost(_url[0]+"/"+timestamp);
		// The 8000 ms limit applies both to connecting and to waiting for data.
		final int timeout = 8000;
		HttpParams httpparams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpparams, timeout);
		HttpConnectionParams.setSoTimeout(httpparams, timeout);

		HttpClient httpclient = null;
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
			httpRequest.setEntity(httpentity);
			httpclient = new DefaultHttpClient(httpparams);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			httpCode = httpResponse.getStatusLine().getStatusCode();
			// Bodies of 209 and 402 replies are also read, so onException receives the server's
			// text for those statuses.
			if (httpCode == 200 || 209 == httpCode  || 402 == httpCode) {
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
		} catch (Exception e) {
			// -1 marks a local failure, and the exception text takes the place of a body in
			// onException.
			httpCode = -1;
			result = e.toString();
		} finally {
			if (httpclient != null) {
				// Shutting down the connection manager releases the connection of this one-off
				// client.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!this.isCancelled()) {
			if (httpCode == 200) {
				if (result != null && result.length() > 0) {
					this.listener.onSuccess(id, result);
				}else{
					// A 200 with an empty body is reported with id 0 and an empty string rather
					// than with this task's id.
					this.listener.onSuccess(0, "");
				}
			} else {
				this.listener.onException(id, httpCode, result,url); 
			}
			this.listener=null;
		}
	}

}
