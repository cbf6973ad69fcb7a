/*
 * Follows three study flows through the screens a user taps: the week timetable with a course file
 * download, the per-subject score list with a photo added to a score, and a class vote with a
 * reply. At each step the intent the previous screen started is captured and the next activity is
 * started with it, so the extras are those the app passes. After each asynchronous load, waitFor
 * on the adapter or a view comes before the assertions. Stored results are read back through the
 * backend's api call or the files it keeps.
 */
package com.telrivik.zxx.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.screen.study.ScheduleDetailAct;
import com.telrivik.zxx.screen.study.ScheduleFrgAct;
import com.telrivik.zxx.screen.study.ScoreExpandableListActivity;
import com.telrivik.zxx.screen.study.VoteDetailAct;
import com.telrivik.zxx.screen.study.VoteMListAct;
import com.telrivik.zxx.util.DateUtil;

public class TimetableScoreVoteTest extends StudyTestBase {

	@Test
	public void timetableShowsTheWeekFromTodayAndOpensACourseFile() throws Exception {
		FragmentActivity parents = parentsPages();
		parents.findViewById(R.id.rl_schedule).performClick(); // the 学习 page; 乐学习's row: MainTest
		Intent opened = shadowOf(parents).getNextStartedActivity();
		assertEquals(ScheduleFrgAct.class.getName(), opened.getComponent().getClassName());

		ScheduleFrgAct week = start(ScheduleFrgAct.class, opened);
		ViewPager pager = (ViewPager) week.findViewById(R.id.vPager);
		// Seven pages, one per weekday, and the pager opens on today's index, so the check holds
		// on whichever day it runs.
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(DateUtil.getCurrentDayOfWeek(), pager.getCurrentItem());
		List<String> days = DateUtil.getWeekOfThisWeek();
		// The first tab shows the day part of Monday's date: the entry's text before the space,
		// then what follows the last dash, so a date ending in -09 gives 09.
		String monday = days.get(0).split(" ")[0];
		assertEquals(monday.substring(monday.lastIndexOf('-') + 1), text(week.getWindow().getDecorView(), R.id.tv_tab_one));

		week.findViewById(R.id.tv_tab_one).performClick();
		// A short idle lets the pager settle on page 0 before its fragment's list is read.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		ListView day = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lst_schedule);
		waitFor(() -> day.getAdapter() != null);
		// Rows are time slots; each holds its own inner list of courses, read through rows() as
		// well.
		View morning = rows(day).getView(0, null, day);
		assertEquals("早上8:00上课", text(morning, R.id.class_time));
		assertEquals("下午14:00上课", text(rows(day).getView(1, null, day), R.id.class_time));
		ListView courses = (ListView) morning.findViewById(R.id.lst_inner_lst_class);
		View course = rows(courses).getView(0, null, courses);
		assertEquals("语文", text(course, R.id.calss_name));
		assertEquals("古诗两首.txt", text(course, R.id.class_attach_name_down));

		course.performClick();
		ScheduleDetailAct detail = start(ScheduleDetailAct.class, shadowOf(week).getNextStartedActivity());
		LinearLayout files = (LinearLayout) detail.findViewById(R.id.ll_cont_attach);
		// Attachments are added to ll_cont_attach as children, one per file, once the detail has
		// loaded.
		waitFor(() -> files.getChildCount() == 1);
		assertEquals("李老师 老师", text(detail.getWindow().getDecorView(), R.id.teacher_name));
		View download = files.getChildAt(0).findViewById(R.id.fujian_down);
		assertEquals("下载", ((android.widget.TextView) download).getText().toString());
		download.performClick();
		// The same button turns from 下载 to 打开 once the file is saved; the saved copy must read the
		// same as the backend's file when both are decoded as UTF-8.
		waitFor(() -> "打开".equals(((android.widget.TextView) download).getText().toString()));
		assertTrue(latestToast().startsWith("下载成功"));
		File saved = new File(Environment.getExternalStorageDirectory() + "/YOUNG_TMP/download/古诗两首.txt");
		assertEquals(new String(backend.file("study/poems.txt"), "UTF-8"), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// A second click, now 打开, opens the saved file with ACTION_VIEW through a content URI
		// rather than a file URI.
		download.performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getData().getPath().endsWith("古诗两首.txt"));
		assertEquals("content", open.getScheme());
	}

