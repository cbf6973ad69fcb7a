/*
 * Exercises the talk circle screens end to end: the shared list with paging, refresh and likes,
 * publishing with title, text, picture, voice and range, a talk's detail with replies, the user's
 * own talks with edit, stop and delete, and the liked list. openTalks walks from the parents'
 * pages through the bottom tab to the list, and menu() reaches the other lists through the title
 * bar popup. Recording, picking and cropping run from the intents the screen started, and their
 * results go back with receiveResult. The backend keeps state across screens within a test, so a
 * change made in one screen is what another later loads or is refused.
 */
package com.telrivik.zxx.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.frg.PTFragment3;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.TKListItem;
import com.telrivik.zxx.screen.study.HWQuesAskRecordActivity;
import com.telrivik.zxx.screen.talk.TalkDetailActivity;
import com.telrivik.zxx.screen.talk.TalkMainActivity;
import com.telrivik.zxx.screen.talk.TalkMyDetailActivity;
import com.telrivik.zxx.screen.talk.TalkMyLikeDetailActivity;
import com.telrivik.zxx.screen.talk.TalkMyLikeMainActivity;
import com.telrivik.zxx.screen.talk.TalkMyMainActivity;
import com.telrivik.zxx.screen.talk.TalkPublishActivity;
import com.telrivik.zxx.util.Constants;

/** The talk circle (说说), reached from the tab page PTFragment3 as the app reaches it. */
public class TalkTest extends AppTestBase {

