// Stand-in for the camera SDK's user token: the ids the school's server hands out for the SDK.
package com.qihoo.jia.entity;

import android.text.TextUtils;

public class UserToken {

	private String uid;
	private String usid;
	private String pushKey;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsid(String usid) {
		this.usid = usid;
	}

	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}

	/** True when every part of the token is given. */
	public boolean check() {
		return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(usid) && !TextUtils.isEmpty(pushKey);
	}
}
