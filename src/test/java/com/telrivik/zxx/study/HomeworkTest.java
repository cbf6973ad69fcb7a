/*
 * Drives the homework screens under Robolectric as a signed-in pupil: the dated list, the detail
 * grouped by question type, the one-question-at-a-time answering screen with its marking panels,
 * the voice recorder and the finish summary. Screens are started with intents built from extra
 * pairs. Each step that loads from the backend is followed by waitFor on a view condition before
 * anything is asserted. The answering helpers follow the screen's order: choose or type, click,
 * wait for the marking panel, then go next and wait for the new page. What a screen submitted is
 * checked again through the backend's question and homework detail calls.
 */
package com.telrivik.zxx.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.screen.study.HWQuesAskRecordActivity;
import com.telrivik.zxx.screen.study.HomeWorkDetailActivity;
import com.telrivik.zxx.screen.study.HomeWorkFinishActivity;
import com.telrivik.zxx.screen.study.HomeWorkListActivity;
import com.telrivik.zxx.screen.study.HomeWorkQuesDoneActivity;
import com.telrivik.zxx.util.Constants;

public class HomeworkTest extends StudyTestBase {

	/**
	 * Reads one question as the backend now holds it, the data object of question_detail, so tests
	 * can check my_answer, my_type and my_attach after the screen has submitted.
	 */
	private static JsonObject question(String hqid) throws Exception {
		return api("question/question_detail", "hqid", hqid).getAsJsonObject("data");
	}

	/**
	 * findViewById is not null-checked, so the id must be in the current layout; on a page without
	 * it the call throws NullPointerException.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Clicks each position in the order given, passing the position as the row id and no row view;
	 * with no positions nothing is clicked.
	 */
	private static void choose(Activity a, int... positions) {
		ListView options = (ListView) a.findViewById(R.id.lst_ques_choice);
		for (int p : positions) {
			options.performItemClick(null, p, p);
		}
	}

	/** Submits what is on screen and waits for the marks to be shown. */
	private static void submit(Activity a, int panel) {
		// The panel shows only once the answer is accepted and marked, so if the screen refuses
		// the answer the wait never ends; where a refusal is expected, tests click btn_ok
		// directly.
		click(a, R.id.btn_ok);
		waitFor(() -> a.findViewById(panel).getVisibility() == View.VISIBLE);
	}

	/** Goes on to the next question and waits until its page is shown. */
	private static void next(Activity a, int pageView) {
		click(a, R.id.btn_next);
		// The page view existing is not enough: btn_ok must be visible again, the state of a page
		// still waiting for an answer, since an answered question hides it.
		waitFor(() -> a.findViewById(pageView) != null && a.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
	}

	@Test
	public void homeworkListShowsRowsByDayPagesAndRefreshes() {
		signIn(PUPIL, PUPIL_PWD);
		HomeWorkListActivity a = start(HomeWorkListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lst_hw);
		waitFor(() -> rows(list).getCount() == 10);
		View first = rows(list).getView(0, null, list);
		assertEquals("2026-03-06", text(first, R.id.notice_day));
		assertEquals("第一单元练习 ", text(first, R.id.notice_text));
		assertEquals("语文", text(first, R.id.notice_subject));
		assertEquals("16:20", text(first, R.id.notice_post_time));
		assertEquals(View.GONE, rows(list).getView(1, null, list).findViewById(R.id.notice_img_day).getVisibility());
		assertEquals(View.VISIBLE, rows(list).getView(2, null, list).findViewById(R.id.notice_img_day).getVisibility());

		// Loading more appends one row (10 to 11), and refreshing brings back only the first page
		// (10), so a refresh replaces the rows instead of adding to them.
		a.onLoadMore();
		waitFor(() -> rows(list).getCount() == 11);
		a.onRefresh();
		waitFor(() -> rows(list).getCount() == 10);

		// first was built by getView with no list click involved, yet clicking it starts the
		// detail, so the row view itself carries the click; hid and course come from row 0.
		first.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("hid"));
		assertEquals("语文", detail.getStringExtra("course"));
	}

