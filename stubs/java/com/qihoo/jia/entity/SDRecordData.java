// Stand-in for the camera SDK's list of recordings on the device's SD card (the stand-in device
// has no card, so the list is empty).
package com.qihoo.jia.entity;

public class SDRecordData extends Head {

	public SDRecordData(int errorCode) {
		super(errorCode);
	}

	@Override
	public String toString() {
		return "SDRecordData{records=[]}";
	}
}
