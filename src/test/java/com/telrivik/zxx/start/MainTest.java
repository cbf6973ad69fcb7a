/*
 * Checks the main screen's tabs and the two home screens for pupil and teacher. It then covers the
 * work behind the screens: the contacts list with privacy, sign-out, LoginService renewing or
 * rejecting the stored session, the push receiver, and an unknown key ending the session. Several
 * tests change the backend held by AppTestBase first to set up their case. Started activities and
 * services are read from Robolectric's queues, and services are run by the test itself from the
 * recorded intents.
 */
package com.telrivik.zxx.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.telrivik.classmate.R;
import com.telrivik.server.StartApi;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.LoginActivity;
import com.telrivik.zxx.LogoActivity;
import com.telrivik.zxx.receiver.MyReceiver;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.screen.ParentsOneHomeActivity;
import com.telrivik.zxx.screen.TeacherNewHomeActivity;
import com.telrivik.zxx.screen.life.LifeRecipeAct;
import com.telrivik.zxx.screen.life.VacateActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;
import com.telrivik.zxx.screen.study.HomeWorkListActivity;
import com.telrivik.zxx.screen.study.ScheduleFrgAct;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.util.INFO;

/** The main screen's tabs, background re-login, push receipts and the end of a session. */
public class MainTest extends AppTestBase {

