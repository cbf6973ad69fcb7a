// Stand-in for the camera SDK's Wi-Fi string cipher for sound-wave set-up. The device's cipher
// can't be had, so the text is handed on as it is.
package com.qihoo.jia.d;

public class a {

	public static String b(String key, String plain) throws Exception {
		return plain;
	}
}
