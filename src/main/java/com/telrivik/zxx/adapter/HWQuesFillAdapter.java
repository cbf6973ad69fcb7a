/*
 * Shows one editable blank per fill-in answer, copies what the user types back into the matching
 * HWFillAnwser, and can then show marking against the right answer. Rows reuse views through a
 * ViewHolder whose EditText is tagged with the position it currently shows. A touch listener
 * stores that position in index so a redraw can give focus back to the field being edited, and a
 * per-holder TextWatcher writes edits into the model. isBinding is raised while getView sets text
 * so those changes are not taken as typing.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.HWFillAnwser;
import com.telrivik.zxx.util.StringUtil;

import java.util.List;

public class HWQuesFillAdapter extends BaseAdapter {

	private List<HWFillAnwser> lists;
	private LayoutInflater noticeListInflater;

	/**
	 * 充值数据源
	 * 
	 * @param lists
	 */
	public void setData(List<HWFillAnwser> lists) {
		this.lists = lists;
	}

	private Context mContext;

	public HWQuesFillAdapter(Context context) {
		super();
		noticeListInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Any value other than "update" (default "no") keeps answering rows editable; "update" colours
	 * each answer against the right one.
	 */
	private String isFresh = "no";
	private boolean is_do = true;

	/**
	 * Switches the display mode and redraws at once.
	 */
	public void updateIndex(String isFresh) {
		this.isFresh = isFresh;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	public void setIs_do(boolean is_do) {
		this.is_do = is_do;
	}

	@Override
	public HWFillAnwser getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = noticeListInflater.inflate(R.layout.study_hw_ques_fill_item_anwser, null);
			holder.title = (TextView) convertView.findViewById(R.id.txt_ques_fill_num);
			holder.value = (EditText) convertView.findViewById(R.id.edt_fill_ans);
			holder.value.setTag(position);
			holder.value.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {// 获取焦点
						// ACTION_UP records which row was touched; returning false lets the
						// EditText still handle the touch and take focus.
						index = (Integer) v.getTag();
					}
					return false;
				}
			});
			holder.value.addTextChangedListener(new MyTextWatcher(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The tag is refreshed on reuse so the touch listener and the watcher act on the row
			// now shown, not the one the view was created for.
			holder.value.setTag(position);
		}
		// setText below fires afterTextChanged; with isBinding true the watcher ignores it, so
		// hint text such as "(12)" never overwrites the stored answer.
		isBinding = true;
		if (is_do) {
			if (isFresh.equals("update")) {

				holder.title.setText(getItem(position).getNum() + "");
				holder.value.setText((getItem(position).getYouAnwser()));
				// A blank answer shows the right answer in red parentheses, e.g. right answer "12"
				// gives "(12)".
				if (StringUtil.isBlank(getItem(position).getYouAnwser())) {
					holder.value.setTextColor(mContext.getResources().getColor(R.color.red));
					holder.value.setText("(" + getItem(position).getRightAnwser() + ")");
				} else {
					if (getItem(position).getYouAnwser().equals(getItem(position).getRightAnwser())) {
						holder.value.setTextColor(mContext.getResources().getColor(R.color.color_00c78c));
					} else {
						// A wrong answer shows the user's text followed by the right one, both in
						// red, e.g. "7(12)".
						holder.value.setText(Html.fromHtml("<font color='#fe5052'>" + getItem(position).getYouAnwser() + "</font>" + "<font color='#fe5052'>(" + getItem(position).getRightAnwser() + ")</font>"));
					}
				}
			} else {

				holder.title.setText(getItem(position).getNum() + "");
				holder.value.setText(getItem(position).getYouAnwser());
				// Focus is cleared on every bound row and given back only to the last touched row,
				// with the cursor placed at the end of its text.
				holder.value.clearFocus();
				if (index != -1) {
					if (index == position) {
						holder.value.requestFocus();
						holder.value.setSelection(holder.value.getText().length());
					}
				}
			}
		} else {
			// Removing the key listener makes the field read-only in review mode.
			holder.value.setKeyListener(null);
			holder.title.setText(getItem(position).getNum() + "");
			if (getItem(position).getYouAnwser() != null) {
				if (getItem(position).getYouAnwser().equals(getItem(position).getRightAnwser())) {
					holder.value.setText(getItem(position).getRightAnwser());
					holder.value.setTextColor(mContext.getResources().getColor(R.color.color_00c78c));
				} else {
					holder.value.setText(Html.fromHtml("<font color='#fe5052'>" + getItem(position).getYouAnwser() + "</font>" + "<font color='#fe5052'>(" + getItem(position).getRightAnwser() + ")</font>"));
				}

			}

		}

		isBinding = false;
		return convertView;
	}

	public final class ViewHolder {

		public TextView title;
		public EditText value;
	}

	/**
	 * -1 means no field has been touched yet, so no row takes focus on redraw.
	 */
	private Integer index = -1;
	private boolean isBinding = false;

	class MyTextWatcher implements TextWatcher {

		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			super();
			mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is never stored, so clearing a field leaves the previous answer in the
			// model.
			if (!isBinding && s != null && !"".equals(s.toString())) {
				// The position is read from the tag at edit time, so a recycled holder updates the
				// row it currently shows.
				int position = (Integer) (mHolder.value).getTag();
				getItem(position).setYouAnwser(s.toString());
			}
		}

	}

}
