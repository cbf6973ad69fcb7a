/*
 * Application object holding process-wide state. onCreate fills the static extension-to-icon map.
 * Activities register through addActivity so that finishAll can close every one still open.
 * initUserinfo copies a parsed login reply into INFO's static user fields and, when asked, into an
 * encrypted cache file.
 */
package com.telrivik.zxx;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.model.User;
import com.telrivik.zxx.util.FileUtil;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：登记打开的界面，保存/恢复登录用户信息，网盘文件类型图标
 */
public class MainApplication extends Application {

	// 文件后缀（带点）对应的图标，未知后缀用 "other"
	public static Map<String, Integer> fileTypeImg = new HashMap<String, Integer>();

	/**
	 * Registered activities in order of registration; entries already finishing are pruned on each
	 * add.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		putFileType(R.drawable.sky_doc2x, ".doc", ".docx");
		putFileType(R.drawable.sky_excel2x, ".xls", ".xlsx");
		putFileType(R.drawable.sky_ppt2x, ".ppt", ".pptx");
		putFileType(R.drawable.sky_pdf2x, ".pdf");
		putFileType(R.drawable.sky_text2x, ".txt");
		putFileType(R.drawable.sky_pic2x, ".jpg", ".jpeg", ".png", ".gif", ".bmp");
		putFileType(R.drawable.sky_audio2x, ".mp3", ".amr", ".wav");
		putFileType(R.drawable.sky_video2x, ".mp4", ".3gp", ".avi");
		putFileType(R.drawable.sky_others2x, "other");
	}

	/**
	 * A later call with the same extension would overwrite the earlier icon; the lists in onCreate
	 * repeat none.
	 */
	private void putFileType(int img, String... types) {
		for (String type : types) {
			fileTypeImg.put(type, img);
		}
	}

	public void addActivity(Activity activity) {
		// Walks backwards so removing index i does not shift entries still to be checked.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards so finished activities are not held.
		activityList.clear();
	}

	/**
	 * 解析登录返回的用户信息，写入 INFO；save 为 true 时加密保存到 cacheFilePath
	 */
	public void initUserinfo(String json, String cacheFilePath, boolean save) {
		User user = null;
		try {
			user = new Gson().fromJson(json, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a non-empty key the reply counts as a failed login: user_Key becomes INFO.EMPTY,
		// the other user fields keep their old values, and nothing is cached.
		if (user == null || user.key == null || user.key.length() == 0) {
			INFO.user_Key = INFO.EMPTY;
			return;
		}
		INFO.user_Key = user.key;
		INFO.user_Id = user.id;
		INFO.user_School_Id = user.school_id;
		INFO.user_Department_Id = user.department_id;
		INFO.user_Class_Id = user.class_id;
		INFO.user_UserName = user.username;
		INFO.user_RealName = user.realname;
		INFO.user_Role = user.role;
		INFO.user_TelMobile = user.telmobile;
		INFO.user_Email = user.email;
		INFO.user_school_name = user.sname;
		INFO.user_Userinfo = user.userinfo;
		INFO.user_Private = user.pri;
		if (save) {
			// The reply is written exactly as received, and only after its key was found
			// non-empty.
			FileUtil.saveStringOfCrypto(cacheFilePath, json, false);
		}
	}
}
