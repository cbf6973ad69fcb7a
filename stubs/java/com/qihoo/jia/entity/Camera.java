// Stand-in for the camera SDK's camera entity: serial number and token of one device.
package com.qihoo.jia.entity;

import java.io.Serializable;

public class Camera implements Serializable {

	private String sn;
	private String snToken;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setSnToken(String snToken) {
		this.snToken = snToken;
	}
}
