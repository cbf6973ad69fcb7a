/*
 * Exercises the communication screens (notices, news, attendance, notice replies, the network
 * drive and contacts) by building activities with Robolectric, clicking their views and checking
 * the lists against the backend's seeded data. The tests change that data directly through
 * CommApi.instance, for example by marking a notice deleted or adding an article, and then trigger
 * a reload to see the change. Results between screens are carried by hand: an intent started by
 * one screen is taken from its shadow and used to build the next, and that screen's result intent
 * is delivered back with receiveResult. Most list helpers skip a header at position 0, and pull
 * imitates a drag to start a refresh.
 */
package com.telrivik.zxx.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import androidx.test.platform.app.InstrumentationRegistry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.android.oss.model.OSSObjectSummary;
import com.google.gson.JsonObject;
import com.telrivik.classmate.R;
import com.telrivik.server.CommApi;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.PicTouchActivity;
import com.telrivik.zxx.model.Artical_Reply;
import com.telrivik.zxx.model.KaoQin;
import com.telrivik.zxx.model.News;
import com.telrivik.zxx.model.Notice;
import com.telrivik.zxx.model.NoticeReply;
import com.telrivik.zxx.screen.TeacherNewHomeActivity;
import com.telrivik.zxx.screen.communication.KaoqinActivity;
import com.telrivik.zxx.screen.communication.MemberActivity;
import com.telrivik.zxx.screen.communication.NewActivity;
import com.telrivik.zxx.screen.communication.NewDetailActivity;
import com.telrivik.zxx.screen.communication.NoticeDetailActivity;
import com.telrivik.zxx.screen.communication.NoticeListActivity;
import com.telrivik.zxx.screen.communication.NoticeNewActivity;
import com.telrivik.zxx.screen.communication.NoticeReplyListActivity;
import com.telrivik.zxx.screen.communication.SkyDriverActivity;
import com.telrivik.zxx.screen.communication.Sky_driver_ListActivity;
import com.telrivik.zxx.util.INFO;

import cn.jpush.android.api.JPushInterface;

/** Notices, news, attendance and the network drive, reached as the home page reaches them. */
public class CommTest extends AppTestBase {
	/**
	 * The text of notice 12, the newest in the pupil's seeded list and the one with the timetable
	 * attachment.
	 */
	private static final String NEWEST = "本周五下午举行家长会，请准时参加，附件为作息时间表。";

	/**
	 * A phone with a touch screen (lists keep no selection that would push their pull-to-refresh
	 * header out) and a storage card (pictures and downloads go there).
	 */
	@Before
	public void phone() {
		// Touch mode is set on the instrumentation before each test, so it applies to every screen
		// the test opens.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// Mounts external storage, because photos, crops and downloads are written under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void noticeList_cacheThenServer_refresh_more_readFlags() {
		signIn(PUPIL, PUPIL_PWD);
		ActivityController<NoticeListActivity> first = openNotices();
		ListView list = (ListView) first.get().findViewById(R.id.notice_list);
		waitFor(() -> rows(list) == 10);
		assertEquals(NEWEST, notice(list, 0).text);
		first.pause().stop().destroy();

		// The second visit shows the cached rows at once, then the server's (one was deleted meanwhile).
		CommApi.instance.userNotices.get(12).getAsJsonObject().addProperty("deleted", true);
		// Declared outside the block so the assertions after it still reach the screen.
		ActivityController<NoticeListActivity> again;
		// The open and the first checks run while this thread holds the backend object's lock. The
		// assertions inside expect the ten cached rows, headed by NEWEST, to be on screen at once.
		synchronized (backend) {
			again = openNotices();
			ListView cached = (ListView) again.get().findViewById(R.id.notice_list);
			assertEquals(10, rows(cached));
			assertEquals(NEWEST, notice(cached, 0).text);
		}
		ListView shown = (ListView) again.get().findViewById(R.id.notice_list);
		// Notice 12 is now deleted on the server, so the server's list starts at 11. Seeing id 11
		// first shows that the server's answer replaced the cache.
		waitFor(() -> notice(shown, 0).id == 11);

		// Unread rows (ids 11..7) show their text and reply count dark, read ones grey and teal.
		assertEquals(0, notice(shown, 0).is_read);
		// The tenth row of the first page is one the pupil has already read, while the newest is
		// unread, so their reply counts must show in different colours.
		assertEquals(1, notice(shown, 9).is_read);
		assertNotEquals(replyColour(shown, 0), replyColour(shown, 9));

		footer(shown).findViewById(R.id.loadMoreButton).performClick();
		// Lets the load-more request, which the screen posts with a delay, run on the main looper.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		waitFor(() -> rows(shown) == 11);
		// The eleventh row is notice 1, the oldest. With nothing left to load, the footer
		// disappears.
		assertEquals(1, notice(shown, 10).id);
		assertNull(footer(shown));

		CommApi.instance.userNotices.get(12).getAsJsonObject().addProperty("deleted", false);
		// Restoring notice 12 and pulling again must bring the list back to a single first page of
		// ten rows, with 12 on top.
		pull(shown);
		waitFor(() -> rows(shown) == 10 && notice(shown, 0).id == 12);
	}

