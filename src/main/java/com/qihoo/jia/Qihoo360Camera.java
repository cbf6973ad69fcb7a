/*
 * Holds SDK-wide static state: init reads appId and appSdkKey from manifest meta-data and keeps
 * the context and callback, then loginSDK stores a UserToken and restarts MessageService only when
 * init succeeded and the token passes check(). createWav and createCameraPlayer use that state,
 * and failures go to QihooCallback.onErrorMsg.
 */
package com.qihoo.jia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.jia.d.a;
import com.qihoo.jia.d.i;
import com.qihoo.jia.entity.Camera;
import com.qihoo.jia.entity.LoginResult;
import com.qihoo.jia.entity.UserToken;
import com.qihoo.jia.log.b;
import com.qihoo.jia.play.CameraPlayer;
import com.qihoo.jia.play.PlayerCallback;
import com.qihoo.jia.service.MessageService;
import com.qihoo360.voicebarcode.Sender;

import java.io.File;
import java.util.TreeMap;

public class Qihoo360Camera {

	public static Context context;

	private static  UserToken userToken;

	private static QihooCallback qihooCallback;

	public static String appId;
	public static String appSdkKey;

	/**
	 * Only init sets this, and only to true; nothing here resets it.
	 */
	private static boolean initialized = false;

	private static CameraPlayer cameraPlayer;

	public static CameraPlayer createCameraPlayer(Camera camera,
			PlayerCallback callback) {
		// Only one player is kept; the previous one is shut down through mRealTimeManager.g() and
		// onDestroy() before it is replaced.
		if (cameraPlayer != null) {
			cameraPlayer.mRealTimeManager.g();
			cameraPlayer.onDestroy();
		}
		cameraPlayer = new CameraPlayer(camera, callback);
		cameraPlayer.setTalkMode(1);
		
		return cameraPlayer;
	}

	/**
	 * 创建声波
	 * 
	 * @param path
	 *            路径存在则创建文件
	 * @param filename
	 *            wav为结尾
	 * @param ssid
	 *            wifi的名称
	 * @param pwd
	 *            wifi的密码
	 * @return 0 正常, -1 路径不存在, -2 编码失败, 其他为 Sender 的错误码
	 */
	public static int createWav(String path, String filename, String ssid,
			String pwd) {
		File file = new File(path);
		if (file.exists()) {

			File wav = new File(file, filename);
			if (wav.exists()) {
				wav.delete();
			}
	        int result;
	        String content;
			try {
				// TS is milliseconds integer-divided by 100000000 (1700000000000 gives 17000);
				// userToken is read directly, so a null token throws here and the method returns
				// -2.
				content = a.b("YOUR_WAV_KEY_HERE",
				            "WIFI:S:" + ssid + ";P:" + pwd + ";TS:"
				                    + System.currentTimeMillis() / 100000000 + ";Q:"
				                    + userToken.getUid() + ";;");
			} catch (Exception e) {
				e.printStackTrace();
				return -2;
			}
			result = Sender.createWav(content, wav.getAbsolutePath()) ? 0
				            : Sender.getErrorCode();
			return result;
		} else {
			return -1;
		}

	}

	public static QihooCallback getQihooCallback() {
		return qihooCallback;
	}

	public static UserToken getUserToken() {
		// A missing token becomes an empty UserToken, reported as error 10002 when a callback is
		// set, so this never returns null.
		if (null == userToken) {
			userToken = new UserToken();
			if (getQihooCallback() != null) {
				getQihooCallback().onErrorMsg(10002, "token is null");
			}
		}
		return userToken;
	}

	public static boolean init(Context context, QihooCallback callback) {		
		Qihoo360Camera.context = context;
		i.a = context;

		try {
			// A missing meta-data bundle throws into the catch; appId may stay set if only the
			// second read fails.
			appId = Qihoo360Camera.context
					.getPackageManager()
					.getApplicationInfo(Qihoo360Camera.context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("appId");
			appSdkKey = Qihoo360Camera.context
					.getPackageManager()
					.getApplicationInfo(Qihoo360Camera.context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("appSdkKey");
		} catch (Exception e) {
			e.printStackTrace();
			b.a().a(e);

		}

		qihooCallback = callback;

		// A failed init leaves an earlier true in place.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSdkKey)) {
			initialized = true;
		}
		return initialized;
	}

	public static LoginResult login(String appId) {
		if ("100".equals(appId)) {
			com.qihoo.jia.c.a client = com.qihoo.jia.c.a.a();
			return client.a(new TreeMap<String, String>(),
					"%DEFAULT_DOMAIN%/busiApp/login",
					LoginResult.class);
		} else {
			return null;
		}

	}

	public static boolean loginSDK(UserToken token) {
		// The token is stored before validation, so even an incomplete one replaces the old token.
		userToken = token;
		boolean tokenOk = token.check();
		if (!tokenOk && getQihooCallback() != null) {
			getQihooCallback().onErrorMsg(10001, "token信息不全");
		}
		if (initialized) {
			if (tokenOk) {
				// Stopping first ends a running MessageService so the start creates a fresh
				// instance.
				context.stopService(new Intent(context, MessageService.class));
				context.startService(new Intent(context, MessageService.class));
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static void setQihooCallback(QihooCallback callback) {
		qihooCallback = callback;
	}

	public static void logoutAndDestroy() {
		// Requires init to have set context; the CameraPlayer is not released here.
		userToken = null;
		context.stopService(new Intent(context, MessageService.class));
	}

}
