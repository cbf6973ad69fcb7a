package com.telrivik.zxx.study;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrivik.classmate.R;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.util.INFO;

/** Starting the study screens as their callers do, and reading what the backend keeps. */
public abstract class StudyTestBase extends AppTestBase {

	/** The screens save and read pictures, recordings and downloads on the SD card. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static <T extends Activity> T start(Class<T> cls, String... extras) {
		return Robolectric.buildActivity(cls, intent(cls, extras)).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	/** The rows of a list, without XListView's header and footer. */
	protected static Adapter rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A call to the backend replacement as the signed-in user, to read what it keeps. */
	protected static JsonObject api(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder("key=" + INFO.user_Key);
		for (int k = 0; k < params.length; k += 2) {
			body.append('&').append(params[k]).append('=').append(URLEncoder.encode(params[k + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(INFO.url_Base + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/**
	 * A picture chosen in the gallery and cropped by ClipActivity, as the screen that asked for it
	 * receives it: the gallery's answer starts ClipActivity, whose answer goes back to the screen.
	 */
	protected static void pickAndClip(Activity screen) throws Exception {
		File png = new File(Environment.getExternalStorageDirectory(), "gallery.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent clipIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		ClipActivity clip = start(ClipActivity.class, clipIntent);
		clip.findViewById(R.id.ok_btn).performClick();
		shadowOf(screen).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
	}
}
