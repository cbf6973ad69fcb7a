/*
 * Shows one true/false question whose options come from HWQuesData.getAnswer, and records the
 * option the user taps. onActivityCreated reads the question from the arguments Bundle, injects
 * the views and runs init_view_data. That method fills texts, audio and images and binds the
 * options to HWQuesJudgeAdapter. A tap stores the option's position, code and right-or-wrong flag
 * plus the right option's position, and judgeJud later hands these to the adapter. When a stored
 * my answer exists, taps are ignored and the answer block shows that answer at once.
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
import com.telrivik.zxx.adapter.HWQuesGridViewAdapter;
import com.telrivik.zxx.adapter.HWQuesJudgeAdapter;
import com.telrivik.zxx.model.HWQuesAnswer;
import com.telrivik.zxx.model.HWQuesData;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.CustomGridView;
import com.telrivik.zxx.widget.CustomVideoView;

import java.util.List;

/**
 * 判断题
 */
@SuppressLint("ValidFragment")
public class HWQuesJudgeFrg extends Fragment implements View.OnClickListener {

	private Context mContext;
	private View mView;
	// 题目数据
	private HWQuesData data;
	@ViewInject(R.id.txt_ques_choice_type)
	private TextView txt_ques_choice_type;// 题目类型
	@ViewInject(R.id.txt_ques_choice_topic)
	private TextView txt_ques_choice_topic;// 题目名称
	@ViewInject(R.id.txt_ques_choice_content)
	private TextView txt_ques_choice_content;// 题目内容
	@ViewInject(R.id.lst_ques_choice)
	private ListView lst_ques_choice;

	@ViewInject(R.id.videoView_radio)
	private CustomVideoView videoView_radio;// 音频
	@ViewInject(R.id.rl_ques_radio)
	private RelativeLayout rl_ques_radio;// 播放音频
	@ViewInject(R.id.btn_pause)
	private Button btn_pause;// 暂停播放
	@ViewInject(R.id.btn_play)
	private Button btn_play;// 开始播放

	@ViewInject(R.id.gridView_img)
	private CustomGridView gridView_img;// 图片列表

	@ViewInject(R.id.ll_choice)
	private LinearLayout ll_choice;

	@ViewInject(R.id.txt_ques_choice_paraphrase)
	private TextView txt_ques_choice_paraphrase;// 解析
	@ViewInject(R.id.txt_ques_choice_right_ans)
	private TextView txt_ques_choice_right_ans;// 正确答案
	@ViewInject(R.id.txt_ques_choice_choose_ans)
	private TextView txt_ques_choice_choose_ans;// 你的选择
	@ViewInject(R.id.txt_ques_choice_label)
	private TextView txt_ques_choice_label;// 考察点

	private HWQuesJudgeAdapter mAdapter;
	private List<HWQuesAnswer> listData;
	private HWQuesGridViewAdapter mGridViewAdapter;
	/**
	 * Holds "1" when the tapped option is right and "0" otherwise; judgeJud passes it to the
	 * adapter.
	 */
	private String strResult;

	// 是否点击
	private boolean myClick = true;
	/**
	 * Position of the tapped option; it stays -1 until a tap, and isDoJudgeSub reports it.
	 */
	private int pos = -1;// 计数
	/**
	 * Position of the right option, found again on each tap; -1 before any tap.
	 */
	private int rightPos = -1;// 计数
	/**
	 * Code of the tapped option, which show() displays in place of the stored answer.
	 */
	private String youAws = "";
	/**
	 * False in review mode, as set by is_do_chioce; while false, option taps are ignored.
	 */
	private boolean is_do = true;

	/**
	 * Stores the question in the arguments Bundle under "data", where onActivityCreated reads it,
	 * including after the framework recreates the fragment through the no-arg constructor.
	 */
	public HWQuesJudgeFrg(HWQuesData data) {
		this.data = data;
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		setArguments(args);
	}

