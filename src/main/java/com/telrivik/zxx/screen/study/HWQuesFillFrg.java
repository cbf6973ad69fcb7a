/*
 * Shows one fill-in-the-blank question from an HWQuesData passed in the arguments Bundle, and
 * collects or reviews the answer for each blank. onActivityCreated reads the question back and
 * injects the annotated views. It then fills texts, audio and images in init_view_data, and
 * initData builds one HWFillAnwser per blank for the list adapter. A non-blank stored my answer
 * switches to review mode: the adapter is told so, and show() reveals the tags, interpretation,
 * right answer and given answer. The host reads progress and answers through isDoFillSub,
 * fill_blanks and getYouAwsFill, and starts marking with judgeFill.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.HWQuesFillAdapter;
import com.telrivik.zxx.adapter.HWQuesGridViewAdapter;
import com.telrivik.zxx.model.HWFillAnwser;
import com.telrivik.zxx.model.HWQuesData;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.widget.CustomGridView;
import com.telrivik.zxx.widget.CustomVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题
 */
@SuppressLint("ValidFragment")
public class HWQuesFillFrg extends Fragment implements View.OnClickListener {

	private Context mContext;
	private View mView;
	// 题目数据
	private HWQuesData data;
	@ViewInject(R.id.txt_ques_fill_type)
	private TextView txt_ques_fill_type;// 题目类型
	@ViewInject(R.id.txt_ques_fill_topic)
	private TextView txt_ques_fill_topic;// 题目名称
	@ViewInject(R.id.txt_ques_fill_content)
	private TextView txt_ques_fill_content;// 题目内容
	@ViewInject(R.id.lst_fills)
	private ListView lst_fills;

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

	@ViewInject(R.id.ll_fill)
	private LinearLayout ll_fill;

	@ViewInject(R.id.txt_ques_fill_paraphrase)
	private TextView txt_ques_fill_paraphrase;// 解析
	@ViewInject(R.id.txt_ques_choice_right_ans)
	private TextView txt_ques_choice_right_ans;// 正确答案
	@ViewInject(R.id.txt_ques_choice_choose_ans)
	private TextView txt_ques_choice_choose_ans;// 你的选择
	@ViewInject(R.id.txt_ques_fill_label)
	private TextView txt_ques_fill_label;// 考察点

	@ViewInject(R.id.txt_ques_fill_topic_content)
	private TextView txt_ques_fill_topic_content;// 题干
	@ViewInject(R.id.ll_fill_ans)
	private LinearLayout ll_fill_ans;// 标准答案

	private HWQuesFillAdapter mAdapter;

	private HWQuesGridViewAdapter mGridViewAdapter;
	/**
	 * Holds the last count returned by isDoFillSub.
	 */
	private int pos = 0;// 计数
	/**
	 * Holds one entry per blank and is rebuilt by initData; isDoFillSub and getYouAwsFill read the
	 * typed answers from these entries.
	 */
	private List<HWFillAnwser> lists = new ArrayList<HWFillAnwser>();
	/**
	 * True while the stored my answer is blank (answering), false in review mode; is_do_chioce
	 * sets it before initData reads it.
	 */
	private boolean is_do = true;

	/**
	 * Puts the question into the arguments Bundle under "data" so onActivityCreated can read it
	 * back, also after the framework recreates the fragment through the no-arg constructor.
	 */
	public HWQuesFillFrg(HWQuesData data) {
		this.data = data;
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		setArguments(args);
	}

