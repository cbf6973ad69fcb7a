// Stand-in for the camera SDK's device settings reply (speaker volume 0..100, mute 0/1).
package com.qihoo.jia.entity;

public class CameraSettings extends Head {

	public int mute;
	public int sound;

	public CameraSettings(int errorCode, int mute, int sound) {
		super(errorCode);
		this.mute = mute;
		this.sound = sound;
	}

	@Override
	public String toString() {
		return "CameraSettings{mute=" + mute + ", sound=" + sound + "}";
	}
}