	/** A mounted card; the one Constants.FILE_RECORD_PATH took when it loaded, as on a phone. */
	@Before
	public void storageCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Constants.FILE_RECORD_PATH was fixed when the class loaded, so the storage directory is
		// pointed at that path's parent and pictures and recordings share one card.
		File card = new File(Constants.FILE_RECORD_PATH).getParentFile();
		// Created first so the directory exists before any screen writes into it.
		card.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
	}

	@Test
	public void allTalks_listRefreshMoreAndLike() {
		ActivityController<TalkMainActivity> main = openTalks();
		ListView lst = firstPage(main.get());
		// The first page holds ten talks in the backend's order, and 二班秘密 is not among them.
		assertEquals("春游回顾", talks(lst).get(0).getTitle());
		assertFalse(titles(lst).contains("二班秘密"));

		// The footer is the 查看更多 row; clicking it appends the next page, 10 to 12 talks.
		footer(lst).performClick();
		waitFor(() -> talks(lst).size() == 12);
		assertEquals("第一次做饭", talks(lst).get(11).getTitle());
		// Pull-to-refresh brings back only the first page; after loading more again, pausing and
		// resuming reloads the first page once more.
		pull(lst);
		waitFor(() -> talks(lst).size() == 10);
		footer(lst).performClick();
		waitFor(() -> talks(lst).size() == 12);
		main.pause().resume();
		waitFor(() -> talks(lst).size() == 10);
		assertEquals("春游回顾", talks(lst).get(0).getTitle());

		assertEquals("家长会", talks(lst).get(1).getTitle());
		// row() builds a fresh view, yet its like icon reaches the screen's handler; the wait
		// reads the data model, where like and likes are kept as the strings "1".
		row(lst, 1).findViewById(R.id.tk_img_is_like).performClick();
		waitFor(() -> talks(lst).size() == 10 && "1".equals(talks(lst).get(1).getLike()));
		assertEquals("1", talks(lst).get(1).getLikes());
	}

	@Test
	public void listRow_playsVoiceAndShowsPictures() {
		ActivityController<TalkMainActivity> main = openTalks();
		ListView lst = firstPage(main.get());
		View row = row(lst, 0);
		row.findViewById(R.id.tk_img).performClick();
		Intent pictures = next(main.get(), PicsBrowActivity.class);
		// The picture browser receives the row's whole image list as urls.
		assertEquals(talks(lst).get(0).getImgs(), pictures.getStringArrayListExtra("urls"));

		row.findViewById(R.id.btn_play).performClick();
		// The row is built anew after play so the view reflects the adapter's playing state.
		View playing = row(lst, 0);
		ShadowVideoView player = shadowOf((VideoView) playing.findViewById(R.id.videoView_radio));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertTrue(player.getVideoURIString().endsWith("/files/talk/voice.wav"));
		assertEquals(View.VISIBLE, playing.findViewById(R.id.btn_pause).getVisibility());
	}

	@Test
	public void publish_titleTextPicturesVoiceAndRange() throws Exception {
		ActivityController<TalkMainActivity> main = openTalks();
		ListView lst = firstPage(main.get());
		Intent intent = menu(main.get(), R.id.txt_push_talk);
		// A new talk is opened with type noData; editing an existing one, further on, uses data.
		assertEquals("noData", intent.getStringExtra("type"));
		TalkPublishActivity pub = Robolectric.buildActivity(TalkPublishActivity.class, intent).setup().get();

		((EditText) pub.findViewById(R.id.edt_tk_title)).setText("秋天的树叶");
		((EditText) pub.findViewById(R.id.edt_tk_content)).setText("捡了好多银杏叶。");
		android.widget.GridView photos = (android.widget.GridView) pub.findViewById(R.id.gridPhoto);
		// Grid item 0 opens the picture menu; once the picture is back the grid counts two items.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		String picture = pickPicture(pub);
		waitFor(() -> photos.getAdapter().getCount() == 2);
		pub.findViewById(R.id.img_record).performClick();
		record(pub);
		assertEquals(View.VISIBLE, pub.findViewById(R.id.rl_show_time).getVisibility());
		Spinner range = (Spinner) pub.findViewById(R.id.spinner_talk);
		// The range is chosen by its label, and the idle lets the spinner deliver its selection
		// before publishing; 本班 is stored as range 1.
		range.setSelection(position(range, "本班"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		pub.findViewById(R.id.btn_publish).performClick();
		waitFor(pub::isFinishing);
		assertEquals("发表成功", latestToast());
		// The publish screen finishes with result code 20001 after the success toast; resuming the
		// list reloads it with the new talk first.
		assertEquals(20001, shadowOf(pub).getResultCode());
		main.pause().resume();
		waitFor(() -> talks(lst).size() == 10 && "秋天的树叶".equals(talks(lst).get(0).getTitle()));
		TKListItem talk = talks(lst).get(0);
		assertEquals("捡了好多银杏叶。", talk.getText());
		assertEquals(1, talk.getImgs().size());
		// The picture went through the upload path and the voice through the recording upload,
		// ending in .mp3.
		assertTrue(talk.getImgs().get(0).contains("/files/uploads/"));
		assertTrue(talk.getAttach().contains("/files/qiniu/") && talk.getAttach().endsWith(".mp3"));
		assertEquals("1", talk.getRange());
		assertTrue(picture.length() > 0);
	}

	@Test
	public void publish_needsTitleAndVoice() {
		ActivityController<TalkMainActivity> main = openTalks();
		TalkPublishActivity pub = Robolectric.buildActivity(TalkPublishActivity.class,
				menu(main.get(), R.id.txt_push_talk)).setup().get();
		// Checks run title first, then voice; a voice recorded then removed with img_del_record
		// counts as none, and the screen stays open.
		pub.findViewById(R.id.btn_publish).performClick();
		assertEquals("标题不能为空", latestToast());
		((EditText) pub.findViewById(R.id.edt_tk_title)).setText("没有语音");
		pub.findViewById(R.id.btn_publish).performClick();
		assertEquals("语音不能为空", latestToast());
		pub.findViewById(R.id.img_record).performClick();
		record(pub);
		pub.findViewById(R.id.img_del_record).performClick();
		pub.findViewById(R.id.btn_publish).performClick();
		assertEquals("语音不能为空", latestToast());
		settle();
		assertFalse(pub.isFinishing());
	}

	@Test
	public void detail_postVoiceRepliesReplyAndLikeReply() throws Exception {
		ActivityController<TalkMainActivity> main = openTalks();
		ListView lst = firstPage(main.get());
		row(lst, 0).performClick();
		TalkDetailActivity detail = Robolectric.buildActivity(TalkDetailActivity.class,
				next(main.get(), TalkDetailActivity.class)).setup().get();
		// settle lets the detail load the talk before its fields are read.
		settle();
		assertEquals("春游回顾", text(detail, R.id.tk_title));
		assertEquals("孩子们在植物园玩得很开心。", text(detail, R.id.tk_task));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tk_img).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_ques_radio_item).getVisibility());
		detail.findViewById(R.id.btn_play).performClick();
		ShadowVideoView player = shadowOf((VideoView) detail.findViewById(R.id.videoView_radio));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertTrue(player.getVideoURIString().endsWith("/files/talk/voice.wav"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_pause).getVisibility());

		// The replies tab loads two replies; new replies then appear at index 0, so the list is
		// newest first.
		detail.findViewById(R.id.rbtn_we_talk).performClick();
		settle();
		ListView replies = (ListView) detail.findViewById(R.id.lst_we_talk);
		waitFor(() -> talks(replies).size() == 2);
		assertEquals("下次还想去", talks(replies).get(0).getText());

		detail.findViewById(R.id.btn_i_talk).performClick();
		// btn_i_talk opens the reply input; img_radio starts the recorder, whose result attaches
		// an .mp3 to the reply.
		detail.findViewById(R.id.img_radio).performClick();
		record(detail);
		((EditText) detail.findViewById(R.id.edt_tk_content)).setText("听到了");
		detail.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> talks(replies).size() == 3);
		assertEquals("听到了", talks(replies).get(0).getText());
		assertTrue(talks(replies).get(0).getAttach().endsWith(".mp3"));

		detail.findViewById(R.id.btn_i_talk).performClick();
		// img_pic opens the picture menu, which pickPicture answers through its album entry.
		detail.findViewById(R.id.img_pic).performClick();
		pickPicture(detail);
		detail.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> talks(replies).size() == 4);
		assertTrue(talks(replies).get(0).getImg().contains("/files/uploads/"));

		// Row 2 is one of the two earlier replies, now behind the two just posted.
		row(replies, 2).findViewById(R.id.tk_like_img).performClick();
		waitFor(() -> talks(replies).size() == 4 && "1".equals(talks(replies).get(2).getLike()));
	}

	@Test
	public void detail_likeThenARefusedUnlikeOfATalkDeletedMeanwhile() {
		ActivityController<TalkMainActivity> main = openTalks();
		ListView lst = firstPage(main.get());
		// The talk is found by title so the test does not rest on its place in the list.
		row(lst, titles(lst).indexOf("我的小菜园")).performClick();
		TalkDetailActivity detail = Robolectric.buildActivity(TalkDetailActivity.class,
				next(main.get(), TalkDetailActivity.class)).setup().get();
		settle();
		assertEquals("1人喜欢", text(detail, R.id.tk_like_num));
		detail.findViewById(R.id.tk_img_is_like).performClick();
		waitFor(() -> "2人喜欢".equals(text(detail, R.id.tk_like_num)));

		// My talks opens from the list's menu while the detail stays open; deleting the talk there
		// removes it in the backend.
		TalkMyMainActivity mine = Robolectric.buildActivity(TalkMyMainActivity.class,
				menu(main.get(), R.id.txt_my_talk)).setup().get();
		ListView own = (ListView) mine.findViewById(R.id.lst_talk);
		waitFor(() -> titles(own).equals(list("我的小菜园", "第一次做饭")));
		row(own, 0).findViewById(R.id.btn_talk_del).performClick();
		confirm();
		waitFor(() -> titles(own).equals(list("第一次做饭")));

		// The second tap is the unlike; the backend no longer has the talk, so the screen shows
		// the refusal toast and leaves the count at 2.
		detail.findViewById(R.id.tk_img_is_like).performClick();
		waitFor(() -> "说说不存在".equals(latestToast()));
		assertEquals("2人喜欢", text(detail, R.id.tk_like_num));
	}

	@Test
	public void myTalks_editStopDelete() {
		ActivityController<TalkMainActivity> main = openTalks();
		ActivityController<TalkMyMainActivity> mine = Robolectric.buildActivity(TalkMyMainActivity.class,
				menu(main.get(), R.id.txt_my_talk)).setup();
		ListView lst = (ListView) mine.get().findViewById(R.id.lst_talk);
		waitFor(() -> titles(lst).equals(list("我的小菜园", "第一次做饭")));

		TalkMyDetailActivity detail = openMyTalk(mine.get(), lst, 0);
		// The header's right text starts the publish screen for a result in edit mode, type data,
		// with the talk's fields filled in.
		detail.findViewById(R.id.tab_head_right_text).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("data", edit.getStringExtra("type"));
		TalkPublishActivity pub = Robolectric.buildActivity(TalkPublishActivity.class, edit).setup().get();
		assertEquals("我的小菜园", ((EditText) pub.findViewById(R.id.edt_tk_title)).getText().toString());
		((EditText) pub.findViewById(R.id.edt_tk_title)).setText("我的大菜园");
		pub.findViewById(R.id.tab_head_right_text).performClick();
		waitFor(pub::isFinishing);
		// The edit screen's result code goes back with no data, and the detail finishes on it.
		shadowOf(detail).receiveResult(edit, shadowOf(pub).getResultCode(), null);
		assertTrue(detail.isFinishing());
		mine.pause().resume();
		waitFor(() -> talks(lst).size() == 2 && "我的大菜园".equals(talks(lst).get(0).getTitle()));
		// Only the title changed; the picture and the voice length of 3 were kept.
		assertEquals(1, talks(lst).get(0).getImgs().size());
		assertEquals("3", talks(lst).get(0).getAttach_duration());

		detail = openMyTalk(mine.get(), lst, 0);
		detail.findViewById(R.id.btn_talk_stop).performClick();
		confirm();
		// Copied into a local because detail is reassigned and the lambda needs an effectively
		// final value.
		TalkMyDetailActivity stopped = detail;
		// Stopping hides the reply input; after reloading, the talk has state 0 and its row shows
		// the stopped mark.
		waitFor(() -> stopped.findViewById(R.id.ll_i_talk).getVisibility() == View.GONE);
		mine.pause().resume();
		waitFor(() -> talks(lst).size() == 2 && "0".equals(talks(lst).get(0).getState()));
		assertEquals(View.VISIBLE, row(lst, 0).findViewById(R.id.img_stop_tk).getVisibility());

		detail = openMyTalk(mine.get(), lst, 0);
		detail.findViewById(R.id.btn_talk_del).performClick();
		confirm();
		// Deleting finishes the detail; the talk is gone from my talks and, after a refresh and
		// one more page (11 talks), from the shared list.
		waitFor(detail::isFinishing);
		mine.pause().resume();
		waitFor(() -> titles(lst).equals(list("第一次做饭")));
		main.pause().resume();
		ListView all = (ListView) main.get().findViewById(R.id.lst_talk);
		waitFor(() -> talks(all).size() == 10);
		footer(all).performClick();
		waitFor(() -> talks(all).size() == 11);
		assertFalse(titles(all).contains("我的大菜园"));
	}

	@Test
	public void myTalks_rowStopsAndDeletes() {
		TalkMyMainActivity mine = Robolectric.buildActivity(TalkMyMainActivity.class,
				menu(openTalks().get(), R.id.txt_my_talk)).setup().get();
		ListView lst = (ListView) mine.findViewById(R.id.lst_talk);
		waitFor(() -> titles(lst).equals(list("我的小菜园", "第一次做饭")));
		// Each row button asks for confirmation first, then the list reloads with the change and a
		// toast reports it.
		row(lst, 1).findViewById(R.id.btn_talk_stop).performClick();
		confirm();
		waitFor(() -> talks(lst).size() == 2 && "0".equals(talks(lst).get(1).getState()));
		assertEquals("停播成功", latestToast());
		assertEquals(View.VISIBLE, row(lst, 1).findViewById(R.id.img_stop_tk).getVisibility());

		row(lst, 0).findViewById(R.id.btn_talk_del).performClick();
		confirm();
		waitFor(() -> titles(lst).equals(list("第一次做饭")));
		assertEquals("删除成功", latestToast());
	}

	@Test
	public void myTalk_replyWithACameraPicture() throws Exception {
		ActivityController<TalkMainActivity> main = openTalks();
		ActivityController<TalkMyMainActivity> mine = Robolectric.buildActivity(TalkMyMainActivity.class,
				menu(main.get(), R.id.txt_my_talk)).setup();
		ListView lst = (ListView) mine.get().findViewById(R.id.lst_talk);
		waitFor(() -> talks(lst).size() == 2);
		TalkMyDetailActivity detail = openMyTalk(mine.get(), lst, 0);
		detail.findViewById(R.id.rbtn_we_talk).performClick();
		settle();
		ListView replies = (ListView) detail.findViewById(R.id.lst_we_talk);
		waitFor(() -> talks(replies).size() == 1);

		detail.findViewById(R.id.btn_i_talk).performClick();
		// Menu item 1 is the camera entry; its intent carries EXTRA_OUTPUT, the file where the
		// screen expects the photo.
		detail.onOptionsItemSelected(new RoboMenuItem(1));
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(shot.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// The test writes the photo to that file itself and returns RESULT_OK with no data, so the
		// screen must read the picture from the path it chose.
		Files.copy(new File(backend.root, "files/talk/garden.png").toPath(), new File(shot.getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		crop(detail);
		((EditText) detail.findViewById(R.id.edt_tk_content)).setText("拍的番茄");
		detail.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> talks(replies).size() == 2);
		assertEquals("拍的番茄", talks(replies).get(0).getText());
		assertTrue(talks(replies).get(0).getImg().contains("/files/uploads/"));
	}

	@Test
	public void myTalk_likeAReply() {
		ActivityController<TalkMainActivity> main = openTalks();
		ActivityController<TalkMyMainActivity> mine = Robolectric.buildActivity(TalkMyMainActivity.class,
				menu(main.get(), R.id.txt_my_talk)).setup();
		ListView lst = (ListView) mine.get().findViewById(R.id.lst_talk);
		waitFor(() -> talks(lst).size() == 2);
		TalkMyDetailActivity detail = openMyTalk(mine.get(), lst, 0);
		detail.findViewById(R.id.rbtn_we_talk).performClick();
		settle();
		ListView replies = (ListView) detail.findViewById(R.id.lst_we_talk);
		waitFor(() -> talks(replies).size() == 1);
		// Liking a reply sets like to 1 and its count to 1 on that reply.
		row(replies, 0).findViewById(R.id.tk_like_img).performClick();
		waitFor(() -> talks(replies).size() == 1 && "1".equals(talks(replies).get(0).getLike()));
		assertEquals("1", talks(replies).get(0).getLikes());
	}

	@Test
	public void stoppedTalk_takesNoReply() {
		ActivityController<TalkMainActivity> main = openTalks();
		ListView lst = firstPage(main.get());
		int at = titles(lst).indexOf("期中总结");
		// 期中总结 is a stopped talk, marked on its row; its detail hides both the reply input and the
		// publish bar.
		assertEquals(View.VISIBLE, row(lst, at).findViewById(R.id.img_stop_tk).getVisibility());
		row(lst, at).performClick();
		TalkDetailActivity detail = Robolectric.buildActivity(TalkDetailActivity.class,
				next(main.get(), TalkDetailActivity.class)).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.ll_i_talk).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_publish).getVisibility());
	}

	@Test
	public void likedTalks_detailAndReply() {
		ActivityController<TalkMainActivity> main = openTalks();
		ActivityController<TalkMyLikeMainActivity> liked = Robolectric.buildActivity(TalkMyLikeMainActivity.class,
				menu(main.get(), R.id.txt_my_collect)).setup();
		ListView lst = (ListView) liked.get().findViewById(R.id.lst_talk);
		// The liked list holds two talks; row 1 opens the liked detail under its own header.
		waitFor(() -> titles(lst).equals(list("春游回顾", "画画作品")));

		row(lst, 1).performClick();
		TalkMyLikeDetailActivity detail = Robolectric.buildActivity(TalkMyLikeDetailActivity.class,
				next(liked.get(), TalkMyLikeDetailActivity.class)).setup().get();
		settle();
		assertEquals("我喜欢的", text(detail, R.id.header_title));
		assertEquals("我画的小猫。", text(detail, R.id.tk_task));
		detail.findViewById(R.id.rbtn_we_talk).performClick();
		settle();
		ListView replies = (ListView) detail.findViewById(R.id.lst_we_talk);
		// That talk has no replies yet; the one posted here comes back with the poster as source.
		assertEquals(0, talks(replies).size());
		detail.findViewById(R.id.btn_i_talk).performClick();
		((EditText) detail.findViewById(R.id.edt_tk_content)).setText("好可爱");
		detail.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> talks(replies).size() == 1);
		assertEquals("好可爱", talks(replies).get(0).getText());
		assertEquals("王小明", talks(replies).get(0).getSource());
	}

	/** Signs in, then the home tab's row to the pages, and 生活 (PTFragment3), whose 说说 row starts the talk list. */
	private ActivityController<TalkMainActivity> openTalks() {
		FragmentActivity host = parentsPages();
		host.findViewById(R.id.tab_rb_2).performClick();
		// executePendingTransactions makes the tab's fragment swap happen now, so findFragmentById
		// sees PTFragment3 before its row is clicked.
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof PTFragment3);
		host.findViewById(R.id.rl_talk).performClick();
		// The controller, not the activity, is returned so tests can pause and resume the list.
		return Robolectric.buildActivity(TalkMainActivity.class, next(host, TalkMainActivity.class)).setup();
	}

	/** The talk list once its first page (ten talks) has arrived. */
	private static ListView firstPage(Activity list) {
		ListView lst = (ListView) list.findViewById(R.id.lst_talk);
		// talks() gives an empty list while the adapter is null, so the wait can start before the
		// first load.
		waitFor(() -> talks(lst).size() == 10);
		return lst;
	}

	private static Intent next(Activity from, Class<?> to) {
		// getNextStartedActivity hands out each started intent once, so calls must follow the
		// order in which the screen started activities; with none left it returns null and the
		// next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The title bar's menu icon, then one of the popup's entries. */
	private static Intent menu(Activity list, int entry) {
		list.findViewById(R.id.tab_img_right).performClick();
		// The application's latest popup is read, so the menu icon's popup must be the last one
		// opened.
		PopupWindow popup = shadowOf(list.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(entry).performClick();
		// The started intent is consumed here, so a later next() sees the following one.
		return shadowOf(list).getNextStartedActivity();
	}

	private TalkMyDetailActivity openMyTalk(Activity list, ListView lst, int position) {
		row(lst, position).performClick();
		TalkMyDetailActivity detail = Robolectric.buildActivity(TalkMyDetailActivity.class,
				next(list, TalkMyDetailActivity.class)).setup().get();
		settle();
		return detail;
	}

	/** 确定 in the confirm dialog. */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The id says negative, but the text check makes sure the button clicked is 确定.
		Button ok = (Button) dialog.findViewById(R.id.negativeButton_btn_custom);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
	}

	/** The album entry of the screen's 拍照/相册 menu, a picture picked, ClipActivity's 确定. */
	private String pickPicture(Activity screen) throws Exception {
		File png = new File(Environment.getExternalStorageDirectory(), "leaf.png");
		// A copy of the backend's garden.png becomes the gallery picture; menu item 2 is the album
		// entry and must start ACTION_PICK.
		Files.copy(new File(backend.root, "files/talk/garden.png").toPath(), png.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		screen.onOptionsItemSelected(new RoboMenuItem(2));
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		return crop(screen);
	}

	/** ClipActivity, which the screen started with the picture, and its 确定. */
	private static String crop(Activity screen) {
		Intent clip = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
		ClipActivity crop = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
		crop.findViewById(R.id.ok_btn).performClick();
		Intent cropped = shadowOf(crop).getResultIntent();
		// ClipActivity's own result code and intent go back to the screen, and settle lets the
		// screen handle the picture before the caller goes on.
		shadowOf(screen).receiveResult(clip, shadowOf(crop).getResultCode(), cropped);
		settle();
		// If ClipActivity set no result intent, cropped is null and this throws.
		return cropped.getStringExtra("filePath");
	}

	/** The recorder the screen started: 开始, two seconds, 停止, 上传, and its result back. */
	private static void record(Activity screen) {
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(HWQuesAskRecordActivity.class.getName(), started.getComponent().getClassName());
		HWQuesAskRecordActivity recorder = Robolectric.buildActivity(HWQuesAskRecordActivity.class, started).setup().get();
		recorder.findViewById(R.id.btn_start).performClick();
		// Two seconds of main-looper time between start and stop give the recording a length;
		// upload then finishes the recorder, and its result goes back to the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		recorder.findViewById(R.id.btn_stop).performClick();
		recorder.findViewById(R.id.btn_upload).performClick();
		waitFor(recorder::isFinishing);
		shadowOf(screen).receiveResult(started, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
	}

	private static List<TKListItem> talks(ListView lst) {
		ListAdapter adapter = lst.getAdapter();
		// Unwraps the header and footer wrapper so indexes count talks only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<TKListItem> items = new ArrayList<TKListItem>();
		// A null adapter yields an empty list, so waits can poll before the first load.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add((TKListItem) adapter.getItem(i));
		}
		return items;
	}

	private static List<String> titles(ListView lst) {
		List<String> titles = new ArrayList<String>();
		for (TKListItem item : talks(lst)) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	private static List<String> list(String... items) {
		// Arrays.asList keeps order, so equals against titles() checks both content and order.
		return java.util.Arrays.asList(items);
	}

	private static View row(ListView lst, int position) {
		// The cast needs the list to be wrapped with a header or footer. Each call builds a new
		// row with no convertView, so it is not the row on screen, only one wired to the same
		// adapter handlers.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lst.getAdapter();
		return adapter.getWrappedAdapter().getView(position, null, lst);
	}

	/** XListView's 查看更多 footer. */
	private static View footer(ListView lst) {
		// The footer sits at the wrapping adapter's last position, so getCount() - 1 picks it.
		return lst.getAdapter().getView(lst.getAdapter().getCount() - 1, null, lst);
	}

	/** Pull-to-refresh: a drag down from the top of the list. */
	private static void pull(ListView lst) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, move to 600, up at 600: a 590-pixel drag from the top within 100 ms, all
		// three events sharing one down time.
		lst.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lst.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lst.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static int position(Spinner spinner, String label) {
		// Returns the first entry whose toString equals the label; if none matches, the test
		// fails.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (label.equals(spinner.getAdapter().getItem(i).toString())) {
				return i;
			}
		}
		throw new AssertionError("no " + label + " in spinner_talk");
	}

	/**
	 * TalkTest extends AppTestBase rather than StudyTestBase, so it has its own text reader, which
	 * looks up the view from the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
