// Stand-in for the camera SDK's command reply head: 0 means the device took the command.
package com.qihoo.jia.entity;

public class Head {

	public int errorCode;

	public Head(int errorCode) {
		this.errorCode = errorCode;
	}
}
