package com.aliyun.android.oss;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): where the bucket lives. The app's
 * backend replacement serves every bucket under {@code <INFO.url_Host>oss/<bucket>}; INFO is read
 * by name so that these stand-ins build before the app's own classes do.
 */
public class OSSEndpoint {

	public static String url(String bucket, String key) {
		String host;
		try {
			host = (String) Class.forName("com.telrivik.zxx.util.INFO").getField("url_Host").get(null);
		} catch (Exception e) {
			throw new OSSException("InvalidEndpoint", e.toString());
		}
		StringBuilder url = new StringBuilder(host).append("oss/").append(encode(bucket));
		if (key != null) {
			for (String part : key.split("/", -1)) {
				url.append('/').append(encode(part));
			}
		}
		return url.toString();
	}

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
