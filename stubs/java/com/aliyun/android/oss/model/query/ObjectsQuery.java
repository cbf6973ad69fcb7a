package com.aliyun.android.oss.model.query;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.aliyun.android.oss.OSSEndpoint;
import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.model.OSSObjectSummary;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): the objects and folders directly under
 * a prefix. Asks {@code GET <INFO.url_Host>oss/<bucket>?prefix=<prefix>}, which answers a JSON
 * array of {key, size, lastModified (ms), directory}, and hands it out pageSize at a time.
 * accessId and accessKey are kept for the call's form; the replacement bucket asks for none.
 */
public class ObjectsQuery extends OSSQuery<OSSObjectSummary> {

	private String bucket;
	private String prefix;
	private int pageSize;
	private List<OSSObjectSummary> objects;
	private int next;

	public ObjectsQuery(String accessId, String accessKey, String bucket, String prefix, int pageSize) {
		this.bucket = bucket;
		this.prefix = prefix == null ? "" : prefix;
		this.pageSize = pageSize;
	}

	@Override
	public List<OSSObjectSummary> nextPage() throws OSSException {
		if (objects == null) {
			objects = list();
		}
		int end = Math.min(next + pageSize, objects.size());
		List<OSSObjectSummary> page = new ArrayList<OSSObjectSummary>(objects.subList(next, end));
		next = end;
		return page;
	}

	private List<OSSObjectSummary> list() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(OSSEndpoint.url(bucket, null) + "?prefix="
					+ OSSEndpoint.encode(prefix)).openConnection();
			int code = conn.getResponseCode();
			if (code != 200) {
				throw new OSSException(code == 404 ? "NoSuchBucket" : "HttpError" + code, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			List<OSSObjectSummary> list = new ArrayList<OSSObjectSummary>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new OSSObjectSummary(o.getString("key"), o.optLong("size"),
						o.has("lastModified") ? new Date(o.getLong("lastModified")) : null, o.optBoolean("directory")));
			}
			return list;
		} catch (OSSException e) {
			throw e;
		} catch (Exception e) {
			throw new OSSException("NetworkError", e.toString());
		}
	}
}
