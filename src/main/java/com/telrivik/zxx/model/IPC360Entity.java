/*
 * Class camera reply in three levels: the outer code and text, IPCData with the values shared by
 * the whole list, and one IPCItem per camera.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 班级摄像头列表：摄像头 SDK 的登录信息和摄像头
 */
public class IPC360Entity {
	private int code;
	private String text;
	private IPCData data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public IPCData getData() {
		return data;
	}

	/**
	 * uid, usid and pushKey apply to the whole camera list, so they are held once here rather than
	 * on each item.
	 */
	public static class IPCData {
		private String uid;
		private String usid;
		private String pushKey;
		private List<IPCItem> items;

		public String getUid() {
			return uid;
		}

		public String getUsid() {
			return usid;
		}

		public String getPushKey() {
			return pushKey;
		}

		public List<IPCItem> getItems() {
			return items;
		}
	}

	/**
	 * One camera: a display title plus its sn and sn_token, all kept as text.
	 */
	public static class IPCItem {
		private String title;
		private String sn;
		private String sn_token;

		public String getTitle() {
			return title;
		}

		public String getSn() {
			return sn;
		}

		public String getSn_token() {
			return sn_token;
		}
	}
}
