package com.aliyun.android.oss.model;

/**
 * Replacement for the Aliyun OSS Android SDK (not served): a byte range, both ends included.
 */
public class Range<T> {

	private T start;
	private T end;

	public Range(T start, T end) {
		this.start = start;
		this.end = end;
	}

	public T getStart() {
		return start;
	}

	public void setStart(T start) {
		this.start = start;
	}

	public T getEnd() {
		return end;
	}

	public void setEnd(T end) {
		this.end = end;
	}
}