	public HWQuesJudgeFrg() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and returned again on later calls, so the same widgets are
		// reused and set up again by onActivityCreated.
		if (mView == null) {
			mView = inflater.inflate(R.layout.study_hw_ques_choice, container,
					false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = (HWQuesData) getArguments().getSerializable("data");
		ViewUtils.inject(this, mView);
		mContext = getActivity();
		init_view_data();
	}

	/**
	 * 是否有做过题
	 */
	private void is_do_chioce() {
		if (StringUtil.isBlank(data.getMy_answer())) {// 闯关中----不用显示正确答案
			is_do = true;
		} else {// 复习错题中----显示正确答案
			is_do = false;
		}
	}

	/**
	 * 初始化控件数据
	 */
	private void init_view_data() {

		btn_pause.setOnClickListener(this);
		btn_play.setOnClickListener(this);

		txt_ques_choice_type.setText(data.getType_show());
		txt_ques_choice_topic.setText(data.getTitle());
		txt_ques_choice_content.setText(data.getContent());
		is_do_chioce();
		mAdapter = new HWQuesJudgeAdapter(mContext);
		mGridViewAdapter = new HWQuesGridViewAdapter(mContext);
		// 如果当前题目各种多媒体数据不为空，显示处理
		if (data.getVoices().size() > 0) {
			rl_ques_radio.setVisibility(View.VISIBLE);

			// voice
			Uri uri = Uri.parse(data.getVoices().get(0).toString());

			// 调用系统自带的播放器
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
		if (data.getImgs() != null && data.getImgs().size() > 0) {
			// A single image gets one column; two or more images get three columns.
			if (data.getImgs().size() == 1) {
				gridView_img.setNumColumns(1);
			} else {
				gridView_img.setNumColumns(3);
			}

			mGridViewAdapter.setData(data.getImgs());
			gridView_img.setAdapter(mGridViewAdapter);
		}
		// Click positions index listData, the same list given to the adapter, so pos and rightPos
		// refer to it.
		listData = data.getAnswer();
		mAdapter.setData(listData);
		lst_ques_choice.setAdapter(mAdapter);
		lst_ques_choice.setOnItemClickListener(myOnItemClickListener);
		UIUtil.setListViewHeightBasedOnChildren(lst_ques_choice);

		// In review mode the adapter is switched over, and the stored answer and explanation are
		// shown without any tap.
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

	/**
	 * 你的作答
	 */
	private void you_do_ans() {
		do_single();
	}

	/**
	 * 回顾练习中错题记录和显示
	 */
	private void do_single() {
		String my_answer = data.getMy_answer();
		// Passes -1 for both positions because no option was tapped; the stored answer goes in as
		// the middle argument.
		mAdapter.updateIndex(-1, my_answer, -1);
		show();
	}

	public String getYouAws() {
		return youAws;
	}

	/**
	 * 选中的选项位置，未选时为-1
	 */
	public int isDoJudgeSub() {
		return pos;
	}

	/**
	 * 提交后进行对错作答的判断
	 */
	public void judgeJud() {
		mAdapter.updateIndex(pos, strResult, rightPos);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示正确答案
	 */
	public void show() {
		// The right answer is shown with "&" turned into commas, e.g. "A&B" becomes "A,B". The
		// chosen answer is the tapped option's code, or the stored my answer when nothing was
		// tapped.
		ll_choice.setVisibility(View.VISIBLE);
		txt_ques_choice_label.setText(data.getTags());// 考察点
		txt_ques_choice_paraphrase.setText(data.getInterpretation());// 解析
		String newstr;
		if (data.getAnswer_right().contains("&")) {
			newstr = data.getAnswer_right().replaceAll("&", ",");
		} else {
			newstr = data.getAnswer_right();
		}
		txt_ques_choice_right_ans.setText(newstr);// 正确答案
		// 我的作答
		if (StringUtil.isBlank(youAws)) {
			txt_ques_choice_choose_ans.setText(data.getMy_answer());// 我的作答
		} else {
			txt_ques_choice_choose_ans.setText(youAws);
		}
	}

	/**
	 * 选项点击：记录所选答案、对错结果和正确答案的位置
	 */
	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!is_do) {// 闯关模式才能点击
				return;
			}
			if (myClick) {
				String choose_answer = listData.get(position).getIs_right();// 是否对
				// Each tap overwrites the earlier choice, so only the last tap counts.
				pos = position;
				youAws = listData.get(pos).getScode();
				if (choose_answer.equals("1")) {
					strResult = "1";
				} else {
					strResult = "0";
				}

				// 题目的正确答案
				for (int i = 0; i < listData.size(); i++) {
					if (listData.get(i).getIs_right().equals("1")) {
						rightPos = i;
					}
				}
				// The third argument here is the constant 11, whereas judgeJud later passes
				// rightPos in that place.
				mAdapter.updateIndex(position, strResult, 11);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

}
