/*
 * Downloads an attachment to a .tmp file under the temp download folder on external storage,
 * publishing percent progress while it copies. doInBackground names the files from absolutePath,
 * skips the download when the final file already exists, and returns the tmp path or null.
 * onProgressUpdate forwards each percent to the listener. onPostExecute sends a non-null result to
 * onDownAttachSuccess; on null it removes the tmp file and passes curError to
 * onDownAttachException.
 */
package com.telrivik.zxx.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownAttach  extends AsyncTask<String , Integer , String> {
	
	private HttpDownAttachListener listener;
	private int id; 
	private String absolutePath = INFO.EMPTY;
	private String curError = INFO.EMPTY;
	/**
	 * Public so callers can read the tmp path. It becomes empty when the final file already
	 * exists.
	 */
	public String filePathTmp ="";
	public HttpDownAttach(int id, HttpDownAttachListener iListener,String absolutePath) {
		this.id = id;
		this.listener = iListener;
		this.absolutePath = absolutePath;
	}
 
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onDownAttachProgress(id,values[0]); 
	}


	@Override
	protected String doInBackground(String... _url) {
		final String url = _url[0];
		String filePath = null;
		URL fileURL = null;
		// A null result reaches onPostExecute, which reports an exception.
		if (url == null || url.length() < 1) {
			return null;
		}
		try {
			fileURL = new URL(url);
		} catch (MalformedURLException err) {
			err.printStackTrace();
		}
		// A malformed URL is only printed, so curError stays EMPTY in that case.
		if (fileURL == null) {
			return null;
		}
		int size = -1;
		try {
			final String localTempImgDir = Environment.getExternalStorageDirectory() + "/"+INFO.DIR_TMP+"download/";

			File dir = new File(localTempImgDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			filePathTmp = localTempImgDir+absolutePath+".tmp"; 
			filePath = localTempImgDir+absolutePath;
			File file = new File(filePath);
			// Presence is checked on the name without .tmp, while the copy below writes to the
			// .tmp name.
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) fileURL.openConnection();
				InputStream is = null;
				OutputStream out = null;
				try {
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(60000);
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					// getInputStream runs before this call and throws for error statuses, which
					// sends them to the IOException catch and a null result.
					int httpCode = conn.getResponseCode();
					size = conn.getContentLength();
					if (httpCode == 200) {
						out = new FileOutputStream(filePathTmp);
						final byte[] buffer = new byte[1024];
						int len1 = 0,count=0,cur = 0;
						while ((len1 = is.read(buffer)) > 0) { 
							count+=len1; 
							// size is the Content-Length. For example, 512 of 2048 bytes gives 25.
							// Without a Content-Length the progress stays at 0.
							cur = size > 0 ? (int) (((double) count / size)*100) : 0; 
							publishProgress( cur );
							out.write(buffer, 0, len1);
						}
						out.close();
					}
					is.close();
				} finally {
					FileUtil.closeQuietly(out);
					FileUtil.closeQuietly(is);
					conn.disconnect();
				}
			}else{
				// When the final file is already present, an empty path is returned and
				// onPostExecute reports it as a success.
				filePathTmp="";
			}
		} catch (IOException e) {
			curError = e.toString();
			return null;
		}
		// The tmp path is returned only when no IOException occurred.
		return filePathTmp;
	}

	@Override
	protected void onPostExecute(String filePath) {
		if (!this.isCancelled()) { 
			if (filePath != null) {   
				this.listener.onDownAttachSuccess(id, filePath); 
			} else {
				// Removes a partly written tmp file before the error is reported.
				File f = new File(filePathTmp);
				f.delete();
				this.listener.onDownAttachException(id, curError);
			}
		}
	}
}
