/*
 * Shows one homework question at a time and lets the student answer it or move on. onCreate takes
 * the question id from the "hqid" intent extra and getData_byQid posts it as request 1. onSuccess
 * parses the reply into mData, and init_view_data sets the progress, shows the fragment for the
 * question type and picks the buttons. btn_ok runs isdoSub, which posts the answer as request 2;
 * its reply triggers doNext. Moving on copies next_qid into qid and loads again, and a blank or
 * "0" next id opens HomeWorkFinishActivity, so every handler depends on the shared qid, s_qid,
 * type and mData.
 */
package com.telrivik.zxx.screen.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.HWQues;
import com.telrivik.zxx.model.HWQuesData;
import com.telrivik.zxx.screen.communication.BaseActivity;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;
import com.telrivik.zxx.util.UIUtil;
import com.telrivik.zxx.util.UitlFragment;
import com.telrivik.zxx.widget.AlertDialogHWUI;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 做作业具体题目
 */
public class HomeWorkQuesDoneActivity extends BaseActivity implements
		HttpTaskListener, View.OnClickListener {

	/**
	 * Shown in onPreUIProcess and closed in both onSuccess and onException, so one progress dialog
	 * covers each request whether it succeeds or fails.
	 */
	private ShowTipDialog tipDialog = new ShowTipDialog();
	private Context mContext;
	/**
	 * Id of the question to load; getData_byQid reads this field, so it must be set before that
	 * call.
	 */
	private String qid = "";
	@ViewInject(R.id.tab_head_left)
	private Button tab_head_left;
	@ViewInject(R.id.txt_prog)
	private TextView txt_prog;
	@ViewInject(R.id.proBar)
	private ProgressBar proBar;
	/**
	 * Only the fragment matching the loaded type is assigned, and a field keeps a fragment from an
	 * earlier load until replaced, so the handlers pick the fragment by type.
	 */
	private HWQuesChoiceFrg choiceFrg = null;
	private HWQuesJudgeFrg judgeFrg = null;
	private HWQuesFillFrg fillFrg = null;
	private HWQuesAskFrg askFrg = null;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	/**
	 * Type code of the loaded question; doNext, isdoSub and onClick all branch on it, and any
	 * other value matches no branch and does nothing.
	 */
	private String type = "";
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.btn_has_done)
	private Button btn_has_done;
	/**
	 * Position and total from the server; after a load they drive the progress bar and the
	 * last-question test, and they are passed to HomeWorkFinishActivity.
	 */
	private int currentPos, max;
	/**
	 * The last parsed question reply; the button handlers read its answer, attachment and next_qid
	 * until the next request 1 replaces it.
	 */
	private HWQues mData = null;

	/**
	 * Id of the question being submitted, taken from the reply in isdoSub just before posting,
	 * because qid may already hold the next id.
	 */
	private String s_qid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_hw_ques_do);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		// Must run after initView, which copies the intent extra into qid.
		getData_byQid();
	}

	private void initView() {

		tab_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_next.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_has_done.setOnClickListener(this);

		qid = getIntent().getStringExtra("hqid");
	}

	private void getData_byQid() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		namevalue.add(new BasicNameValuePair("hqid", qid));
		// Request id 1 sends the reply to init_view_data in onSuccess; submitAns uses id 2.
		new HttpClientPost(1, this, namevalue)
				.execute(new String[] { INFO.url_question_detail });
	}

	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		// Only code 1 renders the question; any other code shows the server's text as a toast.
		if (id == 1) {
			Log.d("van", result);
			mData = RestServiceJson.getHWQues(result);
			if (mData.getCode() == 1) {
				init_view_data(mData.getData());
			} else {
				Toast.makeText(mContext, mData.getText(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (id == 2) {
			// The submit reply is only logged and not parsed, so doNext runs whatever it says.
			Log.d("van", result);
			doNext();
		}

	}

	private void init_view_data(HWQuesData data) {

		// total comes as a string and goes through Integer.parseInt. For example, total "10" and
		// current 3 give a bar at 3 of 10 and the label "3/10".
		max = Integer.parseInt(mData.getData().getTotal());
		currentPos = mData.getData().getCurrent();

		proBar.setMax(max);
		proBar.setProgress(currentPos);
		txt_prog.setText(currentPos + "/" + max);

		type = data.getType();
		// Each load builds a new fragment and puts it in the same container through
		// UitlFragment.showFragment.
		if (type.equals("1")) {// 选择题
			choiceFrg = new HWQuesChoiceFrg(data);
			UitlFragment.showFragment(this, R.id.contentFrameLayout, choiceFrg);
		} else if (type.equals("2")) {// 判断题
			judgeFrg = new HWQuesJudgeFrg(data);
			UitlFragment.showFragment(this, R.id.contentFrameLayout, judgeFrg);
		} else if (type.equals("3")) {// 填空题
			fillFrg = new HWQuesFillFrg(data);
			UitlFragment.showFragment(this, R.id.contentFrameLayout, fillFrg);
		} else if (type.equals("4")) {// 主观题
			askFrg = new HWQuesAskFrg(data);
			UitlFragment.showFragment(this, R.id.contentFrameLayout, askFrg);
		}

		// A subjective question counts as answered if its text or its attachment is not blank;
		// other types check the text only. Answered on the last question shows only btn_has_done,
		// labelled 完成. Answered elsewhere shows only btn_next. Unanswered shows only btn_ok.
		if (type.equals("4")) {
			if (!StringUtil.isBlank(mData.getData().getMy_answer())
					|| !StringUtil.isBlank(mData.getData().getMy_attach())) {// 不空：已做
				// 1.显示下一题
				// 2.末尾 一题 显示完成
				btn_ok.setVisibility(View.GONE);
				btn_next.setVisibility(View.GONE);
				btn_has_done.setVisibility(View.VISIBLE);
				// An exact match is needed: with current 10 and max 10 this is the last question,
				// but a current above max counts as not last.
				if (currentPos == max) {// 完成
					btn_has_done.setText("完成");
				} else {// 下一题
					btn_next.setVisibility(View.VISIBLE);
					btn_has_done.setVisibility(View.GONE);
				}
			} else {// 空：未做
				// 提交
				// 判断做完否
				btn_ok.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);
				btn_has_done.setVisibility(View.GONE);
			}
		} else {
			if (!StringUtil.isBlank(mData.getData().getMy_answer())) {// 不空：已做
				// 1.显示下一题
				// 2.末尾 一题 显示完成
				btn_ok.setVisibility(View.GONE);
				btn_next.setVisibility(View.GONE);
				btn_has_done.setVisibility(View.VISIBLE);
				if (currentPos == max) {// 完成
					btn_has_done.setText("完成");
				} else {// 下一题
					btn_next.setVisibility(View.VISIBLE);
					btn_has_done.setVisibility(View.GONE);
				}
			} else {// 空：未做
				// 提交
				// 判断做完否
				btn_ok.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);
				btn_has_done.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.showDialog(mContext);
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
	}

	/**
	 * Builds the dialog used when nothing is filled in: the "do this" choice just dismisses it,
	 * and the "do next" choice dismisses it and calls doNext.
	 */
	public void alter_rel() {
		final AlertDialogHWUI builder = new AlertDialogHWUI(mContext);
		builder.setCancleAble(true);
		builder.setDoThisOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setDoNextOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				doNext();
			}
		});
	}

	/**
	 * Runs after a submit reply, from the dialog and from the buttons. For each type it copies
	 * next_qid into qid. If the fragment reports input (choice and judge not -1, fill not 0), it
	 * grades and shows the current question instead of loading. Otherwise it loads the next
	 * question, or on "0" marks the end.
	 */
	private void doNext() {

		btn_ok.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);

		if (type.equals("1")) {
			qid = mData.getData().getNext_qid();

			if (choiceFrg.isDoChoiceSub() != -1) {// 已填
				choiceFrg.judgeChoice();
				choiceFrg.show();
			} else {
				// A next id of "0" ends the set: no request is sent, and the button is relabelled
				// with a toast.
				if (!qid.equals("0")) {
					getData_byQid();
				} else {
					btn_next.setText("完成");
					showToast("duang~最后一题哦");
				}
			}

		} else if (type.equals("2")) {
			qid = mData.getData().getNext_qid();

			if (judgeFrg.isDoJudgeSub() != -1) {// 已填
				judgeFrg.judgeJud();
				judgeFrg.show();
			} else {
				if (!qid.equals("0")) {
					getData_byQid();
				} else {
					btn_next.setText("完成");
					showToast("duang~最后一题哦");
				}
			}

		} else if (type.equals("3")) {
			qid = mData.getData().getNext_qid();

			if (fillFrg.isDoFillSub() != 0) {// 已填
				// A filled blank question whose loaded answer was blank is graded in place; if an
				// answer came with the load, it moves on instead.
				if (StringUtil.isBlank(mData.getData().getMy_answer())) {// 空即
					fillFrg.judgeFill();
					fillFrg.show();
				} else {
					if (!qid.equals("0")) {
						getData_byQid();
					} else {
						btn_next.setText("完成");
						showToast("duang~最后一题哦");
					}
				}
			} else {
				if (!qid.equals("0")) {
					getData_byQid();
				} else {
					btn_next.setText("完成");
					showToast("duang~最后一题哦");
				}
			}
		} else if (type.equals("4")) {
			qid = mData.getData().getNext_qid();

			// A subjective question is only shown again, not graded, and the last-question branch
			// relabels without a toast.
			if (askFrg.isDoAskSub() != -1) {// 已填
				if (StringUtil.isBlank(mData.getData().getMy_answer())
						&& StringUtil.isBlank(mData.getData().getMy_attach())) {// 空即
					askFrg.show();
				} else {
					if (!qid.equals("0")) {
						getData_byQid();
					} else {
						btn_next.setText("完成");
					}
				}

			} else {
				if (!qid.equals("0")) {
					getData_byQid();
				} else {
					btn_next.setText("完成");
				}
			}
		}
	}

	/**
	 * Used for the choice, judge and fill types; type and attach are sent empty. s_qid must
	 * already hold the question id.
	 */
	private void submitAns(String aws) {// 采用type:""--文本

		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("hqid", s_qid));
		namevalue.add(new BasicNameValuePair("type", ""));
		namevalue.add(new BasicNameValuePair("attach", ""));
		namevalue.add(new BasicNameValuePair("answer", aws));
		new HttpClientPost(2, this, namevalue)
				.execute(new String[] { INFO.url_submit_answer });
	}

	private void submitAns(String aws, String att) {// 采用type:"1"--图片
													// |其他--txt

		String typeAws;
		// Any occurrence of "jpg" counts: "a.jpg" sends type "1", while "notes.txt" or an empty
		// attachment sends "2".
		if (att.contains("jpg")) {
			typeAws = "1";
		} else {
			typeAws = "2";
		}
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("hqid", s_qid));
		namevalue.add(new BasicNameValuePair("type", typeAws));
		namevalue.add(new BasicNameValuePair("attach", att));
		namevalue.add(new BasicNameValuePair("answer", aws));
		new HttpClientPost(2, this, namevalue)
				.execute(new String[] { INFO.url_submit_answer });
	}

	/**
	 * Checks that the current fragment has input, then submits it; with no input it opens the
	 * dialog instead.
	 */
	private void isdoSub() {

		if (type.equals("1")) {// 选择题
			if (choiceFrg.isDoChoiceSub() != -1) {// yi 填
				s_qid = mData.getData().getHqid();
				String aws = choiceFrg.getYouAws();
				submitAns(aws);
				Log.d("van", "choiceFrg--" + aws);
			} else {
				alter_rel();
			}
		} else if (type.equals("2")) {// 判断题
			if (judgeFrg.isDoJudgeSub() != -1) {// yi 填
				s_qid = mData.getData().getHqid();
				String aws = judgeFrg.getYouAws();
				submitAns(aws);
				Log.d("van", "judgeFrg--" + aws);
			} else {
				alter_rel();
			}
		} else if (type.equals("3")) {// 填空题
			if (fillFrg.isDoFillSub() != 0) {// yi 填
				// isDoFillSub is compared with the blank count. For example, with 3 blanks, 2
				// filled shows the toast and 3 filled submits.
				if (fillFrg.isDoFillSub() == fillFrg.fill_blanks()) {
					s_qid = mData.getData().getHqid();
					String aws = fillFrg.getYouAwsFill();
					submitAns(aws);
					Log.d("van", "fillFrg--" + aws);
				} else {
					UIUtil.showToastl(mContext, "完型填空空格不能为空！");
				}
			} else {
				alter_rel();
			}
		} else if (type.equals("4")) {// 主观题
			if (askFrg.isDoAskSub() != -1) {// yi 填
				s_qid = mData.getData().getHqid();
				String aws = askFrg.getYouAwsAsk();
				String att = askFrg.getYourAtt();
				Log.d("van", "askFrg----" + aws + "--" + att);
				submitAns(aws, att);
			} else {
				alter_rel();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The handling depends on whether mData carried an answer when loaded. btn_next calls
		// doNext for answered questions and skips unanswered ones. btn_has_done does the reverse
		// for subjective questions.
		switch (v.getId()) {
		case R.id.btn_next:// 下一题
			if (type.equals("4")) {// 主观题
				if (!StringUtil.isBlank(mData.getData().getMy_answer())
						|| !StringUtil.isBlank(mData.getData().getMy_attach())) {
					doNext();
				} else {
					// 转向下一题
					if (!StringUtil.isBlank(mData.getData().getNext_qid())
							&& !mData.getData().getNext_qid().equals("0")) {
						// qid is set before getData_byQid because the request reads the field, and
						// the buttons are reset to the in-progress state while it loads.
						qid = mData.getData().getNext_qid();

						btn_ok.setVisibility(View.GONE);
						btn_next.setVisibility(View.VISIBLE);
						btn_has_done.setVisibility(View.GONE);
						getData_byQid();
					} else {
						Intent intent = new Intent(mContext,
								HomeWorkFinishActivity.class);
						intent.putExtra("max", max);
						intent.putExtra("current", currentPos);
						startActivity(intent);
						// The slide animation applies to the activity just started, and finish
						// removes this screen so Back does not return to it.
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					}

				}
			} else {
				if (!StringUtil.isBlank(mData.getData().getMy_answer())) {
					doNext();
				} else {
					// 转向下一题
					if (!StringUtil.isBlank(mData.getData().getNext_qid())
							&& !mData.getData().getNext_qid().equals("0")) {
						qid = mData.getData().getNext_qid();

						btn_ok.setVisibility(View.GONE);
						btn_next.setVisibility(View.VISIBLE);
						btn_has_done.setVisibility(View.GONE);
						getData_byQid();
					} else {
						Intent intent = new Intent(mContext,
								HomeWorkFinishActivity.class);
						intent.putExtra("max", max);
						intent.putExtra("current", currentPos);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					}

				}
			}

			break;
		case R.id.btn_has_done:// 完成
			// For a subjective question with blank text and attachment, the press goes through
			// doNext; otherwise it advances or finishes.
			if (type.equals("4")) {// 主观题
				if (StringUtil.isBlank(mData.getData().getMy_answer())
						&& StringUtil.isBlank(mData.getData().getMy_attach())) {
					doNext();
				} else {
					if (!StringUtil.isBlank(mData.getData().getNext_qid())
							&& !mData.getData().getNext_qid().equals("0")) {
						qid = mData.getData().getNext_qid();

						btn_ok.setVisibility(View.GONE);
						btn_next.setVisibility(View.VISIBLE);
						btn_has_done.setVisibility(View.GONE);
						getData_byQid();
					} else {// 完成
						Intent intent = new Intent(mContext,
								HomeWorkFinishActivity.class);
						intent.putExtra("max", max);
						intent.putExtra("current", currentPos);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					}
				}
			} else {
				// For other types the logic is the reverse of btn_next: an answered question
				// advances or finishes directly, and an unanswered one goes through doNext.
				if (!StringUtil.isBlank(mData.getData().getMy_answer())) {
					if (!StringUtil.isBlank(mData.getData().getNext_qid())
							&& !mData.getData().getNext_qid().equals("0")) {
						qid = mData.getData().getNext_qid();

						btn_ok.setVisibility(View.GONE);
						btn_next.setVisibility(View.VISIBLE);
						btn_has_done.setVisibility(View.GONE);
						getData_byQid();
					} else {// 完成
						Intent intent = new Intent(mContext,
								HomeWorkFinishActivity.class);
						intent.putExtra("max", max);
						intent.putExtra("current", currentPos);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					}

				} else {
					doNext();
				}
			}
			break;
		case R.id.btn_ok:// 提交
			// Submission is asynchronous; moving on happens only in onSuccess for request 2.
			isdoSub();

			break;

		default:
			break;
		}
	}
}