	@Test
	public void homeworkDetailGroupsQuestionsByTypeWithTheirState() throws Exception {
		signIn(PUPIL, PUPIL_PWD);
		// Answers for 11 and 13 are sent to the backend before the screen opens, so the detail
		// loads them as done; type and attach stay empty for a choice answer.
		api("question/submit_answer", "hqid", "11", "type", "", "attach", "", "answer", "A");
		api("question/submit_answer", "hqid", "13", "type", "", "attach", "", "answer", "B");
		HomeWorkDetailActivity a = start(HomeWorkDetailActivity.class, "hid", "1", "course", "语文");
		ExpandableListView topics = (ExpandableListView) a.findViewById(R.id.exp_topic);
		waitFor(() -> topics.getExpandableListAdapter() != null);
		assertEquals("第一单元练习", text(a.getWindow().getDecorView(), R.id.hw_detail_today_title));
		assertEquals("科目：语文", text(a.getWindow().getDecorView(), R.id.notice_detail_subject));
		assertEquals("李老师", text(a.getWindow().getDecorView(), R.id.hw_detail_teacher_name));
		ExpandableListAdapter adt = topics.getExpandableListAdapter();
		String[] groups = { "选择题", "判断题", "填空题", "问答题" };
		int[] sizes = { 2, 1, 1, 1 };
		int num = 1;
		// num keeps counting across groups, so questions are numbered 1 to 5 in group order, not
		// from 1 within each group.
		for (int g = 0; g < groups.length; g++) {
			assertEquals(groups[g], adt.getGroup(g));
			assertEquals(sizes[g], adt.getChildrenCount(g));
			for (int c = 0; c < sizes[g]; c++) {
				assertEquals(String.valueOf(num++), text(adt.getChildView(g, c, false, null, topics), R.id.txt_top_num));
			}
		}
		// Question 11 was answered A against a right answer of B, so it shows wrong; 13 was
		// answered B and shows right; 12, row 1 of the first group, has no answer and keeps the
		// neutral colour.
		assertEquals(R.drawable.hmlist_wrong, background(adt.getChildView(0, 0, false, null, topics)));
		assertEquals(R.drawable.hmlist_right, background(adt.getChildView(1, 0, false, null, topics)));
		assertEquals(R.color.norw_bg_color, background(adt.getChildView(0, 1, false, null, topics)));

		click(a, R.id.btn_ans);
		assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("hqid"));
	}

	/**
	 * Returns the resource id that the row's marker background was created from, which covers both
	 * the drawable marks and the colour of an unanswered row.
	 */
	private static int background(View row) {
		return shadowOf(row.findViewById(R.id.img_r_r).getBackground()).getCreatedFromResId();
	}

	@Test
	public void answeringEachTypeIsStoredAndShownMarkedWhenOpenedAgain() throws Exception {
		signIn(PUPIL, PUPIL_PWD);
		HomeWorkQuesDoneActivity a = start(HomeWorkQuesDoneActivity.class, "hqid", "11");
		waitFor(() -> a.findViewById(R.id.lst_ques_choice) != null);
		assertEquals("1/5", text(a.getWindow().getDecorView(), R.id.txt_prog));

		click(a, R.id.btn_ok); // nothing chosen: asks first
		assertNotNull(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().dismiss();

		choose(a, 1); // single choice: B
		submit(a, R.id.ll_choice);
		assertEquals("B", text(a.getWindow().getDecorView(), R.id.txt_ques_choice_right_ans));
		next(a, R.id.lst_ques_choice);
		choose(a, 0, 2); // multiple choice: A and C
		submit(a, R.id.ll_choice);
		next(a, R.id.lst_ques_choice);
		choose(a, 0); // true/false: wrong answer A
		submit(a, R.id.ll_choice);
		next(a, R.id.lst_fills);

		ListView blanks = (ListView) a.findViewById(R.id.lst_fills);
		((EditText) rows(blanks).getView(0, null, blanks).findViewById(R.id.edt_fill_ans)).setText("海");
		// Only one of the two blanks is filled, so the screen refuses with a toast and shows no
		// panel; submit() would wait forever here.
		click(a, R.id.btn_ok);
		assertEquals("完型填空空格不能为空！", latestToast());
		((EditText) rows(blanks).getView(1, null, blanks).findViewById(R.id.edt_fill_ans)).setText("一");
		submit(a, R.id.ll_fill);
		next(a, R.id.edt_ques_ask);

		((EditText) a.findViewById(R.id.edt_ques_ask)).setText("我喜欢春天，因为花开了。");
		click(a, R.id.img_pic);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(Menu.FIRST + 1)); // 相册
		pickAndClip(a);
		// The cropped picture must be held by the fragment before submitting, or the written
		// answer would go out without its attachment.
		waitFor(() -> ((com.telrivik.zxx.screen.study.HWQuesAskFrg) a.getFragmentManager()
				.findFragmentById(R.id.contentFrameLayout)).getYourAtt().length() > 0);
		submit(a, R.id.ll_ask);

		// Choice answers are kept as letters, several joined by &: rows 0 and 2 became A&C, and
		// the blanks 海 and 一 became 海&一.
		assertEquals("B", question("11").get("my_answer").getAsString());
		assertEquals("A&C", question("12").get("my_answer").getAsString());
		assertEquals("A", question("13").get("my_answer").getAsString());
		assertEquals("海&一", question("14").get("my_answer").getAsString());
		JsonObject ask = question("15");
		assertEquals("我喜欢春天，因为花开了。", ask.get("my_answer").getAsString());
		assertEquals("1", ask.get("my_type").getAsString());
		// my_attach is a URL; dropping everything up to /files/ leaves the path under which the
		// backend keeps the upload.
		assertNotNull(backend.file(ask.get("my_attach").getAsString().replaceFirst("^.*/files/", "")));

		// An answered question opens already marked, with btn_ok hidden; the detail's marks give
		// the true/false answer 0 (wrong) and the fill-in 1 (right).
		HomeWorkQuesDoneActivity again = start(HomeWorkQuesDoneActivity.class, "hqid", "13");
		waitFor(() -> again.findViewById(R.id.ll_choice) != null && again.findViewById(R.id.ll_choice).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.btn_ok).getVisibility());
		assertEquals("B", text(again.getWindow().getDecorView(), R.id.txt_ques_choice_right_ans));
		assertEquals("A", text(again.getWindow().getDecorView(), R.id.txt_ques_choice_choose_ans));
		assertEquals(0, topicMark("judge"));
		assertEquals(1, topicMark("fill"));
	}

	@Test
	public void turningThePhoneKeepsEachKindOfQuestion() {
		signIn(PUPIL, PUPIL_PWD);
		String[] hqids = { "11", "13", "14", "15" }; // choice, true/false, fill-in, written
		int[] views = { R.id.txt_ques_choice_topic, R.id.lst_ques_choice, R.id.lst_fills, R.id.edt_ques_ask };
		// Each kind's page is waited for, then recreated and asserted with no further wait, so the
		// restored screen must show the view as soon as recreate returns.
		for (int q = 0; q < hqids.length; q++) {
			ActivityController<HomeWorkQuesDoneActivity> c = Robolectric.buildActivity(HomeWorkQuesDoneActivity.class,
					intent(HomeWorkQuesDoneActivity.class, "hqid", hqids[q])).setup();
			int view = views[q];
			waitFor(() -> c.get().findViewById(view) != null);
			c.recreate();
			assertNotNull(c.get().findViewById(view));
		}
	}

	/**
	 * Reads is_right of the first question in one type group of homework 1; a missing or empty
	 * group throws.
	 */
	private static int topicMark(String group) throws Exception {
		return api("homework/homework_detail", "hid", "1").getAsJsonObject("data").getAsJsonObject("questions")
				.getAsJsonArray(group).get(0).getAsJsonObject().get("is_right").getAsInt();
	}

	@Test
	public void voiceAnswerIsRecordedUploadedAndHandedBackToTheWrittenAnswer() throws Exception {
		signIn(PUPIL, PUPIL_PWD);
		HomeWorkQuesDoneActivity a = start(HomeWorkQuesDoneActivity.class, "hqid", "15");
		waitFor(() -> a.findViewById(R.id.img_radio) != null);
		click(a, R.id.img_radio);
		Intent recordIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		HWQuesAskRecordActivity rec = start(HWQuesAskRecordActivity.class, recordIntent);
		click(rec, R.id.btn_start);
		// Three seconds of main-looper time pass between start and stop, so there is a recording
		// to upload.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		click(rec, R.id.btn_stop);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.btn_upload).getVisibility());
		click(rec, R.id.btn_upload);
		waitFor(rec::isFinishing);
		// The recorder finishes with result code 20000 and a key ending in .mp3; the file stays
		// under Constants.FILE_RECORD_PATH and the backend keeps it under the same key with its
		// upload prefix.
		assertEquals(20000, shadowOf(rec).getResultCode());
		Intent result = shadowOf(rec).getResultIntent();
		String key = result.getStringExtra("key");
		assertTrue(key.endsWith(".mp3"));
		assertTrue(new File(Constants.FILE_RECORD_PATH + key).exists());
		assertNotNull(backend.file("qiniu/" + key));
		assertEquals("语音上传成功", latestToast());

		shadowOf(a).receiveResult(recordIntent, 20000, result);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_ques_radio_done).getVisibility());
		submit(a, R.id.ll_ask);
		JsonObject ask = question("15");
		assertEquals("2", ask.get("my_type").getAsString());
		assertEquals(backend.fileUrl("qiniu/" + key), ask.get("my_attach").getAsString());
	}

	@Test
	public void aFailedVoiceUploadReturnsNothing() {
		signIn(PUPIL, PUPIL_PWD);
		HWQuesAskRecordActivity rec = start(HWQuesAskRecordActivity.class);
		click(rec, R.id.btn_start);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		click(rec, R.id.btn_stop);
		for (File f : new File(Constants.FILE_RECORD_PATH).listFiles()) {
			f.delete(); // the recording is gone: the upload fails
		}
		click(rec, R.id.btn_upload);
		// settle, not waitFor, because success shows as finishing and there is nothing positive to
		// wait on: the screen must still be open without the success toast.
		settle();
		assertTrue(!rec.isFinishing());
		assertTrue(!"语音上传成功".equals(latestToast()));
	}

	@Test
	public void finishSummaryAfterTheLastQuestionIsSkipped() {
		signIn(PUPIL, PUPIL_PWD);
		HomeWorkQuesDoneActivity a = start(HomeWorkQuesDoneActivity.class, "hqid", "14");
		waitFor(() -> a.findViewById(R.id.lst_fills) != null);
		click(a, R.id.btn_ok); // nothing written: asks, and the user skips
		// rlyChoseNo in the empty-answer dialog skips the question and moves on without
		// submitting, here from the fill-in (fourth) to the written one (fifth).
		ShadowDialog.getLatestDialog().findViewById(R.id.rlyChoseNo).performClick();
		waitFor(() -> a.findViewById(R.id.edt_ques_ask) != null);
		click(a, R.id.btn_ok);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlyChoseNo).performClick();
		// On the last question btn_next reads 完成 and starts the finish screen instead of another
		// question.
		assertEquals("完成", text(a.getWindow().getDecorView(), R.id.btn_next));
		click(a, R.id.btn_next);
		Intent finish = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeWorkFinishActivity.class.getName(), finish.getComponent().getClassName());

		HomeWorkFinishActivity f = start(HomeWorkFinishActivity.class, finish);
		assertEquals("5/5", text(f.getWindow().getDecorView(), R.id.txt_prog));
		assertEquals("本次作业共计5题", text(f.getWindow().getDecorView(), R.id.txt_total));
		assertEquals("已完成5题", text(f.getWindow().getDecorView(), R.id.txt_you_do));
	}
}
