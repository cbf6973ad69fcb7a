package com.aliyun.android.oss.model.query;

import java.util.List;

import com.aliyun.android.oss.OSSException;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): a query read page by page; an empty
 * page means there is no more. Called off the main thread.
 */
public abstract class OSSQuery<T> {

	public abstract List<T> nextPage() throws OSSException;
}
