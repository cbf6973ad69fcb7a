/*
 * Shows one single- or multiple-choice homework question from an HWQuesData: text, an optional
 * audio clip, images and a list of answers. The host reads the current pick through isDoChoiceSub
 * and getYouAws, and calls judgeChoice and show to reveal correctness and the explanation. If the
 * question already carries a stored answer, the list is locked and the explanation is shown at
 * once. For single choice, clicks record the picked code and whether it is right. For multiple
 * choice, clicks toggle selections, which are joined with "&".
 */
package com.telrivik.zxx.screen.study;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.HWQuesChoiceAdapter;
import com.telrivik.zxx.adapter.HWQuesGridViewAdapter;
import com.telrivik.zxx.model.HWQuesAnswer;
import com.telrivik.zxx.model.HWQuesData;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.CustomGridView;
import com.telrivik.zxx.widget.CustomVideoView;

import java.util.List;

@SuppressLint("ValidFragment")
public class HWQuesChoiceFrg extends Fragment implements View.OnClickListener {
	private View mView;
	private Context mContext;
	@ViewInject(R.id.txt_ques_choice_content)
	private TextView txt_ques_choice_content;
	@ViewInject(R.id.lst_ques_choice)
	private ListView lst_ques_choice;
	@ViewInject(R.id.gridView_img)
	private CustomGridView gridView_img;
	@ViewInject(R.id.btn_play)
	private Button btn_play;
	@ViewInject(R.id.btn_pause)
	private Button btn_pause;
	@ViewInject(R.id.videoView_radio)
	private CustomVideoView videoView_radio;
	@ViewInject(R.id.rl_ques_radio)
	private RelativeLayout rl_ques_radio;
	private HWQuesChoiceAdapter mAdapter;
	private HWQuesGridViewAdapter mGridViewAdapter;
	private HWQuesData data;
	private List<HWQuesAnswer> listData;
	@ViewInject(R.id.txt_ques_choice_topic)
	private TextView txt_ques_choice_topic;
	@ViewInject(R.id.txt_ques_choice_type)
	private TextView txt_ques_choice_type;
	@ViewInject(R.id.ll_choice)
	private LinearLayout ll_choice;
	@ViewInject(R.id.txt_ques_choice_label)
	private TextView txt_ques_choice_label;
	@ViewInject(R.id.txt_ques_choice_paraphrase)
	private TextView txt_ques_choice_paraphrase;
	@ViewInject(R.id.txt_ques_choice_right_ans)
	private TextView txt_ques_choice_right_ans;
	@ViewInject(R.id.txt_ques_choice_choose_ans)
	private TextView txt_ques_choice_choose_ans;
	/**
	 * Click gate shared by both modes. Only judgeChoice in multiple mode sets it false, after
	 * which list clicks are ignored.
	 */
	private boolean myClick = true;
	/**
	 * Index of the last clicked answer; stays -1 until the user clicks, which isDoChoiceSub
	 * exposes to the host.
	 */
	private int pos = -1;
	private int rightPos = -1;
	private String youAws = "";
	private String choiceType = "single";
	private boolean is_do = true ; // true—— 未做过;false—— 做过

	private String strResult;

	public HWQuesChoiceFrg() {
		super();
	}

	/**
	 * The data goes into the arguments Bundle as well as the field, because onActivityCreated
	 * reads it back from the arguments, which Android keeps when it re-creates the fragment
	 * through the no-arg constructor.
	 */
	public HWQuesChoiceFrg(HWQuesData data) {
		super();
		this.data = data;
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so a later onCreateView returns the same view instead of
		// inflating again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.study_hw_ques_choice, container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = (HWQuesData) getArguments().getSerializable("data");
		ViewUtils.inject(this, mView);
		mContext = this.getActivity();
		init_view_data();
	}
	
	private void is_do_chioce(){
		if (StringUtil.isBlank(data.getMy_answer())) {
			is_do = true ;
		}else{
			is_do = false ;
		}
	}

