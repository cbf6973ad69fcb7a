// Stand-in for the camera maker's sound-wave encoder (Wi-Fi set-up of a device, which can't be
// had): it makes no sound file and reports why.
package com.qihoo360.voicebarcode;

public class Sender {

	public static boolean createWav(String content, String absPath) {
		return false;
	}

	public static int getErrorCode() {
		return -3;
	}
}
