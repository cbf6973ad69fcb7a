package com.qiniu.android.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

/**
 * Replacement for the Qiniu Android SDK's uploader. The served SDK (7.3.15) can't be pointed at
 * the backend replacement by any setting: with {@code new UploadManager()} it first asks the fixed
 * host https://uc.qbox.me which upload host to use, so the app's calls are kept and this class
 * uploads instead, as a multipart POST to {@code <INFO.url_Host>qiniu/upload} with text fields
 * token and key and the file part "file". The server's JSON reply ({key, hash}) goes to the
 * handler on the main thread, as the SDK does. INFO is read by name so that these stand-ins
 * build before the app's own classes do.
 */
public final class UploadManager {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void put(final String filePath, final String key, final String token,
			final UpCompletionHandler completionHandler, UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String error = null;
				JSONObject response = null;
				try {
					String host = (String) Class.forName("com.telrivik.zxx.util.INFO").getField("url_Host").get(null);
					String boundary = "----qiniu" + System.currentTimeMillis();
					HttpURLConnection conn = (HttpURLConnection) new URL(host + "qiniu/upload").openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token
							+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key
							+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ new File(filePath).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
					out.write(head.getBytes("UTF-8"));
					InputStream in = new FileInputStream(filePath);
					copy(in, out);
					in.close();
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					if (body != null) {
						copy(body, reply);
						body.close();
					}
					if (status == 200) {
						response = new JSONObject(reply.toString("UTF-8"));
					} else {
						error = reply.toString("UTF-8");
					}
				} catch (Exception e) {
					error = e.toString();
				}
				final ResponseInfo info = new ResponseInfo(status, error);
				final JSONObject result = response;
				handler.post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(key, info, result);
					}
				});
			}
		}).start();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
