/*
 * Renders a thread of replies, one row per reply, with a role icon, source, time and text. The
 * icon is chosen by matching keywords inside the reply's role string. Replies of level 2 get a
 * smaller icon and a left indent so they sit beneath their parent. The list passed to the
 * constructor is held directly, so changes to it show once notifyDataSetChanged is called.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Artical_Reply;

import java.util.ArrayList;

public class AirticalAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with its argument, so a null argument makes
	 * getCount throw.
	 */
	private ArrayList<Artical_Reply> list = new ArrayList<Artical_Reply>();
	private Context context = null;

	public AirticalAdapter(Context context, ArrayList<Artical_Reply> li) {
		inflater = LayoutInflater.from(context);
		list = li;
		this.context = context;
	}

	public int getCount() {

		return list.size();
	}

	@Override
	public Artical_Reply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.artical_reply_item, null);
		}

		ImageView repleyrole = (ImageView) convertView
				.findViewById(R.id.reply_role);
		TextView repleysource = (TextView) convertView
				.findViewById(R.id.reply_source);
		TextView repleytime = (TextView) convertView
				.findViewById(R.id.reply_time);
		TextView repleyText = (TextView) convertView
				.findViewById(R.id.reply_text);
		
		// Stays null when the role is null, empty or contains none of the five keywords, and then
		// the icon view is left blank.
		Bitmap bitmap = null;
		String role = getItem(position).role;
		if (role != null && !role.equals("")) {
			// The checks run in this order and use contains, so a role holding several keywords
			// takes the first match; for example, a role containing both Teacher and Student gets
			// the class icon.
			if (role.contains("Teacher")) {
				bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_role_class);
			} else if (role.contains("Student")) {
				bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_role_student);
			} else if (role.contains("Department")) {
				bitmap = BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.icon_role_department);
			} else if (role.contains("School")) {
				bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_role_school);
			} else if (role.contains("Administrator")) {
				bitmap = BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.icon_role_administrator);
			
			}
		}
		
		// An empty or null field clears its view, so a recycled row does not keep the text of the
		// earlier item in that field.
		String replysource = getItem(position).source;
		if (replysource != null && !replysource.equals("")) {
			repleysource.setText(replysource);
		} else {
			repleysource.setText("");
		}
		String replytime = getItem(position).reply_time;
		if (replytime != null && !replytime.equals("")) {
			repleytime.setText(replytime);
		} else {
			repleytime.setText("");
		}
		String replyText = getItem(position).text;
		if (replyText != null && !replyText.equals("")) {
			repleyText.setText(replyText);
		} else {
			repleyText.setText("");
		}
		 // Level 2 replies are drawn as nested. The icon is scaled in both directions, so a 40x40
		 // icon becomes 28x28, and the row is indented 60 px on the left. The null guard skips
		 // scaling when no icon was chosen.
		 if (getItem(position).level==2) {
			Matrix matrix = new Matrix();
			matrix.postScale(0.7f, 0.7f);// 图片长宽等比缩放0.7倍
			Bitmap role_img = bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			repleyrole.setImageBitmap(role_img);
			convertView.setPadding(60, 10, 0, 5);
		}else{
			convertView.setPadding(0, 10, 0, 5);
			repleyrole.setImageBitmap(bitmap);

		}
		return convertView;
	}
}
