/*
 * Downloads an image into a cache directory, decodes it, and hands the Bitmap to one of two
 * listener types. The constructor used decides the listener. With a LinearLayout, results go to
 * HttpDownReplyPhotoListener along with that layout and the URL; without one, they go to
 * HttpDownPhotoListener. doInBackground reuses a cached file when one is present and otherwise
 * downloads it. A null bitmap makes onPostExecute delete the cache file before the exception
 * callback.
 */
package com.telrivik.zxx.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.LinearLayout;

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

public class HttpDownPhoto extends AsyncTask<String, Void, Bitmap> {
	private HttpDownPhotoListener listener;
	private HttpDownReplyPhotoListener replylistener;
	private int id;
	private String absolutePath = INFO.EMPTY;
	private String curError = INFO.EMPTY;
	/**
	 * Path of the cache file. It is public, and onPostExecute reads it again to delete a file that
	 * gave no bitmap.
	 */
	public String filePath ="";
	public String url ="";
	public LinearLayout layout;
	public HttpDownPhoto(int id, HttpDownPhotoListener iListener,String absolutePath) {
		this.id = id;
		this.listener = iListener;
		this.absolutePath = absolutePath;
	}
	public HttpDownPhoto(int id, HttpDownReplyPhotoListener iListener,String absolutePath,LinearLayout layout) {
		this.id = id;
		this.replylistener = iListener;
		this.absolutePath = absolutePath;
		this.layout = layout;
	}

	@Override
	protected Bitmap doInBackground(String... _url) {
		url = _url[0];
		Bitmap bitmap = null;
		URL fileURL = null;
		if (url == null || url.length() < 1) {
			return null;
		}
		try {
			fileURL = new URL(url);
		} catch (MalformedURLException err) {
			err.printStackTrace();
		}
		if (fileURL == null) {
			return null;
		}
		try {
		
			// absolutePath is joined directly to the file name, so it must end with a separator.
			final String localTempImgDir = absolutePath;

			File dir = new File(localTempImgDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			final String tempImgFileName = url.substring(url.lastIndexOf("/")+1) +".cache";
			filePath = localTempImgDir + tempImgFileName;
			File file = new File(filePath);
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
					int httpCode = conn.getResponseCode();
					// Other statuses that still return a stream write no file, so the decode below
					// is skipped and the result is null.
					if (httpCode == 200) {
						out = new FileOutputStream(filePath);
						// The body is copied whether or not a Content-Length is sent. A failed
						// copy removes the partial file.
						final byte[] buffer = new byte[1024];
						int len1 = 0;
						while ((len1 = is.read(buffer)) > 0) {
							out.write(buffer, 0, len1);
						}
						out.close();
					}
				} catch (IOException e) {
					FileUtil.closeQuietly(out);
					file.delete();
					throw e;
				} finally {
					FileUtil.closeQuietly(out);
					FileUtil.closeQuietly(is);
					conn.disconnect();
				}
			}

			// Runs both for a newly downloaded file and for one already cached. A file that cannot
			// be decoded yields null.
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution.
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeFile(filePath, options);
			}
		} catch (IOException e) {
			curError = e.toString();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Exceptions thrown inside the listener callbacks are caught below and only printed.
		try{
			if (!this.isCancelled()) {
				if (bitmap != null) {  
					if(layout == null){
						this.listener.onDownPhotoSuccess(id, bitmap);
					}
					else{
						this.replylistener.onDownPhotoSuccess(id, bitmap, layout, url);
					} 
				} else {
					// Deleting the file means an unreadable cache entry is fetched again on the
					// next request.
					File f = new File(filePath);
					f.delete();
					if(layout == null){
						this.listener.onDownPhotoException(id, curError);
					}
					else{
						this.replylistener.onDownPhotoException(id, curError);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
