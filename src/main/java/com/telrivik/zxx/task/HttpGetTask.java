/*
 * Fetches a URL as text with HttpURLConnection off the main thread and passes it to an
 * HttpTaskListener. onPreExecute forwards to onPreUIProcess with this task's id, and
 * doInBackground reads the body line by line. onPostExecute sends a non-empty result to onSuccess
 * and an empty one to onException with curError. The listener is released after that single
 * callback.
 */
package com.telrivik.zxx.task;

import android.os.AsyncTask;

import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpGetTask  extends AsyncTask<String, Void, String> {

	private HttpTaskListener listener;
	private int id;
	private String curError = INFO.EMPTY;
	/**
	 * Nothing here sets httpCode, so onException always receives 0 from this task.
	 */
	private int httpCode = 0;
	private String url;

	public HttpGetTask(int id, HttpTaskListener htListener) {
		this.id = id;
		this.listener = htListener;
	}

	@Override
	protected void onPreExecute() {
		onPreExecute(this.id);
	}

	protected void onPreExecute(int id) {
		this.listener.onPreUIProcess(id);
	}

	@Override
	protected String doInBackground(String... _url) {
		String result = "";
		this.url = _url[0];
		if(_url != null){
			URL url = null ;
			try{
				url = new URL(_url[0]);
			} catch (MalformedURLException e) {  
				curError = e.toString();
			}
			
			HttpURLConnection conn = null;
			BufferedReader buffer = null;
			try { 
				conn = (HttpURLConnection) url.openConnection();  
				// 15000 ms applies both to connecting and to each read.
				conn.setConnectTimeout(15000);  
				conn.setReadTimeout(15000);  
				InputStreamReader in = new InputStreamReader(conn.getInputStream(),"UTF-8");  
				buffer = new BufferedReader(in);  
				String inputLine  = null;  
				while (((inputLine = buffer.readLine()) != null))  
				{   
					// Every line gets a trailing newline, so a body with lines a and b becomes
					// a\nb\n. A body with no lines leaves the result empty.
					result += inputLine + "\n";   
				}   
				buffer.close();  
				in.close();  
				conn.disconnect();  
				 
			} catch (IOException e) {   
				e.printStackTrace();  
				curError = e.toString();  
			} catch(Exception e) {  
				e.printStackTrace();
				curError = e.toString();   
			} finally {
				// Closing in finally covers the exception paths. On success the reader and
				// connection were already closed above.
				FileUtil.closeQuietly(buffer);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}else {
			result = INFO.EMPTY;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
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
