package com.aliyun.android.oss.model;

import java.util.Date;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): one entry of a bucket listing. A
 * directory's key ends with "/".
 */
public class OSSObjectSummary {

	private String key;
	private long size;
	private Date lastModified;
	private boolean directory;

	public OSSObjectSummary(String key, long size, Date lastModified, boolean directory) {
		this.key = key;
		this.size = size;
		this.lastModified = lastModified;
		this.directory = directory;
	}

	public String getKey() {
		return key;
	}

	public long getSize() {
		return size;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public boolean isDirectory() {
		return directory;
	}
}
