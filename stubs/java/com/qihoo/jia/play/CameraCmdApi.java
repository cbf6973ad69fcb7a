// Stand-in for the camera SDK's device commands (a device can't be had): each camera's settings
// are kept here by serial number, set by setCmd and read back by getCameraSetting.
package com.qihoo.jia.play;

import com.qihoo.jia.entity.Camera;
import com.qihoo.jia.entity.CameraSettings;
import com.qihoo.jia.entity.Head;
import com.qihoo.jia.entity.SDRecordData;

import java.util.HashMap;
import java.util.Map;

public class CameraCmdApi {

	/** Error code for a missing camera or an unknown command. */
	public static final int ERROR = -1;

	private static final Map<String, CameraSettings> devices = new HashMap<String, CameraSettings>();

	private static synchronized CameraSettings device(Camera camera) {
		CameraSettings s = devices.get(camera.getSn());
		if (s == null) {
			s = new CameraSettings(0, 0, 50);
			devices.put(camera.getSn(), s);
		}
		return s;
	}

	public static CameraSettings getCameraSetting(Camera camera) {
		if (camera == null) {
			return new CameraSettings(ERROR, 0, 0);
		}
		CameraSettings s = device(camera);
		return new CameraSettings(0, s.mute, s.sound);
	}

	public static Head setCmd(Camera camera, String cmd, int value) {
		if (camera == null) {
			return new Head(ERROR);
		}
		CameraSettings s = device(camera);
		if ("sound".equals(cmd) && value >= 0 && value <= 100) {
			s.sound = value;
		} else if ("mute".equals(cmd) && (value == 0 || value == 1)) {
			s.mute = value;
		} else {
			return new Head(ERROR);
		}
		return new Head(0);
	}

	public static SDRecordData getSDRecordData(Camera camera) {
		return new SDRecordData(camera == null ? ERROR : 0);
	}
}