	public HWQuesFillFrg() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and returned again on later calls, so the same widgets are
		// reused and set up again by onActivityCreated.
		if (mView == null) {
			mView = inflater.inflate(R.layout.study_hw_ques_fill, container,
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
		// init_view_data must run first, because it creates mAdapter and sets is_do, and initData
		// uses both.
		init_view_data();
		initData();
	}

	/**
	 * 是否有做过题
	 */
	private void is_do_chioce() {
		if (StringUtil.isBlank(data.getMy_answer())) {
			is_do = true;

		} else {
			is_do = false;
		}
	}

	/**
	 * 初始化控件数据
	 */
	private void init_view_data() {

		btn_pause.setOnClickListener(this);
		btn_play.setOnClickListener(this);

		txt_ques_fill_type.setText(data.getType_show());
		txt_ques_fill_topic.setText(data.getTitle());
		txt_ques_fill_content.setText(data.getContent());
		txt_ques_fill_topic_content.setText(data.getFcontent());
		is_do_chioce();
		mAdapter = new HWQuesFillAdapter(mContext);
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
		if (data.getImgs().size() > 0) {
			// A single image gets one full-width column; two or more images get three columns.
			if (data.getImgs().size() == 1) {
				gridView_img.setNumColumns(1);
			} else {
				gridView_img.setNumColumns(3);
			}

			mGridViewAdapter.setData(data.getImgs());
			gridView_img.setAdapter(mGridViewAdapter);
		}
	}

	/**
	 * 填空题
	 */
	private void initData() {
		// Cleared so that a repeated setup does not append a second set of blanks.
		lists.clear();
		if (data.getFill_blanks() > 0) {
			ll_fill_ans.setVisibility(View.VISIBLE);
			int num = 1;
			String rightStr = data.getAnswer_right();// 用&显示有几个空及其标准答案
			// Example: right answer "a&b&c" with my answer "x&&z" gives three rows: x/a, empty/b
			// and z/c. String.split drops trailing empty parts, so my answer "x&y&" yields only
			// two parts; the length check below covers this, and the third row then gets no
			// answer.
			if (rightStr.contains("&")) {// 如果多个空
				// 正确答案
				String[] rightArr = data.getAnswer_right().split("&");// 以&判断进行分割
				// 我的作答
				String[] youArr = null;
				// 是否做过题
				if (!StringUtil.isBlank(data.getMy_answer())) {
					youArr = data.getMy_answer().split("&");
				}
				for (int i = 0; i < rightArr.length; i++) {
					HWFillAnwser anwser = new HWFillAnwser();
					anwser.setNum(num++);// 影藏列表num
					anwser.setRightAnwser(rightArr[i].toString());// 标准答案
					if (youArr != null && i < youArr.length) {
						anwser.setYouAnwser(youArr[i].toString());// 我的作答
					}
					lists.add(anwser);
				}
			} else {// 单个空
				HWFillAnwser anwser = new HWFillAnwser();
				anwser.setNum(1);// 影藏列表num
				anwser.setRightAnwser(rightStr);// 标准答案
				// Without "&", the whole stored answer, possibly blank, belongs to the one blank.
				anwser.setYouAnwser(data.getMy_answer());
				lists.add(anwser);
			}
			mAdapter.setData(lists);
			lst_fills.setAdapter(mAdapter);
			UIUtil.setListViewHeightBasedOnChildren(lst_fills);
		} else {
			// With zero blanks the list stays empty and the standard-answer block is hidden.
			ll_fill_ans.setVisibility(View.GONE);
		}
		// In review mode the adapter is switched over and the answer block is shown at once,
		// without any submit.
		if (!is_do) {// 回顾错误
			mAdapter.setIs_do(is_do);
			you_do_ans();
		}
	}

	@Override
	public void onClick(View v) {
		// Play and pause swap which of the two buttons is visible, so only the matching action is
		// offered.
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
		show();
	}

	/**
	 * 已作答的空数
	 */
	public int isDoFillSub() {
		List<Object> is_full = new ArrayList<Object>();
		for (int i = 0; i < lists.size(); i++) {
			String youAns = lists.get(i).getYouAnwser();
			if (!StringUtil.isBlank(youAns)) {
				is_full.add(i);
			}
		}
		if (is_full.size() > 0) {
			pos = is_full.size();
		} else {
			pos = 0;
		}
		return pos;
	}

	/**
	 * 获得空的个数
	 */
	public int fill_blanks() {
		return data.getFill_blanks();
	}

	/**
	 * 提交后进行对错作答的判断
	 */
	public void judgeFill() {
		mAdapter.updateIndex("update");
	}

	/**
	 * 获取答案，各空之间用&连接
	 */
	public String getYouAwsFill() {
		// Blank answers keep their place as empty parts. Example: answers "", "a", "", "b" give
		// "&a&&b". The result is blank when no blank is filled.
		String youAws = "";
		boolean filled = false;
		for (int i = 0; i < lists.size(); i++) {
			String ans = lists.get(i).getYouAnwser();
			if (i > 0) {
				youAws += "&";
			}
			if (!StringUtil.isBlank(ans)) {
				youAws += ans;
				filled = true;
			}
		}
		return filled ? youAws : "";
	}

	/**
	 * 显示正确答案
	 */
	public void show() {
		ll_fill.setVisibility(View.VISIBLE);
		txt_ques_fill_label.setText(data.getTags());// 考察点
		txt_ques_fill_paraphrase.setText(data.getInterpretation());// 解析
		txt_ques_choice_right_ans.setText(replaceSome(data.getAnswer_right()));// 正确答案
		// 我的作答
		if (StringUtil.isBlank(getYouAwsFill())) {
			txt_ques_choice_choose_ans.setText(replaceSome(data.getMy_answer()));
		} else {
			txt_ques_choice_choose_ans.setText(replaceSome(getYouAwsFill()));
		}
	}

	/**
	 * 字符串转换，把&换成逗号
	 */
	private String replaceSome(String str) {
		String newstr;
		if (str.contains("&")) {
			newstr = str.replaceAll("&", ",");
		} else {
			newstr = str;
		}
		return newstr;
	}
}
