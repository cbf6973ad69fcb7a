/*
 * Static helpers called from screens: toasts, role icons, hiding the keyboard, the version name,
 * fetching a bitmap over HTTP, percentage text and sizing a ListView to its rows. No method shares
 * state with another.
 */
package com.telrivik.zxx.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telrivik.classmate.R;

public class UIUtil {

	/** 长时间提示 */
	public static void showToastl(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** 短时间提示 */
	public static void showToasts(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据角色设置头像
	 */
	public static void setRoleImg(String role, ImageView img) {
		// A null or unknown role matches no branch, so the image is left as it was.
		if ("School".equals(role)) {
			img.setImageResource(R.drawable.icon_role_school);
		} else if ("Department".equals(role)) {
			img.setImageResource(R.drawable.icon_role_department);
		} else if ("Teacher".equals(role)) {
			img.setImageResource(R.drawable.icon_role_class);
		} else if ("Administrator".equals(role)) {
			img.setImageResource(R.drawable.icon_role_administrator);
		} else if ("Student".equals(role)) {
			img.setImageResource(R.drawable.home_role_student);
		}
	}

	/** 收起软键盘 */
	public static void hideSystemKeyBoard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to the window that holds the
		// keyboard.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 当前版本名 (versionName) */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// An empty name marks a failed lookup.
			return "";
		}
	}

	/**
	 * 从网络取图片（须在后台线程调用），失败时为 null
	 */
	public static Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			// decodeStream gives null when the bytes are not an image, so a network error and bad
			// data both end as null.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path: it closes the stream and releases the connection.
			FileUtil.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 百分比（整数，不带 "%"）；总数为 0 时为 "0"
	 */
	public static String getPercent(int num, int max) {
		if (max <= 0) {
			return "0";
		}
		// Divides as a float, then rounds: 1 of 3 is 33.3 and gives "33", while 2 of 3 gives "67".
		return String.valueOf(Math.round(num * 100f / max));
	}

	/**
	 * 让嵌在 ScrollView 里的 ListView 显示全部行：高度设为各行高度之和
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter create a new row view for each position.
			View item = adapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 48 px with a 1 px divider give 146.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 数据变化后重新计算 ListView 的高度
	 */
	public static void changeListViewHeightBasedOnChildren(ListView listView) {
		// Repeats the same calculation; call it after the adapter's data changes.
		setListViewHeightBasedOnChildren(listView);
	}
}
