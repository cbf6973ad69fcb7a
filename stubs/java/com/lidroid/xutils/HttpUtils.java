package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Stand-in for xUtils 2.x (not served by any registry): downloads a URL to a file on a
 * background thread and reports progress, success or failure on the main thread.
 */
public class HttpUtils {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						throw new HttpException(code, conn.getResponseMessage());
					}
					final long total = conn.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						final long done = current;
						handler.post(new Runnable() {
							public void run() {
								callBack.onLoading(total, done, false);
							}
						});
					}
					out.close();
					in.close();
					final ResponseInfo<File> info = new ResponseInfo<File>(file, code);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					file.delete();
					final HttpException error = e instanceof HttpException ? (HttpException) e
							: new HttpException(code, e.toString());
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
