// Stand-in for the camera SDK's player states.
package com.qihoo.jia.play;

public class PlayEnums {

	public enum PlayStatus {
		Unknown, MasterConnecting, PlayerConnecting, MasterFailed, SoftSwitchOff, PlayerWaiting, CameraOffline, PlayerFailed, Playing
	}
}
