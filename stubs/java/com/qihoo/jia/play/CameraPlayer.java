// Stand-in for the camera SDK's live player (a device and its cloud can't be had). startPlay
// reports MasterConnecting, then PlayerConnecting and Playing, on the main thread; a camera whose
// sn is in `offline` (an unplugged device) reports CameraOffline instead. The player keeps what it
// is told (mute, quality, talk, record) and writes a recording to the folder it is given. A
// stopped player reports nothing more; a destroyed one no longer plays.
package com.qihoo.jia.play;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.jia.entity.Camera;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class CameraPlayer {

	/** Serial numbers of the cameras that are unplugged. */
	public static final Set<String> offline = new HashSet<String>();

	public final RealTimeManager mRealTimeManager = new RealTimeManager();

	private final Camera camera;
	private final PlayerCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed;

	public boolean playing;
	public boolean mute;
	public int quality = 1;
	public boolean talking;
	public File record;

	public CameraPlayer(Camera camera, PlayerCallback callback) {
		this.camera = camera;
		this.callback = callback;
	}

	/** Stops the live stream. */
	public class RealTimeManager {
		public void g() {
			stopPlay();
		}
	}

	public void setTalkMode(int mode) {
	}

	public void startPlay() {
		if (destroyed) {
			return;
		}
		stopPlay();
		status(PlayEnums.PlayStatus.MasterConnecting, 0);
		if (camera == null || offline.contains(camera.getSn())) {
			status(PlayEnums.PlayStatus.CameraOffline, 300);
			return;
		}
		status(PlayEnums.PlayStatus.PlayerConnecting, 300);
		status(PlayEnums.PlayStatus.Playing, 600);
	}

	private void status(final PlayEnums.PlayStatus status, long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playing = status == PlayEnums.PlayStatus.Playing;
				callback.updatePlayStatus(status, status.name());
			}
		}, delay);
	}

	public void stopPlay() {
		if (record != null) {
			endRecord();
		}
		handler.removeCallbacksAndMessages(null);
		playing = false;
		talking = false;
	}

	public void onDestroy() {
		stopPlay();
		destroyed = true;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
		final float volume = mute ? 0 : 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.updateVolume(volume);
			}
		});
	}

	public void changeQuality(final int quality) {
		this.quality = quality;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.updateQualityMode(quality);
			}
		});
	}

	public void beginRecord(String dirPath, String fileName) {
		if (!playing) {
			recordStatus(false, -1, "not playing", null);
			return;
		}
		record = new File(dirPath, fileName + ".mp4");
		try {
			record.createNewFile();
			recordStatus(true, 0, "", record.getPath());
		} catch (IOException e) {
			record = null;
			recordStatus(false, -2, e.toString(), null);
		}
	}

	public void endRecord() {
		if (record != null) {
			recordStatus(false, 0, "", record.getPath());
			record = null;
		}
	}

	private void recordStatus(final boolean isRecord, final int code, final String msg, final String path) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.updateRecordStatus(isRecord, code, msg, path);
			}
		});
	}

	public void beginTalk() {
		talking = playing;
	}

	public void endTalk() {
		talking = false;
	}

	public void snapShot(String dirPath, String fileName) {
		final File file = new File(dirPath, fileName + ".jpg");
		boolean made;
		try {
			made = playing && file.createNewFile();
		} catch (IOException e) {
			made = false;
		}
		final int code = made ? 0 : -1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.updateSnapShot(code, code == 0 ? "" : "snapshot failed", file.getPath());
			}
		});
	}

	public void setPlayTime(final Long time) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.updatePlayTime(time);
			}
		});
	}
}