	/** Signs in and forgets the screens that log-in started. */
	private void signInOnly(String user, String password) {
		// getNextStartedActivity removes the head of the application's queue, so the empty loop
		// discards every screen that sign-in started and leaves the queue empty for the test.
		signIn(user, password);
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		return app().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0);
	}

	@Test
	public void pupilHomeShowsLatestNoticeUnreadDotAndSchoolTimesAndStudyOpensTimetable() {
		MainActivity main = main(PUPIL, PUPIL_PWD);
		assertEquals("王小明", text(main, R.id.user_name));
		assertEquals("星河小学", text(main, R.id.user_school));
		assertTrue(text(main, R.id.home_txt_notice).startsWith("本周五下午举行家长会"));
		// img_002 is the unread dot, which must be visible for the pupil.
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_002).getVisibility());
		assertEquals("12-13 07:50", text(main, R.id.txt_arrive_time));
		assertEquals("12-13 16:30", text(main, R.id.txt_left_time));

		main.findViewById(R.id.rb_lxx).performClick();
		settle();
		main.findViewById(R.id.home_txt_timetable).performClick();
		assertEquals(ScheduleFrgAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teacherHomeShowsTheTeacherTabsAndOfficeOpensLeave() {
		MainActivity main = main(TEACHER, TEACHER_PWD);
		assertEquals("李老师", text(main, R.id.user_name));
		assertTrue(main.findViewById(R.id.home_txt_baobiao).isShown());
		// For a teacher the second tab carries the office label.
		assertEquals(main.getString(R.string.rb_txt_lbg), text(main, R.id.rb_lxx));
		View dot = main.findViewById(R.id.img_002);
		dot.setVisibility(View.VISIBLE);
		mainScreen.pause().resume();
		waitFor(() -> dot.getVisibility() == View.GONE); // no notice, nothing unread

		main.findViewById(R.id.rb_lxx).performClick();
		settle();
		// The leave entry is looked up inside the second child of the fragment container, the
		// office tab's view.
		View leave = ((ViewGroup) main.findViewById(R.id.fragment_main)).getChildAt(1).findViewById(R.id.home_txt_qingjia);
		assertTrue(leave.isShown());
		leave.performClick();
		assertEquals(VacateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void parentsHomeScreenShowsTheLatestNoticeAndSchoolTimesAndOpensTheMenu() {
		ParentsOneHomeActivity home = home(PUPIL, PUPIL_PWD, ParentsOneHomeActivity.class);
		assertEquals("王小明", text(home, R.id.user_name));
		waitFor(() -> text(home, R.id.home_txt_notice).startsWith("本周五下午举行家长会"));
		assertEquals("12-13 07:50", text(home, R.id.txt_arrive_time));
		home.findViewById(R.id.home_txt_meal).performClick();
		assertEquals(LifeRecipeAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teacherHomeScreenShowsTheTeacherAndOpensHomework() {
		TeacherNewHomeActivity home = home(TEACHER, TEACHER_PWD, TeacherNewHomeActivity.class);
		assertEquals("李老师", text(home, R.id.user_name));
		assertEquals("星河小学", text(home, R.id.user_school));
		home.findViewById(R.id.home_txt_homework).performClick();
		assertEquals(HomeWorkListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactsListClassesGroupsAndUsersWithPrivacy() {
		// User 1, the pupil, is made private before the teacher signs in, so that row must show
		// the privacy tip.
		backend.user(1).addProperty("pri", 1);
		MainActivity main = main(TEACHER, TEACHER_PWD);
		main.findViewById(R.id.rb_contact).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.member_list);
		// The list has two rows before expanding. Clicking the first row opens it to four, with
		// the pupil at position 1 and the teacher at 2.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		settle();
		assertEquals(4, list.getAdapter().getCount());
		View pupil = list.getAdapter().getView(1, null, list);
		View teacher = list.getAdapter().getView(2, null, list);
		assertTrue(((TextView) pupil.findViewById(R.id.member_name)).getText().toString().contains("王小明"));
		assertEquals(View.VISIBLE, pupil.findViewById(R.id.member_private_tip).getVisibility());
		// For a private user the tip is shown and the message button is hidden.
		assertEquals(View.GONE, pupil.findViewById(R.id.message).getVisibility());
		teacher.findViewById(R.id.call).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button dials the teacher's own mobile with ACTION_CALL.
		assertEquals("tel:" + TEACHER, call.getDataString());

		// Clicking the first row again collapses the list back to two rows.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void mineTabSwitchesPrivacyAndLogsOut() {
		MainActivity main = main(PUPIL, PUPIL_PWD);
		main.findViewById(R.id.rb_mine).performClick();
		settle();
		assertEquals(PUPIL, text(main, R.id.moble_get));
		((CheckBox) main.findViewById(R.id.ckb_on_off)).performClick();
		waitFor(() -> backend.user(1).get("pri").getAsInt() == 1);
		waitFor(() -> INFO.user_Private == 1);

		main.findViewById(R.id.set_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton_btn_custom).performClick();
		// Sign-out from the mine tab clears both the key and the stored password, adds user id 1
		// to StartApi.instance.logouts, opens log-in and finishes the main screen.
		waitFor(() -> prefs().getString("User_Key", "x").isEmpty());
		assertEquals("", prefs().getString("Password", "x"));
		assertTrue(StartApi.instance.logouts.contains(new com.google.gson.JsonPrimitive(1)));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void loginServiceRenewsTheKeyAndSendsAWrongPasswordToLogIn() {
		signInOnly(PUPIL, PUPIL_PWD);
		String key = prefs().getString("User_Key", "");
		// The first run signs in again with the stored credentials and must replace the key in
		// both the preferences and INFO.user_Key.
		Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
		waitFor(() -> !prefs().getString("User_Key", "").equals(key));
		assertEquals(INFO.user_Key, prefs().getString("User_Key", ""));

		// Changing the backend password makes the next run fail. It then clears the stored
		// password and opens the log-in screen with action ERROR_PASSWORD.
		backend.userByName(PUPIL).addProperty("password", "changed");
		Robolectric.buildService(LoginService.class).create().startCommand(0, 2);
		waitFor(() -> prefs().getString("Password", "").isEmpty());
		Intent login = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ERROR_PASSWORD", login.getStringExtra("action"));
	}

	@Test
	public void pushIsAcknowledgedOpensTheAppAndAnUnlockRenewsTheSession() throws Exception {
		signIn(PUPIL, PUPIL_PWD);
		// The push carries notification id 5 and, in its extra JSON, user_notice_id 12. The
		// receipt sent back holds user 1 and notice 12, while the preference stores 5, the
		// notification id.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5)
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("user_notice_id", "12").toString());
		new MyReceiver().onReceive(app(), push);
		waitFor(() -> StartApi.instance.receipts.size() == 1);
		JsonObject receipt = StartApi.instance.receipts.get(0).getAsJsonObject();
		assertEquals(1, receipt.get("user_id").getAsInt());
		assertEquals(12, receipt.get("user_notice_id").getAsInt());
		assertEquals(5, prefs().getInt(INFO.SHARED_LAST_USER_NOTICE_ID, 0));

		// Opening a notification starts the log-in screen, and the later unlock broadcast starts
		// LoginService.
		new MyReceiver().onReceive(app(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		settle();
		new MyReceiver().onReceive(app(), new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(LoginService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void anUnknownKeyEndsTheSession() {
		UserSettingActivity hub = hub(TEACHER, TEACHER_PWD);
		// Resetting the backend makes the current key unknown. The home screen then sends the app
		// back to LogoActivity and kills the process, which ShadowProcess records.
		backend.reset();
		TeacherNewHomeActivity home = open(hub, R.id.set_backhome_img, TeacherNewHomeActivity.class);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(LogoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
