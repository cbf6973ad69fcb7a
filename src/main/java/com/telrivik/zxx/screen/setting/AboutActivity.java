/*
 * Shows the about screen with the app name and version, and on creation requests the latest
 * version info from INFO.url_VersionUpdate. onSuccess reads the first entry of the JSON array
 * reply into the appName, newVerName, info, apkUrl and newVerCode fields. It shows the update text
 * only when that code is higher than the installed one. Tapping that text opens a dialog built
 * from those fields, whose confirm button starts UpdateService with the download URL; the other
 * rows open the store page for this package or the suggestion screen.
 */
package com.telrivik.zxx.screen.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowCustomDialog;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.service.UpdateService;
import com.telrivik.zxx.task.HttpClientGet;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.Config;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener,
		HttpTaskListener {
	private TextView textView_about;
	private Button header_back;
	private TextView header_title;
	private RelativeLayout rel_sugg;
	private RelativeLayout rel_score;
	private TextView txt_update;
	private static final int NET_VERSION = 2;// 获取更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		initView();
		initData();
	}

	private void initView() {
		rel_score = (RelativeLayout) findViewById(R.id.rel_score);
		rel_score.setOnClickListener(this);

		rel_sugg = (RelativeLayout) findViewById(R.id.rel_sugg);
		rel_sugg.setOnClickListener(this);

		header_back = (Button) findViewById(R.id.header_back_return);
		header_back.setOnClickListener(this);

		header_title = (TextView) findViewById(R.id.header_back_title_return);
		header_title.setText("关于" + getResources().getString(com.qihoo.jia.R.string.app_name));

		txt_update = (TextView) findViewById(R.id.txt_update);
		txt_update.setOnClickListener(this);

		textView_about = (TextView) findViewById(R.id.textView_about);
		// The version name comes from UIUtil.getVersionName and sits between the app name and "版".
		textView_about.setText("校园信息化平台\n  "
				+ getResources().getString(com.qihoo.jia.R.string.app_name)
				+ UIUtil.getVersionName(mContext) + "版" + " \n @ Sample Studio");

	}

	private void initData() {
		// The reply goes to onSuccess with id NET_VERSION; no progress dialog is shown for it,
		// since onPreUIProcess is empty.
		curNetTask = new HttpClientGet(NET_VERSION, this).execute(INFO.url_VersionUpdate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_return:
			finish();
			break;
		case R.id.txt_update:
			update();
			break;
		case R.id.rel_score:
			// Builds a market: URI from this app's own package name so the store opens on this
			// app's page.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.rel_sugg:
			loadNext(SuggActivity.class);
			break;
		}
	}

	/**
	 * Filled by onSuccess; until a reply is parsed, update shows its dialog with these initial
	 * values.
	 */
	private String apkUrl = "";
	private String appName = null;
	private String newVerName = null;
	private String info = null;
	private int newVerCode = 0;

	/**
	 * The confirm button hands the download to UpdateService as the "ApkName" and "ApkUrl" extras;
	 * cancel clears INFO.DOWNLOADING and closes the dialog.
	 */
	private void update() {
		ShowCustomDialog.Builder alert = new ShowCustomDialog.Builder(this);
		alert.setTitle(appName + "升级-" + newVerName)
				.setMessage(info)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(AboutActivity.this,
								UpdateService.class);
						updateIntent.putExtra("ApkName", "young.apk");
						updateIntent.putExtra("ApkUrl", apkUrl);
						startService(updateIntent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						INFO.DOWNLOADING = false;
						dialog.dismiss();
					}
				});
		alert.createCustomDialog().show();
	}

	@Override
	public void onPreUIProcess(int id) {
	}

	@Override
	public void onSuccess(int id, String result) {
		try {
			if (NET_VERSION == id) {
				JSONArray array = new JSONArray(result);
				// An empty array means there is no update info, so the update text is hidden.
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
						// This catch takes any Exception, so a missing key or a non-numeric
						// verCode ends parsing early and leaves the update text's visibility as it
						// was; only a reply that is not a JSON array reaches the outer catch.
						try {
							newVerCode = Integer.parseInt(obj
									.getString("verCode"));
							appName = obj.getString("appname");
							newVerName = obj.getString("verName");
							info = obj.getString("info");

							// Example: a server verCode of "12" against an installed code of 11
							// shows the update text; equal or lower codes hide it and clear
							// INFO.DOWNLOADING.
							int vercode = Config.getVerCode(this);
							apkUrl = obj.getString("url");
							if (newVerCode > vercode) {
								txt_update.setVisibility(View.VISIBLE);
								txt_update.setText("更新至" + newVerName);
							} else {
								INFO.DOWNLOADING = false;
								txt_update.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

				} else {
					txt_update.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			txt_update.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}
}
