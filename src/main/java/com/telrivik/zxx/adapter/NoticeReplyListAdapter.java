/*
 * Builds one row per NoticeReply for a notice detail screen: getView fills the texts, picks a role
 * icon and starts one HttpDownPhoto per attached image, passing this adapter as the listener. Each
 * download that finishes comes back through onDownPhotoSuccess, which appends a 100×100 thumbnail
 * to the image row that download was given; tapping a thumbnail opens PicTouchActivity. setNorW
 * decides whether the three image rows are shown at all. The adapter keeps the caller's list and
 * context, and that context must be a NoticeDetailActivity because the success callback casts it.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.PicTouchActivity;
import com.telrivik.zxx.model.NoticeReply;
import com.telrivik.zxx.screen.communication.NoticeDetailActivity;
import com.telrivik.zxx.task.HttpDownPhoto;
import com.telrivik.zxx.task.HttpDownReplyPhotoListener;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

public class NoticeReplyListAdapter extends BaseAdapter implements HttpDownReplyPhotoListener {

	private LayoutInflater listInflater;
	private ArrayList<NoticeReply> list = null;
	private Context context = null;

	// 列表显示notice or work
	private String nOrw = "";

	public NoticeReplyListAdapter(Context context,
								  ArrayList<NoticeReply> listItem) {
		this.listInflater = LayoutInflater.from(context);
		this.list = listItem;
		this.context = context;
	}

	/**
	 * "w" shows the three image rows and "n" hides them; any other value, including the default
	 * empty string, leaves the visibility the layout declares.
	 */
	public void setNorW(String nOrw) {
		this.nOrw = nOrw;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public NoticeReply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated fresh on every call and convertView is never reused, so each call
		// also starts new downloads for all of the reply's images.
		convertView = listInflater.inflate(R.layout.notice_reply_item, null);
		LinearLayout L_L_notice_img_1 = (LinearLayout) convertView.findViewById(R.id.notice_reply_img_1);
		LinearLayout L_L_notice_img_2 = (LinearLayout) convertView.findViewById(R.id.notice_reply_img_2);
		LinearLayout L_L_notice_img_3 = (LinearLayout) convertView.findViewById(R.id.notice_reply_img_3);
		ImageView replyRole = (ImageView) convertView.findViewById(R.id.notice_reply_role);

		TextView userinfoView = (TextView) convertView.findViewById(R.id.notice_reply_userinfo);
		TextView sourceView = (TextView) convertView.findViewById(R.id.notice_reply_source);
		TextView timeView = (TextView) convertView.findViewById(R.id.notice_reply_time);
		TextView textView = (TextView) convertView.findViewById(R.id.notice_reply_text);
		NoticeReply noticeReply = (NoticeReply) getItem(position);
		String role = noticeReply.role;

		if (nOrw.equals("w")) {
			L_L_notice_img_1.setVisibility(View.VISIBLE);
			L_L_notice_img_2.setVisibility(View.VISIBLE);
			L_L_notice_img_3.setVisibility(View.VISIBLE);
		} else if (nOrw.equals("n")) {
			L_L_notice_img_1.setVisibility(View.GONE);
			L_L_notice_img_2.setVisibility(View.GONE);
			L_L_notice_img_3.setVisibility(View.GONE);
		}

		Bitmap bitmap = null;
		// A null role becomes empty so the equals checks below cannot throw; a role that matches
		// none of the INFO constants leaves bitmap null, so the icon cleared just below stays
		// blank.
		if (role == null)
			role = "";

		replyRole.setImageResource(0);

		if (role.equals(INFO.role_Student)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_role_student);
		} else if (role.equals(INFO.role_School)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_role_school);
		} else if (role.equals(INFO.role_Department)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_role_department);
		} else if (role.equals(INFO.role_Teacher)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_role_class);
		} else if (role.equals(INFO.role_Administrator)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_role_administrator);
		}

		L_L_notice_img_1.removeAllViews();
		L_L_notice_img_2.removeAllViews();
		L_L_notice_img_3.removeAllViews();

		ArrayList<String> imgs = getItem(position).imgs;
		if (imgs != null)
			for (int id = 0; id < imgs.size(); id++) {

				String filePath = Environment.getExternalStorageDirectory().getPath() + "/"
						+ INFO.DIR_TMP + INFO.DIR_Cache;

				// Images fill rows by index: 0–2 go to the first row, 3–5 to the second and every
				// later index to the third, so a reply with 8 images puts indices 6 and 7 in row
				// three. Each task carries its index, which later becomes the thumbnail's view id.
				if (id < 3)
					new HttpDownPhoto(id, NoticeReplyListAdapter.this,
							filePath, L_L_notice_img_1).execute(imgs
							.get(id));

				else if (id < 6)
					new HttpDownPhoto(id, NoticeReplyListAdapter.this,
							filePath, L_L_notice_img_2).execute(imgs
							.get(id));

				else
					new HttpDownPhoto(id, NoticeReplyListAdapter.this,
							filePath, L_L_notice_img_3).execute(imgs
							.get(id));

			}

		userinfoView.setText(":");
		sourceView.setText(noticeReply.source);
		timeView.setText(noticeReply.reply_time);
		textView.setText(noticeReply.text);
		// Level 2 replies are drawn as nested: the role icon is scaled to 80% (a 50×50 bitmap
		// becomes 40×40) and the whole row is indented 60 px; other levels get no indent and the
		// unscaled icon.
		if (noticeReply.level == 2) {

			Matrix matrix = new Matrix();
			matrix.postScale(0.8f, 0.8f); // 长和宽放大缩小的比例
			// unknown roles have no icon to scale
			Bitmap bit = bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			replyRole.setImageBitmap(bit);
			convertView.setPadding(60, 0, 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
			replyRole.setImageBitmap(bitmap);
		}

		return convertView;
	}

	/**
	 * Failures and the pre-download hook do nothing, so a failed image simply never appears in its
	 * row.
	 */
	@Override
	public void onDownPhotoException(int id, String msg) {

	}

	@Override
	public void onPreUIProcess(int id) {

	}

	@Override
	public void onDownPhotoSuccess(int id, Bitmap result,
								   LinearLayout imgParent, final String url) {
		// The cast runs before the null check, so every callback needs the adapter to have been
		// built with a NoticeDetailActivity; any other context throws here.
		NoticeDetailActivity noticeDetailActivity = (NoticeDetailActivity) context;
		if (result != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(10, 5, 0, 0);
			// The fixed 100×100 px size replaces the WRAP_CONTENT values given to the constructor.
			lp.width = 100;
			lp.height = 100;

			ImageView img1 = new ImageView(noticeDetailActivity);
			img1.setId(id);
			img1.setLayoutParams(lp);
			img1.setImageBitmap(result);
			img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PicTouchActivity.class);
					Bundle bundle = new Bundle();
					// The tapped thumbnail's own URL travels under the key "url", so the viewer
					// shows the image that was downloaded for this thumbnail.
					bundle.putString("url", url);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			// Each thumbnail is wrapped in its own LinearLayout and appended when its callback
			// arrives, so thumbnails appear in callback order rather than by index.
			LinearLayout rowImg = new LinearLayout(noticeDetailActivity);
			rowImg.addView(img1);

			imgParent.addView(rowImg);

		}

	}
}
