/*
 * Shows vote candidates in one of two modes chosen by type: "0" gives a selectable row, any other
 * value shows the candidate's vote count, a percentage and a progress bar scaled to maxVote. In
 * selection mode a tap clears isSel on every candidate, marks the tapped one, calls the IChangImp
 * callback and redraws, so at most one candidate ends up selected. setType and setMax must be
 * called before rows are built, because the layout is chosen only when a row is inflated.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.VoteDetail;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;

import java.util.List;

public class VoteCandidateLstItemAdapter extends BaseAdapter {
	Context context;
	/**
	 * Must be set through setChangImp before a tap in mode "0", since the click handler calls it
	 * without a check.
	 */
	public IChangImp imp;
	private List<VoteDetail.VoteDetailData.VoteCandidate> data;
	private String type = "";
	private int maxVote = 0;

	public VoteCandidateLstItemAdapter(Context context) {
		this.context = context;
	}

	public void setChangImp(IChangImp changImp) {
		imp = changImp;
	}

	/**
	 * Unlike the type and max setters, this one redraws at once.
	 */
	public void setData(List<VoteDetail.VoteDetailData.VoteCandidate> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Only newly inflated rows pick their layout from this, so recycled rows keep the layout of
	 * the earlier type.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setMax(int max) {
		this.maxVote = max;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Type "0" inflates the selectable layout; every other value inflates the progress
			// layout.
			if (type.equals("0")) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.vote_detail_lst_candidate, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.vote_lst_item_progress, null);
			}

		}

		VoteDetail.VoteDetailData.VoteCandidate mCandidate = data.get(position);

		if (type.equals("0")) {
			final TextView vote_candidate_name = (TextView) convertView
					.findViewById(R.id.vote_candidate_name);
			vote_candidate_name.setText(mCandidate.getCandidate_name());
			final ImageView vote_detail_role_img = (ImageView) convertView
					.findViewById(R.id.vote_detail_role);
			final LinearLayout ll_vote_item = (LinearLayout) convertView
					.findViewById(R.id.ll_vote_item);

			convertView.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					// Works like a radio group: every candidate is cleared, then only the tapped
					// one is set.
					for (int i = 0; i < data.size(); i++) {
						data.get(i).isSel = false;
					}
					data.get(position).isSel = true;
					imp.changeBtnBg();
					notifyDataSetChanged();
				}
			});

			// A selected row gets the done icon, white text and the selected border; others get
			// the plain set.
			if (data.get(position).isSel) {
				vote_detail_role_img.setImageResource(R.drawable.vote_done);
				vote_candidate_name.setTextColor(context.getResources()
						.getColor(R.color.white));
				ll_vote_item
						.setBackgroundResource(R.drawable.bg_border_vote_sel_stroke_no_conner);
			} else {
				vote_detail_role_img.setImageResource(R.drawable.vote_undo);
				vote_candidate_name.setTextColor(context.getResources()
						.getColor(R.color.font_back));
				ll_vote_item
						.setBackgroundResource(R.drawable.bg_border_stroke_no_conner);
			}

		} else {
			TextView vote_detail_name = (TextView) convertView
					.findViewById(R.id.vote_detail_name);
			TextView vote_detail_num = (TextView) convertView
					.findViewById(R.id.vote_detail_num);
			TextView vote_detail_percent = (TextView) convertView
					.findViewById(R.id.vote_detail_percent);
			ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar_vote);
			// A blank name is shown as empty text.
			if (StringUtil.isBlank(mCandidate.getCandidate_name())) {
				vote_detail_name.setText("");
			} else {
				vote_detail_name.setText(mCandidate.getCandidate_name());
			}

			vote_detail_num.setText(mCandidate.getVotes() + "票");
			// Votes must be a decimal integer string; with maxVote 10 and 4 votes the bar is 4 of
			// 10 full, and the percent text comes from UIUtil.getPercent.
			vote_detail_percent.setText(UIUtil.getPercent(Integer.parseInt(mCandidate.getVotes()),
					maxVote)+"%");
			progressBar.setMax(maxVote);
			progressBar.setProgress(Integer.parseInt(mCandidate.getVotes()));
		}

		return convertView;
	}

	/**
	 * Callback run after each selection change.
	 */
	public interface IChangImp {
		public void changeBtnBg();
	}

}
