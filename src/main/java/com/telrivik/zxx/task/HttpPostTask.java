/*
 * Sends a list of form fields plus one JPEG image as a single multipart/form-data POST on a
 * background thread and reports the outcome to an HttpTaskListener. The constructor adds a "key"
 * field to the caller's list. onPreExecute notifies the listener. doInBackground then writes the
 * field parts, the image part and the closing delimiter in that order, and keeps the first line of
 * the response. onPostExecute routes to onSuccess or onException using the httpCode and error
 * fields that doInBackground leaves behind.
 */
package com.telrivik.zxx.task;

import android.os.AsyncTask;

import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpPostTask extends AsyncTask<String, Void, String> {
	
	private int id;
	private HttpTaskListener listener;
	private ArrayList<NameValuePair> postParams;
	String multipart_form_data = "multipart/form-data";
    String twoHyphens = "--";
    /**
     * The boundary is used in the Content-Type header, at the start of every part, and in the
     * final delimiter, so all three uses must stay identical.
     */
    String boundary =  "------WebKitFormBoundaryea9hBB4CK5liDOAo";
     String lineEnd = "\r\n";
	private byte[] picBytes;
	/**
	 * Holds the last failure text; the helpers or the catch blocks set it, and it is handed to
	 * onException.
	 */
	private String error = INFO.EMPTY;
	private int httpCode = -1;
	private String url;
	
	public HttpPostTask(int id, HttpTaskListener htListener, ArrayList<NameValuePair> postParams, byte[] picBytes) {
		// This mutates the caller's list before storing it, so passing the same list to a second
		// task adds a second "key" pair.
		postParams.add(new BasicNameValuePair("key", INFO.user_Key));
		this.id = id;
		listener = htListener;
		this.postParams = postParams;
		this.picBytes = picBytes;
	}
	
	/**
	 * Writes the single file part under the field name "userfile"; picBytes must be non-null. A
	 * write failure is rethrown, and doInBackground's catch then replaces error with the exception
	 * text.
	 */
	private void addImageContent( byte[] picBytes, DataOutputStream output) {
		StringBuilder split = new StringBuilder();
		split.append(twoHyphens + boundary + lineEnd);
		split.append("Content-Disposition: form-data; name=\"userfile\"; filename=\"updatephoto.jpg\";"+lineEnd);
		split.append( "Content-Type: image/jpeg"+ lineEnd); 
		split.append(lineEnd);
		
		try {
			output.writeBytes(split.toString());
			output.write(picBytes, 0, picBytes.length); 
			output.writeBytes(lineEnd);
		} catch (Exception e) {
			error="add img err";
			throw new RuntimeException(error, e);
		}
	}

	// 构建生成请求参数内容的方法&使用UTF-8编码

		private void addParamsContent(ArrayList<NameValuePair> postParams,DataOutputStream output) {
			// Each pair becomes its own part: boundary line, Content-Disposition with the name, a
			// blank line, then the value. For example, two pairs yield two parts before the image
			// part; the whole text is encoded once as UTF-8.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < postParams.size(); i++) { 
				sb.append(twoHyphens + boundary + lineEnd);
				sb.append("Content-Disposition: form-data; name=\""
						+ postParams.get(i).getName() + "\"" + lineEnd);
				sb.append(lineEnd);
				sb.append(postParams.get(i).getValue() + lineEnd);
			}
			try {
				output.write(sb.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				// A failure here is only recorded, not thrown, so the image part is still
				// attempted afterwards.
				error="add params err";
			}
		}
	
	
	@Override
	protected void onPreExecute() {
		listener.onPreUIProcess(id);
	}

	@Override
	protected String doInBackground(String... params) {
		String strResult = INFO.EMPTY;
		// The raw URL string is kept in the field for onException; the local URL declared below
		// shadows it inside this method.
		url = params[0];
		if(params == null){
			;
		} else {
			URL url = null;
			try {
				url = new URL(params[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			HttpURLConnection urlConn = null;
			DataOutputStream out = null;
			try {
				// If the URL string was malformed, url is still null here, and the resulting
				// NullPointerException is caught below and stored in error.
				urlConn = (HttpURLConnection) url
						.openConnection();
				// 设置连接和读取超时为60秒
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setConnectTimeout(60000);
				urlConn.setReadTimeout(60000);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestProperty("Connection", "Keep-Alive");
				urlConn.setRequestProperty("Charset", "UTF-8");
				urlConn.setRequestProperty("Content-Type", multipart_form_data+ "; boundary=" + boundary);
				urlConn.connect();
				out = new DataOutputStream(urlConn.getOutputStream());
		      	// The order matters: all fields, then the image, then the closing delimiter, which
		      	// is "--" + boundary + "--".
		      	addParamsContent(postParams, out);   
		      	addImageContent(picBytes, out); 
				out.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
				out.flush();
		    	httpCode = urlConn.getResponseCode();
				// The body is read only for 200 or 209, and only its first line becomes the
				// result.
				if (200 == httpCode || 209 == httpCode) {
					InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
					BufferedReader buffer = new BufferedReader(in);

					strResult = buffer.readLine();
					buffer.close();
					in.close();
					urlConn.disconnect();
				}
			}  catch (RuntimeException e) {
				error = e.toString();
			} catch (Exception e) {
				error = e.toString();
			} finally {
				// Runs on every path, so the stream is closed and the connection released even
				// after a thrown exception.
				FileUtil.closeQuietly(out);
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!isCancelled()) {
			// Only 200 with a non-empty body reaches onSuccess; an empty body or any other code,
			// including -1 when no response was read, goes to onException.
			if (httpCode == 200) {
				if (result != null && result.length() > 0) {
					listener.onSuccess(id, result);
				} else {
					listener.onException(id, httpCode, error ,url);
				}
			} else {
				String tmp = error;
				listener.onException(id, httpCode, error ,url);
			}
			// The reference is dropped only after a callback has been delivered; a cancelled task
			// keeps it and calls neither callback.
			listener = null;
		}
	}
}
