/*
 * Binds vote summaries to rows showing role icon, bold source, title, post time, reply count, an
 * image marker and read-state colors, and opens VoteDetailAct with the vote's id on tap. Views are
 * looked up afresh on each bind, and setData stores the list without redrawing, so the caller must
 * notify.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.VoteLst;
import com.telrivik.zxx.screen.study.VoteDetailAct;
import com.telrivik.zxx.util.INFO;

import java.util.List;

public class VoteListAdapter extends BaseAdapter {

	private LayoutInflater noticeListInflater;
	private Context mContext;

	// 从父Activity中传递过来的list列表对象
	private List<VoteLst.VoteLstData> voteList;

	public VoteListAdapter(Context context) {
		noticeListInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setData(List<VoteLst.VoteLstData> list) {
		this.voteList = list;
	}

	/**
	 * 获取dataList的长度
	 * 
	 * @return dataList的长度
	 */
	@Override
	public int getCount() {
		// setData must run first, since this dereferences the list.
		return voteList.size();
	}

	/**
	 * 获取dataList中指定索引的对象
	 * 
	 * @param position
	 * @return dataList中指定索引的对象
	 */
	@Override
	public VoteLst.VoteLstData getItem(int position) {
		return voteList.get(position);
	}

	/**
	 * 获取dataList中指定索引的对象 索引
	 * 
	 * @param position
	 * @return dataList中指定索引的对象的索引
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写该方法,达到使用自定义布局来显示列表中的数据 重写该方法的目的是, 每当系统要显示列表中的某一行的时候, 都
	 * //会调用该方法来获得显示对象
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = noticeListInflater.inflate(R.layout.vote_lst_item,
					null);
		}

		ImageView vote_role = (ImageView) convertView
				.findViewById(R.id.vote_role);
		TextView vote_source = (TextView) convertView
				.findViewById(R.id.vote_source);
		TextView vote_text = (TextView) convertView
				.findViewById(R.id.vote_text);
		TextView vote_replys = (TextView) convertView
				.findViewById(R.id.vote_replys);
		TextView vote_post_time_all = (TextView) convertView
				.findViewById(R.id.vote_post_time_all);
		ImageView image_no = (ImageView) convertView
				.findViewById(R.id.image_no);

		String text = getItem(position).getText();
		String title = getItem(position).getTitle();
		String role = getItem(position).getRole();
		String source = getItem(position).getSource();
		String postTime = getItem(position).getPost_time();

		List<String> img = getItem(position).getImgs();

		String replys = getItem(position).getReplys();
		String is_read = getItem(position).getIs_read();

		// A null role becomes empty so the comparisons below cannot throw.
		if (role == null) {
			role = "";
		}

		// Clearing first stops a recycled row from keeping an old icon when the role matches no
		// constant.
		vote_role.setImageResource(0);

		if (role.equals(INFO.role_School)) {
			vote_role.setImageResource(R.drawable.icon_role_school);
		} else if (role.equals(INFO.role_Department)) {
			vote_role.setImageResource(R.drawable.icon_role_department);
		} else if (role.equals(INFO.role_Teacher)) {
			vote_role.setImageResource(R.drawable.icon_role_class);
		} else if (role.equals(INFO.role_Administrator)) {
			vote_role.setImageResource(R.drawable.icon_role_administrator);
		}

		// 如果已读
		if (is_read.equals("1")) {
			vote_text.setTextColor(Color.GRAY);
			vote_replys.setTextColor(Color.rgb(25, 180, 170));
		} else {
			vote_text.setTextColor(mContext.getResources().getColor(
					R.color.txt_col_gr));
			vote_replys.setTextColor(mContext.getResources().getColor(
					R.color.txt_col_gr));
		}

		text.replaceAll("",
				"<font color='red' size='16sp'></font>");
		// The title, not the text field, fills vote_text.
		vote_text.setText(title);
		vote_source.setText(source);

		// Fake bold is set on the view's own paint, so it stays on the recycled row.
		TextPaint paint = vote_source.getPaint();
		paint.setFakeBoldText(true);
		vote_post_time_all.setText(postTime);

		vote_replys.setText(replys+"");

		// 判断是否显示缩略图
		if (img.size() > 0) {
			// INVISIBLE keeps the marker's space, so rows without images keep the same layout.
			image_no.setVisibility(View.VISIBLE);
		} else {
			image_no.setVisibility(View.INVISIBLE);
		}

		// The id is read at bind time, so a tap on a recycled row opens the vote it currently
		// shows.
		final String vote_id = getItem(position).getId();

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VoteDetailAct.class);
				intent.putExtra("vote_id", vote_id);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

}
