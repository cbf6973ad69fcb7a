// Stand-in for the camera SDK's error callback (the SDK, a device and its cloud, can't be had).
package com.qihoo.jia;

public interface QihooCallback {
	void onErrorMsg(int errorCode, String errorMsg, Object... otherParams);
}
