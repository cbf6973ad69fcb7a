package com.buihha.audiorecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.telrivik.zxx.util.Constants;

/**
 * Plain stand-in for the MP3 recorder library (not served; the microphone is a device). It records
 * silence: stopRecording writes an MP3 of silent frames as long as the recording lasted to
 * {@code <external storage>/ZxxAudioRecorder/<name>.mp3}, the folder the app reads
 * (Constants.FILE_RECORD_PATH, taken as it is so that both name the same folder).
 */
public class Mp3Recorder {

	/** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 104 bytes, 1152 samples (about 26 ms). */
	private static final byte[] SILENT_FRAME = new byte[104];
	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x10;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	private File file;
	private long startTime;

	public void startRecording(String name) throws IOException {
		File dir = new File(Constants.FILE_RECORD_PATH);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		file = new File(dir, name + ".mp3");
		startTime = System.currentTimeMillis();
	}

	public void stopRecording() throws IOException {
		if (file == null) {
			return;
		}
		long frames = Math.max(1, (System.currentTimeMillis() - startTime) * 44100 / 1152 / 1000);
		FileOutputStream out = new FileOutputStream(file);
		try {
			for (long i = 0; i < frames; i++) {
				out.write(SILENT_FRAME);
			}
		} finally {
			out.close();
		}
		file = null;
	}
}
