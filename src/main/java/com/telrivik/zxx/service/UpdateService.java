/*
 * Takes the package name and address from the start intent, downloads on a new thread into the
 * app's files folder, and reports progress through one notification whose custom layout is
 * refreshed at each step. The worker thread only posts Runnables to a Handler made with the
 * service, so every notification change and the final install or failure step run on the main
 * thread. INFO.DOWNLOADING is true from the start until the download ends, whether it succeeds or
 * fails.
 */
package com.telrivik.zxx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.telrivik.classmate.R;
import com.telrivik.zxx.util.FileOpen;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（extras：ApkName 文件名，ApkUrl 地址），通知栏显示进度，下载完成后打开安装
 */
public class UpdateService extends Service {

	/**
	 * One id for every notify and cancel call, so each progress step replaces the same
	 * notification instead of adding another.
	 */
	private static final int NOTIFY_ID = 0x10;
	private NotificationManager notificationManager;
	private Notification.Builder builder;
	private RemoteViews views;
	/**
	 * Created when the service object is built, on the main thread, so Runnables posted from the
	 * download thread run there.
	 */
	private Handler handler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String apkName = intent.getStringExtra("ApkName");
		final String apkUrl = intent.getStringExtra("ApkUrl");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher);
		// API 26 and up need a channel; low importance keeps the repeated progress updates from
		// making sound.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel("update", "更新", NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId("update");
		}
		views = new RemoteViews(getPackageName(), R.layout.update);
		views.setTextViewText(R.id.download_name, INFO.AppName + " 正在下载");
		INFO.DOWNLOADING = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apkFile = new File(getFilesDir(), apkName);
				boolean ok = download(apkUrl, apkFile);
				INFO.DOWNLOADING = false;
				// Success hands the file to InstallRunnable; failure leaves the notification
				// showing the failure text and stops the service.
				handler.post(ok ? new InstallRunnable(apkFile) : new Runnable() {
					@Override
					public void run() {
						views.setTextViewText(R.id.download_name, INFO.AppName + " 下载失败");
						notificationManager.notify(NOTIFY_ID, builder.setContent(views).build());
						stopSelf();
					}
				});
			}
		}).start();
		// Runs before anything the thread posts, because those Runnables wait in the main queue
		// until this call returns, so the bar starts at 0%.
		showProgress(0);
		// The service is not restarted if the system kills it mid-download.
		return START_NOT_STICKY;
	}

	private boolean download(String apkUrl, File apkFile) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// This is -1 when the server sends no length; percent then stays 0 and no progress
			// step is posted.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			int len, count = 0, lastPercent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				count += len;
				// The long multiply keeps count*100 from overflowing an int on files over about 21
				// MB. For example, with total 200000, the bar reaches 8% after 16384 bytes and is
				// posted; the next post waits for 13%.
				final int percent = total > 0 ? (int) (count * 100L / total) : 0;
				if (percent >= lastPercent + 5) {
					lastPercent = percent;
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgress(percent);
						}
					});
				}
			}
			// Closed here so the file is complete before the response code is read; the finally
			// block closes again on the exception path.
			out.close();
			in.close();
			// A status other than 200 counts as failure even when a body was read.
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			FileUtil.closeQuietly(out);
			FileUtil.closeQuietly(in);
		}
	}

	private void showProgress(int percent) {
		views.setProgressBar(R.id.download_progress, 100, percent, false);
		views.setTextViewText(R.id.download_count, percent + "%");
		notificationManager.notify(NOTIFY_ID, builder.setContent(views).build());
	}

	private class InstallRunnable implements Runnable {
		private File apkFile;

		InstallRunnable(File apkFile) {
			this.apkFile = apkFile;
		}

		@Override
		public void run() {
			notificationManager.cancel(NOTIFY_ID);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(FileOpen.uriOf(UpdateService.this, apkFile),
					"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(install);
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
