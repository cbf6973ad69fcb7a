// Stand-in for the camera SDK's push service (the camera cloud can't be had): it runs while the
// SDK is signed in and receives nothing.
package com.qihoo.jia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