	@Test
	public void noticeList_pushReceived_reloads() {
		signIn(PUPIL, PUPIL_PWD);
		ActivityController<NoticeListActivity> screen = openNotices();
		ListView list = (ListView) screen.get().findViewById(R.id.notice_list);
		waitFor(() -> rows(list) == 10 && notice(list, 0).id == 12);
		CommApi.instance.userNotices.get(12).getAsJsonObject().addProperty("deleted", true);
		// JPush's broadcasts carry the app id as category; Robolectric's sendBroadcast would ignore it.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.telrivik.classmate");
		// Robolectric's sendBroadcast would skip receivers whose filter needs the category, so
		// every matching receiver is called directly with the push intent.
		for (BroadcastReceiver receiver : receivers(push)) {
			receiver.onReceive(app(), push);
		}
		waitFor(() -> notice(list, 0).id == 11);

		// The closed screen no longer listens.
		screen.pause().stop().destroy();
		// Once destroyed, the screen has no receiver left that matches the push intent.
		assertTrue(receivers(push).isEmpty());
	}

	private static List<BroadcastReceiver> receivers(Intent push) {
		List<BroadcastReceiver> found = new ArrayList<BroadcastReceiver>();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// IntentFilter.match returns a negative code when there is no match. With no resolver
			// and resolve set to false, only the intent's action, categories and set type are
			// compared.
			if (receiver.intentFilter.match(null, push, false, "push") >= 0) {
				found.add(receiver.broadcastReceiver);
			}
		}
		return found;
	}

	@Test
	public void noticeDetail_picturesAttachmentRepliesAndReply() throws Exception {
		signIn(PUPIL, PUPIL_PWD);
		ActivityController<NoticeListActivity> listScreen = openNotices();
		ListView list = (ListView) listScreen.get().findViewById(R.id.notice_list);
		waitFor(() -> rows(list) == 10);
		// Position 1 is the first notice, because position 0 is the list's header.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(listScreen.get()).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Pauses the list screen as it would be while the detail screen covers it, and the test
		// resumes it later.
		listScreen.pause();

		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.notice_detail_1);
		ListView replies = (ListView) detail.findViewById(R.id.notice_reply_list);
		// Waits for the notice's two pictures and three reply entries to be shown.
		waitFor(() -> pictures.getChildCount() == 2 && replies.getAdapter().getCount() == 3);
		assertEquals(NEWEST, ((TextView) detail.findViewById(R.id.notice_detail_text)).getText().toString());
		((LinearLayout) pictures.getChildAt(0)).getChildAt(0).performClick();
		Intent pic = shadowOf(detail).getNextStartedActivity();
		assertEquals(PicTouchActivity.class.getName(), pic.getComponent().getClassName());
		assertTrue(pic.getStringExtra("url").endsWith("notice1.png"));
		// Sets up the picture viewer with that intent, to check it opens with the URL it was
		// given.
		Robolectric.buildActivity(PicTouchActivity.class, pic).setup();

		// The attachment is downloaded under its own name.
		File attach = new File(Environment.getExternalStorageDirectory(), "YOUNG_TMP/download/作息时间表.txt");
		// The old copy is deleted so that the file's existence afterwards can only come from this
		// download.
		attach.delete();
		detail.findViewById(R.id.attach_op).performClick();
		waitFor(() -> attach.exists());
		assertTrue(new String(Files.readAllBytes(attach.toPath()), "UTF-8").contains("放学"));
		// When the download is complete, the attachment button changes its label. The next tap
		// then opens the file instead of downloading it.
		waitFor(() -> "打开".equals(((TextView) detail.findViewById(R.id.attach_op)).getText().toString()));
		detail.findViewById(R.id.attach_op).performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		// The file is offered through a content URI that maps the storage card under the card
		// path. Uri.decode makes the encoded file name comparable with plain text.
		assertEquals("content://com.telrivik.classmate.files/card/YOUNG_TMP/download/作息时间表.txt", Uri.decode(view.getDataString()));
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// Replies, newest first; the pupil's reply carries a picture.
		NoticeReply withPicture = (NoticeReply) replies.getAdapter().getItem(2);
		// Index 2 holds the pupil's earlier reply, which has one picture in its strip.
		assertEquals("收到，准时参加。", withPicture.text);
		View row = replies.getAdapter().getView(2, null, replies);
		LinearLayout strip = (LinearLayout) row.findViewById(R.id.notice_reply_img_1);
		waitFor(() -> strip.getChildCount() == 1);

		((EditText) detail.findViewById(R.id.notice_reply_add_text)).setText("好的");
		detail.findViewById(R.id.notice_detail_reply_add).performClick();
		waitFor(() -> replies.getAdapter().getCount() == 4);
		// The new reply is listed at index 1, above the older replies.
		assertEquals("好的", ((NoticeReply) replies.getAdapter().getItem(1)).text);
		assertEquals("回复成功", latestToast());

		// Back on the list the row counts the reply, and the server marked the notice read.
		listScreen.resume();
		// On resume, the list screen shows the reply count the detail screen reached. The pull
		// after this checks that the server agrees and has marked the notice read.
		assertEquals(3, notice(list, 0).replys);
		pull(list);
		waitFor(() -> notice(list, 0).is_read == 1 && notice(list, 0).replys == 3);

		// From the home page only the ids are known; the screen fetches the rest.
		Notice home = new Notice();
		// From the home page, only the ids and the role are known. The detail screen has to fetch
		// the text and the sender.
		home.id = 11;
		home.role = "Student";
		home.user_notice_id = 12;
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", home);
		bundle.putString("nOrw", "n");
		NoticeDetailActivity fromHome = Robolectric.buildActivity(NoticeDetailActivity.class,
				new Intent(app(), NoticeDetailActivity.class).putExtras(bundle)).setup().get();
		TextView text = (TextView) fromHome.findViewById(R.id.notice_detail_text);
		waitFor(() -> text.getText().toString().startsWith("第11号通知"));
		assertEquals("李老师", ((TextView) fromHome.findViewById(R.id.notice_detail_source)).getText().toString());
	}

	@Test
	public void noticeList_longPress_replyDeleteCopy() {
		signIn(PUPIL, PUPIL_PWD);
		NoticeListActivity screen = openNotices().get();
		ListView list = (ListView) screen.findViewById(R.id.notice_list);
		waitFor(() -> rows(list) == 10);

		// menuItem(id, position): here id 1 at list position 2, the second notice after the
		// header, opens the reply dialog for that notice.
		screen.onContextItemSelected(menuItem(1, 2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("收到");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the second notice, id 11, gains the reply, which confirms that the position skips
		// the header.
		waitFor(() -> notice(list, 1).replys == 1);
		assertEquals("回复成功", latestToast());

		// Id 2 at position 1 copies the first notice, prefixed with its sender, to the clipboard.
		screen.onContextItemSelected(menuItem(2, 1));
		ClipboardManager clip = (ClipboardManager) screen.getApplicationContext().getSystemService(Activity.CLIPBOARD_SERVICE);
		assertEquals("@李老师:" + NEWEST, clip.getText().toString());

		// Id 0 at position 1 deletes the first notice, id 12, which leaves 11 on top.
		screen.onContextItemSelected(menuItem(0, 1));
		waitFor(() -> notice(list, 0).id == 11);
		assertEquals("已删除", latestToast());
		pull(list);
		settle();
		// After a refresh from the server, notice 12 is still gone and notice 11 keeps the reply
		// added above, so both changes reached the backend.
		waitFor(() -> rows(list) == 10 && notice(list, 0).id == 11 && notice(list, 0).replys == 1);
	}

	@Test
	public void newNotice_recipientsPictureAndPost() throws Exception {
		signIn(TEACHER, TEACHER_PWD);
		ActivityController<NoticeListActivity> listScreen = openNotices();
		ListView list = (ListView) listScreen.get().findViewById(R.id.notice_list);
		settle();
		View compose = listScreen.get().findViewById(R.id.tab_head_right);
		// The compose button in the header is shown to the teacher.
		assertTrue(compose.isShown());
		compose.performClick();
		Intent toNew = shadowOf(listScreen.get()).getNextStartedActivity();
		NoticeNewActivity compose2 = Robolectric.buildActivity(NoticeNewActivity.class, toNew).setup().get();

		// Posting with no recipient chosen shows a toast and posts nothing.
		compose2.findViewById(R.id.header_right).performClick();
		assertEquals("请选择接收人", latestToast());

		// Recipients: the class, ticked in the contacts' select mode.
		compose2.findViewById(R.id.notice_new_to_select).performClick();
		Intent toMembers = shadowOf(compose2).getNextStartedActivity();
		MemberActivity members = Robolectric.buildActivity(MemberActivity.class, toMembers).setup().get();
		ListView memberList = (ListView) members.findViewById(R.id.member_list);
		// The class is the first row in the contacts list, and its check box selects it as the
		// recipient.
		waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() >= 1);
		View classRow = memberList.getAdapter().getView(0, null, memberList);
		classRow.findViewById(R.id.member_check).performClick();
		members.findViewById(R.id.header_right).performClick();
		// The members screen's result, which holds the ticked class, is delivered back to the
		// compose screen.
		shadowOf(compose2).receiveResult(toMembers, Activity.RESULT_OK, shadowOf(members).getResultIntent());
		assertEquals("一年级一班", ((TextView) compose2.findViewById(R.id.notice_new_to_show)).getText().toString().trim());

		compose2.findViewById(R.id.header_right).performClick();
		// With a recipient chosen but no text, the next check is on the content.
		assertEquals("通知内容不能为空", latestToast());

		// A photo: the camera writes pic_tmp, ClipActivity crops it, the crop is uploaded.
		compose2.findViewById(R.id.notice_new_img_capture).performClick();
		Intent camera = shadowOf(compose2).getNextStartedActivity();
		// The photo result carries no data, so the screen reads the picture from this fixed file.
		// The picture is copied there before the result is delivered.
		File photo = new File(Environment.getExternalStorageDirectory(), "YOUNG_TMP/pic_tmp");
		Files.copy(new File("stubs/server/files/comm/news1.png").toPath(), photo.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(compose2).receiveResult(camera, Activity.RESULT_OK, null);
		Intent toClip = shadowOf(compose2).getNextStartedActivity();
		// The crop screen is started on the file's URI.
		assertEquals(Uri.fromFile(photo), toClip.getData());
		ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, toClip).setup().get();
		clip.findViewById(R.id.ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		shadowOf(compose2).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		assertEquals(1, ((LinearLayout) compose2.findViewById(R.id.notice_new_img)).getChildCount());
		settle();

		// A picture picked from the gallery, turned a quarter in ClipActivity.
		compose2.findViewById(R.id.notice_new_img_content).performClick();
		Intent gallery = shadowOf(compose2).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Robolectric's content resolver returns this picture's bytes for the gallery URI that is
		// delivered next.
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, () -> {
			try {
				return new java.io.FileInputStream("stubs/server/files/comm/notice1.png");
			} catch (java.io.IOException e) {
				// The supplier cannot throw a checked exception, so a missing file fails the test
				// this way.
				throw new AssertionError(e);
			}
		});
		shadowOf(compose2).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		toClip = shadowOf(compose2).getNextStartedActivity();
		clip = Robolectric.buildActivity(ClipActivity.class, toClip).setup().get();
		// One tap on rotate before confirming, so the crop is saved turned.
		clip.findViewById(R.id.rotate_btn).performClick();
		clip.findViewById(R.id.ok_btn).performClick();
		shadowOf(compose2).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		// One thumbnail per attached picture: the camera photo and the gallery picture.
		assertEquals(2, ((LinearLayout) compose2.findViewById(R.id.notice_new_img)).getChildCount());
		settle();

		((EditText) compose2.findViewById(R.id.notice_new_text)).setText("明天 8:00 春游，请带午餐");
		compose2.findViewById(R.id.header_right).performClick();
		// The screen finishes only after the post has gone through, and its result intent carries
		// the new notice.
		waitFor(() -> compose2.isFinishing());
		Intent result = shadowOf(compose2).getResultIntent();
		// The list screen adds the posted notice at the top from that result, with both pictures.
		shadowOf(listScreen.get()).receiveResult(toNew, Activity.RESULT_OK, result);
		assertEquals("明天 8:00 春游，请带午餐", notice(list, 0).text);
		assertEquals(2, notice(list, 0).imgs.size());

		// It reaches the class's pupil (user 1), unread.
		boolean reached = false;
		for (com.google.gson.JsonElement e : CommApi.instance.userNotices) {
			JsonObject copy = e.getAsJsonObject();
			// Accumulates over every copy: it becomes true if any copy is for the new notice,
			// belongs to user 1 and is unread.
			reached |= copy.get("notice_id").getAsInt() == notice(list, 0).id && copy.get("user_id").getAsInt() == 1
					&& copy.get("is_read").getAsInt() == 0;
		}
		assertTrue(reached);
		// The notice's picture URL points at INFO.url_Host.
		assertTrue(notice(list, 0).img.startsWith(INFO.url_Host));
	}

	@Test
	public void news_listMoreDetailPictureRepliesAndAnswer() {
		signIn(PUPIL, PUPIL_PWD);
		ActivityController<NewActivity> newsScreen = Robolectric.buildActivity(NewActivity.class).setup();
		NewActivity screen = newsScreen.get();
		ListView list = (ListView) screen.findViewById(R.id.new_list);
		// Item 0 is the newest article, and eleven entries are on screen before more are loaded.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("校园新闻12", ((News) list.getAdapter().getItem(0)).title);
		// Tapping the footer's button loads the next page, after which the oldest article, 校园新闻1,
		// sits at position 11.
		footer(list).findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("校园新闻1", ((News) list.getAdapter().getItem(11)).title);

		// Position 0 opens the newest article.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class, intent).setup();
		NewDetailActivity detail = controller.get();
		ListView replies = (ListView) detail.findViewById(R.id.new_repleys);
		// The detail screen loads its replies after a delay, so the main looper is moved 600 ms
		// ahead first.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		waitFor(() -> replies.getAdapter().getCount() == 4);
		assertEquals("第12条校园新闻的内容。", ((TextView) detail.findViewById(R.id.new_text_detal)).getText().toString());
		assertEquals("照片已上传。", reply(replies, 0).text);
		// The reply helper skips the header at position 0. The third reply is an answer inside a
		// thread, at level 2.
		assertEquals(2, reply(replies, 2).level);

		detail.findViewById(R.id.new_iamge_detal).performClick();
		Intent pic = shadowOf(detail).getNextStartedActivity();
		assertTrue(pic.getStringExtra("url").endsWith("news1.png"));

		// An answer to the newest reply, which has none yet, joins that reply's thread.
		replies.performItemClick(null, 1, 1);
		assertEquals("回复李老师:", ((TextView) detail.findViewById(R.id.reply_name)).getText().toString());
		((EditText) detail.findViewById(R.id.new_reply_add_text)).setText("辛苦了");
		detail.findViewById(R.id.new_detail_reply_add).performClick();
		waitFor(() -> replies.getAdapter().getCount() == 5);
		assertEquals("辛苦了", reply(replies, 1).text);
		assertEquals(2, reply(replies, 1).level);
		// The answer becomes level 2 under reply 3 and is listed right below the newest thread.
		assertEquals(3, reply(replies, 1).reply_id);
		assertEquals("回复成功", latestToast());

		// Back from the picture, the screen asks for newer threads only: nothing is listed twice.
		controller.pause().resume();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		settle();
		assertEquals(5, replies.getAdapter().getCount());

		// Back on the list, a newer article joins the top and the older ones stay.
		JsonObject newer = CommApi.instance.articles.get(11).getAsJsonObject().deepCopy();
		// A copy of an existing article with a new id and title stands in as a newer one.
		newer.addProperty("id", 100);
		newer.addProperty("title", "校园新闻13");
		CommApi.instance.articles.add(newer);
		// On resume, the list asks for newer articles and puts them on top, which leaves thirteen
		// entries with the oldest still last.
		newsScreen.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("校园新闻13", ((News) list.getAdapter().getItem(0)).title);
		assertEquals("校园新闻1", ((News) list.getAdapter().getItem(12)).title);
	}

	@Test
	public void attendance_recordsRefreshMore() {
		signIn(PUPIL, PUPIL_PWD);
		KaoqinActivity screen = Robolectric.buildActivity(KaoqinActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.kaoqin_list);
		waitFor(() -> rows(list) == 10);
		// Position 0 is the header, so item 1 is the newest record.
		KaoQin newest = (KaoQin) list.getAdapter().getItem(1);
		assertEquals(12, newest.id);
		assertEquals("王小明", newest.source);
		assertEquals("签到", newest.status_name);

		// Here the footer view itself is tapped to load the next page, which raises the rows to
		// twelve, the last one being id 1.
		footer(list).performClick();
		waitFor(() -> rows(list) == 12);
		assertEquals(1, ((KaoQin) list.getAdapter().getItem(12)).id);

		// A copy of the first check with id 20 and a later post_time becomes the newest record.
		// The pull refresh must then show it first.
		JsonObject check = CommApi.instance.checks.get(0).getAsJsonObject().deepCopy();
		check.addProperty("id", 20);
		check.addProperty("post_time", "2026-12-14 07:40:00");
		CommApi.instance.checks.add(check);
		pull(list);
		waitFor(() -> rows(list) == 13);
		assertEquals(20, ((KaoQin) list.getAdapter().getItem(1)).id);
	}

	@Test
	public void noticeReplies_listMoreAndReply() {
		signIn(PUPIL, PUPIL_PWD);
		// Adds ten replies with ids 3 to 12 and texts 回复3 to 回复12. Together with the seeded ones,
		// they fill more than one page.
		for (int i = 3; i <= 12; i++) {
			JsonObject reply = CommApi.instance.noticeReplies.get(1).getAsJsonObject().deepCopy();
			reply.addProperty("id", i);
			reply.addProperty("text", "回复" + i);
			CommApi.instance.noticeReplies.add(reply);
		}
		NoticeReplyListActivity screen = Robolectric.buildActivity(NoticeReplyListActivity.class,
				new Intent(app(), NoticeReplyListActivity.class).putExtra("notice_id", "12")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.notice_reply_list);
		// Eleven entries on the first page, the newest being 回复12.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("回复12", ((NoticeReply) list.getAdapter().getItem(0)).text);
		Button more = (Button) footer(list).findViewById(R.id.loadMoreButton);
		more.performClick();
		// The button is disabled at once, so a second tap cannot request the same page again while
		// the first request is pending.
		assertFalse(more.isEnabled()); // a second tap before the page comes sends nothing
		// Lets the delayed page request run.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		waitFor(() -> list.getAdapter().getCount() == 13);
		// The second page brings the seeded pupil reply to position 11.
		assertEquals("收到，准时参加。", ((NoticeReply) list.getAdapter().getItem(11)).text);

		screen.findViewById(R.id.header_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("谢谢老师");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The new reply goes to the top, and the count rises by one.
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("谢谢老师", ((NoticeReply) list.getAdapter().getItem(0)).text);
	}

	@Test
	public void networkDrive_classFolderAndDownload() throws Exception {
		Sky_driver_ListActivity classes = open(home(TEACHER, TEACHER_PWD, TeacherNewHomeActivity.class),
				R.id.home_txt_network, Sky_driver_ListActivity.class);
		ListView classList = (ListView) classes.findViewById(R.id.sky_list);
		// The teacher's department (一年级组) holds both classes, shown in reverse: 二班, then 一班.
		waitFor(() -> classList.getAdapter().getCount() == 2);
		// The two classes are listed in reverse order, so position 1 is class 1.
		classList.performItemClick(null, 1, 1);
		Intent intent = shadowOf(classes).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("classId", 0));

		SkyDriverActivity drive = Robolectric.buildActivity(SkyDriverActivity.class, intent).setup().get();
		ListView objects = (ListView) drive.findViewById(R.id.object_list);
		waitFor(() -> objects.getAdapter() != null && objects.getAdapter().getCount() >= 2);
		View file = objects.getAdapter().getView(0, null, objects);
		// The first object in the class folder is the contacts text file, and its download button
		// saves it under the download folder.
		assertEquals("班级通讯录.txt", ((TextView) file.findViewById(R.id.object_name)).getText().toString());

		File target = new File(Environment.getExternalStorageDirectory(), "YOUNG_TMP/download/班级通讯录.txt");
		// The old copy is deleted so that its presence afterwards comes only from this download.
		target.delete();
		file.findViewById(R.id.download_object).performClick();
		waitFor(() -> target.exists() && target.length() > 0);
		assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains("李老师"));

		// A second visit: into the folder, and the download shows in this screen's own dialog.
		drive.finish();
		SkyDriverActivity again = Robolectric.buildActivity(SkyDriverActivity.class, intent).setup().get();
		ListView inFolder = (ListView) again.findViewById(R.id.object_list);
		waitFor(() -> inFolder.getAdapter() != null && inFolder.getAdapter().getCount() >= 2);
		// Position 1 is a folder. The row's view is passed in with the click, and the list is then
		// replaced by the folder's contents.
		inFolder.performItemClick(inFolder.getAdapter().getView(1, null, inFolder), 1, 1);
		waitFor(() -> inFolder.getAdapter().getCount() >= 1 && inFolder.getAdapter().getItem(0) != null
				&& ((OSSObjectSummary) inFolder.getAdapter().getItem(0)).getKey().equals("U_1/D_1/C_1/课件/第一课.txt"));
		inFolder.getAdapter().getView(0, null, inFolder).findViewById(R.id.download_object).performClick();
		// Downloading from this screen shows a progress dialog that names the file.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("第一课.txt", ((TextView) dialog.findViewById(R.id.download_name)).getText().toString());
		// A second download in the same screen shows that dialog again.
		dialog.dismiss();
		inFolder.getAdapter().getView(0, null, inFolder).findViewById(R.id.download_object).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Tapped before any byte has come, the dialog's button cancels; no half-loaded file is opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.download_cancel).performClick();
		// The cancel tap dismisses the dialog, and no activity is started to open the partial
		// file.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void contacts_classMembersWithCallAndMessage() {
		signIn(PUPIL, PUPIL_PWD);
		MemberActivity screen = Robolectric.buildActivity(MemberActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.member_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
		// Row 0 is the class. Tapping it lists the class's members below it.
		list.performItemClick(null, 0, 0);
		waitFor(() -> list.getAdapter().getCount() >= 3);
		View pupil = null;
		// Scans the rows after the class for the pupil by name. The last row with that name is
		// kept.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.member_name)).getText().toString().trim().equals("王小明")) {
				pupil = row;
			}
		}
		assertNotNull(pupil);
		assertEquals(View.VISIBLE, pupil.findViewById(R.id.call).getVisibility());
		pupil.findViewById(R.id.message).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		// The message button starts an SMS intent to the pupil's number.
		assertEquals("smsto:13800000001", sms.getDataString());
	}

	@Test
	public void notice_ofAnotherFamily_isRefused() {
		// A pupil of the other class was not sent notice 12: its detail is refused, a reply too.
		signIn("13800000003", "123456");
		// Only the notice id is given, so the screen has to ask the server, and the server refuses
		// a user the notice was not sent to.
		Notice other = new Notice();
		other.id = 12;
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", other);
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
				new Intent(app(), NoticeDetailActivity.class).putExtras(bundle)).setup().get();
		waitFor(() -> "通知不存在".equals(latestToast()));
		assertEquals("", ((TextView) detail.findViewById(R.id.notice_detail_text)).getText().toString());
		detail.findViewById(R.id.notice_detail_reply_add).performClick();
		// Since nothing was loaded and no text was entered, the reply button answers with the
		// empty-input toast.
		assertEquals("请输入内容", latestToast());
	}

	/** The teacher sees the class's records with the day's head count, not the other class's. */
	@Test
	public void attendance_teacherSeesTheClassWithHeadCount() {
		signIn(TEACHER, TEACHER_PWD);
		KaoqinActivity screen = Robolectric.buildActivity(KaoqinActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.kaoqin_list);
		waitFor(() -> rows(list) == 10);
		KaoQin newest = (KaoQin) list.getAdapter().getItem(1);
		assertEquals(12, newest.id);
		// The newest record holds the day's count and the class total, which the row shows
		// together in its end-time text.
		assertEquals(1, newest.peoples);
		assertEquals(1, newest.peoples_total);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("正常离校学生: 1人      (共1)",
				((TextView) row.findViewById(R.id.kaoqin_end_time)).getText().toString());
	}

	// ---- helpers

	private ActivityController<NoticeListActivity> openNotices() {
		// The list is opened with an empty type and nOrw "n", which are the extras the notice list
		// is started with in these tests.
		Intent intent = new Intent(app(), NoticeListActivity.class).putExtra("type", "").putExtra("nOrw", "n");
		return Robolectric.buildActivity(NoticeListActivity.class, intent).setup();
	}

	/** Rows of a list under its pull-to-refresh header (footer left out). */
	private static int rows(ListView list) {
		// Counts adapter items that are not null. A HeaderViewListAdapter returns, for header and
		// footer positions, the data they were added with, so views added without data are not
		// counted. A missing adapter gives 0.
		ListAdapter adapter = list.getAdapter();
		int n = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			n += adapter.getItem(i) != null ? 1 : 0;
		}
		return n;
	}

	/** The list's footer ("load more"), or null when it has none. */
	private static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Takes the last adapter position as the footer, which holds only when the footer is the
		// list's last view. Other adapters, or a list without footers, give null.
		boolean has = adapter instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) adapter).getFootersCount() > 0;
		return has ? adapter.getView(adapter.getCount() - 1, null, list) : null;
	}

	private static Notice notice(ListView list, int index) {
		// Shifts the index past the header at position 0, so notice(list, 0) is the first notice.
		return (Notice) list.getAdapter().getItem(index + 1);
	}

	private static Artical_Reply reply(ListView list, int index) {
		return (Artical_Reply) list.getAdapter().getItem(index + 1);
	}

	private static int replyColour(ListView list, int index) {
		// Builds the row's view and reads the colour of its reply count, which differs between
		// read and unread notices.
		View row = list.getAdapter().getView(index + 1, null, list);
		return ((TextView) row.findViewById(R.id.notice_replys)).getCurrentTextColor();
	}

	private static MenuItem menuItem(int id, int position) {
		// The context menu info carries the list position as both position and id, and it has no
		// target view.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		// A proxy answers getItemId with the given id and getMenuInfo with the info above. Every
		// other MenuItem method returns null.
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] { MenuItem.class },
				(proxy, method, args) -> method.getName().equals("getItemId") ? (Object) id
						: method.getName().equals("getMenuInfo") ? info : null);
	}

	/** The user, at the top of the list, pulls it down and lets go. */
	private static void pull(ListView list) {
		// Down at y 10, a move to y 600 after 50 ms, and up at 100 ms: a drag of 590 pixels that
		// starts at the top of the list.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		// Gives the refresh 1.1 seconds of main-looper time after the release to start.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}
}
