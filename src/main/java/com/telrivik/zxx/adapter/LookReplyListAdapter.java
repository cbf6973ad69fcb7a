/*
 * Lists replies with the poster's role icon, name, time, text, like count, a picture and a like
 * toggle. One click handler serves every row and reads the row position from the tapped view's
 * tag. A like tap posts the reply id and its current like state to the server; a picture tap opens
 * a picture browser. When the server answers with code 1 the adapter calls refresh on the fragment
 * given by setFrg, so setFrg must be called before any like is sent.
 */
package com.telrivik.zxx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.BaseAPIResult;
import com.telrivik.zxx.model.LookReplyData.ReplyData;
import com.telrivik.zxx.screen.growing.LookVideoFragment;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LookReplyListAdapter extends BaseAdapter implements OnClickListener,
		HttpTaskListener {

	private LayoutInflater noticeListInflater;
	private List<ReplyData> lists;
	private Context mContext;
	/**
	 * Fragment told to reload after a successful like; it is only set through setFrg.
	 */
	private LookVideoFragment frg;
	private BitmapUtils bitmapUtils;

	public LookReplyListAdapter(Context context) {
		noticeListInflater = LayoutInflater.from(context);
		mContext = context;
		bitmapUtils = new BitmapUtils(context);
	}

	public void setData(List<ReplyData> lists) {
		this.lists = lists;
	}

	public void setFrg(LookVideoFragment frg) {
		this.frg = frg;
	}

	@Override
	public int getCount() {
		// setData must run before the list is attached, because lists is dereferenced here.
		return lists.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int postion) {
		return lists.get(postion);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = noticeListInflater.inflate(
					R.layout.grow_look_reply_lst_item, null);
			holder.tk_role_img = (ImageView) convertView
					.findViewById(R.id.tk_role_img);
			holder.tk_role_name = (TextView) convertView
					.findViewById(R.id.tk_role_name);
			holder.tk_post_time = (TextView) convertView
					.findViewById(R.id.tk_post_time);
			holder.tk_content = (TextView) convertView
					.findViewById(R.id.tk_content);
			holder.tk_mun = (TextView) convertView.findViewById(R.id.tk_mun);
			holder.tk_pic = (ImageView) convertView.findViewById(R.id.tk_pic);
			holder.tk_like_img = (ImageView) convertView.findViewById(R.id.tk_like_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions are written to the tags on every bind, so a recycled row reports its current
		// position to onClick.
		holder.tk_like_img.setTag(position);
		holder.tk_pic.setTag(position);
		ReplyData item = lists.get(position);
		String role = item.getRole();
		if (role.equals(INFO.role_School)) {
			holder.tk_role_img.setImageResource(R.drawable.icon_role_school);
		} else if (role.equals(INFO.role_Department)) {
			holder.tk_role_img.setImageResource(R.drawable.icon_role_department);
		} else if (role.equals(INFO.role_Teacher)) {
			holder.tk_role_img.setImageResource(R.drawable.icon_role_class);
		} else if (role.equals(INFO.role_Administrator)) {
			holder.tk_role_img.setImageResource(R.drawable.icon_role_administrator);
		} else if (role.equals(INFO.role_Student)) {
			holder.tk_role_img.setImageResource(R.drawable.home_role_student);
		}
		holder.tk_role_name.setText(item.getSource());
		holder.tk_post_time.setText(item.getReply_time());
		holder.tk_content.setText(item.getText());
		holder.tk_mun.setText(item.getLikes());
		bitmapUtils.display(holder.tk_pic, item.getImg());
		// A null like value is shown as not liked, as "0" is.
		try {
			if(item.getLike() == null || item.getLike().equals("0")){
				holder.tk_like_img.setImageResource(R.drawable.talk_reply_like);
			}else{
				holder.tk_like_img.setImageResource(R.drawable.talk_reply_liked);
			}
		} catch (Exception e) {
		}

		holder.tk_like_img.setOnClickListener(this);
		holder.tk_pic.setOnClickListener(this);

		return convertView;
	}

	class ViewHolder {
		ImageView tk_role_img;
		TextView tk_role_name;
		TextView tk_post_time;
		TextView tk_content;
		TextView tk_mun;
		ImageView tk_pic;
		ImageView tk_like_img;
	}

	@Override
	public void onPreUIProcess(int taskId) {

	}

	@Override
	public void onSuccess(int taskId, String rets) {
		Log.d("van", rets);
		// Only a code of 1 calls frg.refresh; any other code leaves the list unchanged.
		BaseAPIResult apiResult = RestServiceJson.getBaseAPIResult(rets);
		if (apiResult.getCode() == 1) {
			frg.refresh();
		}
	}

	@Override
	public void onException(int taskId, int httpCode, String error, String url) {

	}

	/**
	 * The current like value is sent as unlike, e.g. "0" for a reply not yet liked. The response
	 * comes back to onSuccess under task id 11.
	 */
	private void get_like(String refid, String unlike) {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(
				2);
		namevalue.add(new BasicNameValuePair("refid", refid));
		namevalue.add(new BasicNameValuePair("unlike", unlike));
		new HttpClientPost(11, this, namevalue)
				.execute(INFO.url_camera_reply_like);
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer set in getView. Only tk_like_img and tk_pic get this listener, so
		// the cast holds.
		int pos = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tk_like_img:
			String refid=lists.get(pos).getId();
			String unlike=lists.get(pos).getLike();
			get_like(refid, unlike);
			break;
		case R.id.tk_pic:
			// The browser takes a list of URLs and a start index, so the single picture is wrapped
			// in a one-item list opened at index 0.
			ArrayList<String> img = new ArrayList<String>();
			img.add(lists.get(pos).getImg());
			
			Intent intent = new Intent(mContext,PicsBrowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", 0);
			bundle.putStringArrayList("urls", img);
			intent.putExtras(bundle);
			// After starting, mContext is cast to Activity for the slide transition, so the
			// adapter must be built with an Activity context.
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}

	}
}
