/*
 * Adapter over a vote's replies: each row shows the reply's source followed by a full-width colon,
 * then its text. setData replaces the list without notifying.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.VoteReplyLst;

import java.util.List;

/**
 * 投票的评论列表：评论人和内容。
 */
public class VoteReplyListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until setData, and getCount reports 0 then, so the adapter can be attached before data
	 * arrives.
	 */
	private List<VoteReplyLst.ReplyDate> lists;

	public VoteReplyListAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<VoteReplyLst.ReplyDate> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public VoteReplyLst.ReplyDate getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled; both fields read the item at the same position through getItem.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_lst_reply_item, null);
		}
		((TextView) convertView.findViewById(R.id.vote_reply_name)).setText(getItem(position).getSource() + "：");
		((TextView) convertView.findViewById(R.id.vote_reply_content)).setText(getItem(position).getText());
		return convertView;
	}
}