	private void init_view_data() {
		btn_pause.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		txt_ques_choice_type.setText(data.getType_show());
		txt_ques_choice_topic.setText(data.getTitle());
		txt_ques_choice_content.setText(data.getContent());
		choiceType = data.getChoice_type();
		is_do_chioce();
		mGridViewAdapter = new HWQuesGridViewAdapter(mContext);
		// Only the first voice entry is played; its completion resets the play and pause buttons.
		if (data.getVoices().size() > 0) {
			rl_ques_radio.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(data.getVoices().get(0).toString());
			MediaController mc = new MediaController(mContext);
			mc.setAnchorView(videoView_radio);
			videoView_radio.setMediaController(mc);
			videoView_radio.setVideoURI(uri);
			videoView_radio.requestFocus();
			videoView_radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					btn_play.setVisibility(View.VISIBLE);
					btn_pause.setVisibility(View.GONE);
				}
			});
		}

		if (data.getImgs().size() > 0) {
			if (data.getImgs().size() == 1) {
				gridView_img.setNumColumns(1);
			} else {
				gridView_img.setNumColumns(3);
			}
			mGridViewAdapter.setData(data.getImgs());
			gridView_img.setAdapter(mGridViewAdapter);
		}
		mAdapter = new HWQuesChoiceAdapter(mContext);
		listData = data.getAnswer();
		// For multiple choice the right flags are derived here by substring match, e.g.
		// answer_right "A&C" marks the answers with codes A and C as right.
		if (!choiceType.equals("single")) {
			String answer_right = data.getAnswer_right();
			for (int i = 0; i < listData.size(); i++) {
				if (answer_right.contains(listData.get(i).getScode())) {
					listData.get(i).setIs_right("1");
				}
			}
		}
		mAdapter.setData(listData);
		mAdapter.setChoiceType(choiceType);
		lst_ques_choice.setAdapter(mAdapter);
		UIUtil.setListViewHeightBasedOnChildren(lst_ques_choice);
		lst_ques_choice.setOnItemClickListener(myOnItemClickListener);
		// An already answered question is locked in the adapter, and its stored answer and
		// explanation are displayed.
		if (!is_do) {
			mAdapter.setIs_do(is_do);
			you_do_ans();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			videoView_radio.start();
			btn_play.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_pause:
			videoView_radio.pause();
			btn_play.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void you_do_ans(){
		if (choiceType.equals("single")) {
			do_single();
		} else {
			do_muil();
		}
	}
	
	private void do_muil(){
		String my_answer = data.getMy_answer();
		mAdapter.updateIndex(-1, my_answer,-1);
		show();
	}
	
	private void do_single(){
		String my_answer = data.getMy_answer();
		mAdapter.updateIndex(-1, my_answer, -1);
		show();
	}

	/**
	 * Rebuilds the chosen answer from all selected items, in list order, e.g. A and C selected
	 * gives "A&C"; with nothing selected it becomes empty.
	 */
	private void adapterUpdateMul() {
		mAdapter.notifyDataSetChanged();
		youAws = "";
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).isSel) {
				if (StringUtil.isBlank(youAws)) {
					youAws = listData.get(i).getScode();
				} else {
					youAws += "&" + listData.get(i).getScode();
				}
			}
		}
	}

	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only unanswered questions react. Single choice records the pick, its right or wrong
			// result and rightPos, which is the last index flagged right. It then passes 11 to the
			// adapter in place of the right position.
			if(is_do){
			if (choiceType.equals("single")) {
				if (myClick) {
					String choose_answer = listData.get(position).getIs_right();
					pos = position;
					youAws = listData.get(pos).getScode();
					if (choose_answer.equals("1")) {
						strResult = "1";
					} else {
						strResult = "0";
					}
					for (int i = 0; i < listData.size(); i++) {
						if (listData.get(i).getIs_right().equals("1")) {
							rightPos = i;
						}
					}
					mAdapter.updateIndex(pos, strResult, 11);
					mAdapter.notifyDataSetChanged();
				}

			} else {
				if (myClick) {
					listData.get(position).isSel = !listData.get(position).isSel;
					pos = position;
					mAdapter.updateIndexMul(pos, -3);
					adapterUpdateMul();
				}
			}
		}
		}
	};

	/**
	 * Returns -1 if no answer has been clicked yet.
	 */
	public int isDoChoiceSub() {
		return pos;
	}

	public String getYouAws() {
		return youAws;
	}

	/**
	 * Single choice passes the real right index to the adapter so the right answer can be marked.
	 * Multiple choice passes 1000 and blocks further clicks.
	 */
	public void judgeChoice() {
		if (choiceType.equals("single")) {
			mAdapter.updateIndex(pos, strResult, rightPos);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.updateIndexMul(pos, 1000);
			myClick = false;
		}
	}

	/**
	 * The chosen-answer line prefers the answer picked in this session and falls back to the
	 * stored answer when none was picked.
	 */
	public void show() {
		ll_choice.setVisibility(View.VISIBLE);
		txt_ques_choice_label.setText(data.getTags());
		txt_ques_choice_paraphrase.setText(data.getInterpretation());
		txt_ques_choice_right_ans.setText(replaceSome(data.getAnswer_right()));
		if (StringUtil.isBlank(youAws)) {
			txt_ques_choice_choose_ans.setText(replaceSome(data.getMy_answer()));
		} else {
			txt_ques_choice_choose_ans.setText(replaceSome(youAws));
		}
	}

	/**
	 * Turns the "&" separator into commas for display, e.g. "A&C" becomes "A,C".
	 */
	private String replaceSome(String str) {
		String newstr = "";
		if (str.contains("&")) {
			newstr = str.replaceAll("&", ",");
		} else {
			newstr = str;
		}
		return newstr;
	}
}
