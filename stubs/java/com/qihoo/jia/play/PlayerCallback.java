// Stand-in for the camera SDK's player callback; every call arrives on the main thread.
package com.qihoo.jia.play;

public interface PlayerCallback {

	void updatePlayTime(Long time);

	void updatePlayStatus(PlayEnums.PlayStatus status, String msg);

	void updateQualityMode(int reso);

	void updateStreamFlow(int dkbps, int dvfps);

	void updateRecordStatus(boolean isRecord, int errCode, String errMsg, String filePath);

	void updateRecordTime(int time);

	void updateVolume(float v);

	void notifyStreamBrake();

	void updateSnapShot(int code, String msg, String path);
}