	@Test
	public void scoresBySubjectAndTheFamilyAddsAPhoto() throws Exception {
		MainActivity main = main(PUPIL, PUPIL_PWD);
		main.findViewById(R.id.rb_lxx).performClick();
		settle();
		main.findViewById(R.id.home_txt_score).performClick();
		ScoreExpandableListActivity mine = start(ScoreExpandableListActivity.class, shadowOf(main).getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.expandableListView);
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adt = list.getExpandableListAdapter();
		assertEquals(2, adt.getGroupCount());
		assertEquals("语文", text(adt.getGroupView(0, true, null, list), R.id.txt_group_subject));
		assertEquals("数学", text(adt.getGroupView(1, true, null, list), R.id.txt_group_subject));
		View first = adt.getChildView(0, 0, false, null, list);
		assertEquals("第一单元测验", text(first, R.id.txt_child_title));
		assertEquals("95", text(first, R.id.txt_child_score));
		assertEquals("100", text(adt.getChildView(1, 0, false, null, list), R.id.txt_child_score));

		// first is passed as the clicked view, so the screen's handlers act on that same object,
		// which is why the photo's visibility can be awaited on first.
		list.performItemClick(first, 1, 0);
		first.findViewById(R.id.img_child_score_camera).performClick();
		// Menu item 2 is the album entry, which starts the gallery pick that pickAndClip answers.
		mine.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(2)); // 相册
		pickAndClip(mine);
		waitFor(() -> first.findViewById(R.id.img_child_score).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, first.findViewById(R.id.img_child_score_camera).getVisibility());
		// The first score of the first subject now carries an img URL whose path after /files/
		// names a file the backend keeps.
		JsonObject score = api("score/score_list").getAsJsonArray("data").get(0).getAsJsonObject()
				.getAsJsonArray("list").get(0).getAsJsonObject();
		assertNotNull(backend.file(score.get("img").getAsString().replaceFirst("^.*/files/", "")));
	}

	@Test
	public void voteListDetailVoteAndReply() throws Exception {
		FragmentActivity parents = parentsPages();
		parents.findViewById(R.id.rl_vote).performClick();
		VoteMListAct votes = start(VoteMListAct.class, shadowOf(parents).getNextStartedActivity());
		ListView list = (ListView) votes.findViewById(R.id.lst_vote);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);
		View first = rows(list).getView(0, null, list);
		assertEquals("评选班级小明星", text(first, R.id.vote_text));
		assertEquals(View.VISIBLE, first.findViewById(R.id.image_no).getVisibility());
		first.performClick();
		Intent open = shadowOf(votes).getNextStartedActivity();
		// The row starts the detail with vote_id 301; the same intent opens it a second time
		// further on.
		assertEquals("301", open.getStringExtra("vote_id"));

		VoteDetailAct a = start(VoteDetailAct.class, open);
		GridView pictures = (GridView) a.findViewById(R.id.gridView_img);
		waitFor(() -> pictures.getAdapter() != null);
		assertEquals(2, pictures.getAdapter().getCount());
		assertEquals("赶快给他投一票吧！（每人限投一票）", text(a.getWindow().getDecorView(), R.id.vote_tip));
		// An empty reason is refused with a toast before anything is sent.
		a.findViewById(R.id.vote_reply_btn).performClick();
		assertEquals("理由不能为空", latestToast());
		((EditText) a.findViewById(R.id.vote_reply_add_text)).setText("她乐于助人");
		a.findViewById(R.id.vote_reply_btn).performClick();
		waitFor(() -> "评论成功".equals(latestToast()));

		a.findViewById(R.id.btn_publish).performClick();
		// Publishing with no candidate is refused; a freshly built row 1 then selects a candidate,
		// so the row view itself carries the click.
		assertEquals("请选择一个", latestToast());
		ListView candidates = (ListView) a.findViewById(R.id.vote_lst_candidate);
		rows(candidates).getView(1, null, candidates).performClick();
		a.findViewById(R.id.btn_publish).performClick();
		// Once the vote is accepted, vote_tip_realy names the chosen candidate and vote_tip gives
		// the new count of voted and not yet voted.
		waitFor(() -> a.findViewById(R.id.vote_tip_realy).getVisibility() == View.VISIBLE);
		assertEquals("投票成功", latestToast());
		assertEquals("您已为[刘小华]投过票了", text(a.getWindow().getDecorView(), R.id.vote_tip_realy));
		assertEquals("已有1人投票，尚有1人未投票", text(a.getWindow().getDecorView(), R.id.vote_tip));

		// A fresh detail from the same intent loads the reply just posted as its first row,
		// prefixed with the replier's name.
		VoteDetailAct again = start(VoteDetailAct.class, open);
		ListView replies = (ListView) again.findViewById(R.id.vote_lst_reply);
		waitFor(() -> replies.getAdapter() != null);
		View reply = rows(replies).getView(0, null, replies);
		assertEquals("王小明：", text(reply, R.id.vote_reply_name));
		assertEquals("她乐于助人", text(reply, R.id.vote_reply_content));
	}
}
