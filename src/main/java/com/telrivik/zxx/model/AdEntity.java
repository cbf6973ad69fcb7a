package com.telrivik.zxx.model;

/**
 * 启动广告：code 为 1 时显示 data 中的图片 url，显示 time 秒
 */
public class AdEntity {
	private int code;
	private Ad data;

	public int getCode() {
		return code;
	}

	public Ad getData() {
		return data;
	}

	public static class Ad {
		private String url;
		private int time;

		public String getUrl() {
			return url;
		}

		public int getTime() {
			return time;
		}
	}
}
