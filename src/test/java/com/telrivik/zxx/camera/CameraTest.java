/*
 * Drives the class camera screen end to end on top of the test base's sign-in and home helpers.
 * open reaches LookMainActivity from the home page for the user's role and keeps its controller in
 * main, so later tests can pause, restart or recreate it themselves. Small helpers read the player
 * behind the video view and the comment list's data rows, skipping its header and footer.
 * CameraPlayer.offline and the SDK's static state on Qihoo360Camera are shared by every test in
 * the process, so tests set them before opening the camera and the @After method empties offline
 * again.
 */
package com.telrivik.zxx.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.jia.CameraVideoView;
import com.qihoo.jia.Qihoo360Camera;
import com.qihoo.jia.entity.Camera;
import com.qihoo.jia.entity.CameraSettings;
import com.qihoo.jia.play.CameraCmdApi;
import com.qihoo.jia.play.CameraPlayer;
import com.qihoo.jia.service.MessageService;
import com.telrivik.classmate.R;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.ClipActivity;
import com.telrivik.zxx.frg.PTFragment2;
import com.telrivik.zxx.frg.PTFragment3;
import com.telrivik.zxx.frg.PTFragment4;
import com.telrivik.zxx.frg.PicsBrowActivity;
import com.telrivik.zxx.model.LookReplyData.ReplyData;
import com.telrivik.zxx.screen.ParentsOneHomeActivity;
import com.telrivik.zxx.screen.ParentsViewPagerActivity;
import com.telrivik.zxx.screen.TeacherNewHomeActivity;
import com.telrivik.zxx.screen.growing.LookMainActivity;
import com.telrivik.zxx.screen.growing.LookSettingActivity;
import com.telrivik.zxx.screen.growing.LookVideoFragment;
import com.telrivik.zxx.screen.growing.LookVideoFullActivity;

/** The class camera: opening, watching, full screen, comments, settings and leaving. */
public class CameraTest extends AppTestBase {

	/**
	 * The serial number that both the camera players and the settings commands use for the class
	 * camera.
	 */
	private static final String SN = "360C0001";

	/**
	 * Set by open so that tests can drive the activity's lifecycle (pause, stop, restart,
	 * recreate) after it has been set up.
	 */
	private ActivityController<LookMainActivity> main;

	@After
	public void plugIn() {
		// A test that marks the camera offline would otherwise leave that set for the next test,
		// whose player would then never connect.
		CameraPlayer.offline.clear();
	}

	/** Signs in, then opens the camera from the home page of the user's role (hub → home button). */
	private LookMainActivity open(String user, String pwd) {
		// Only the exact TEACHER account takes the staff route. Any other user is treated as
		// family and starts from ParentsOneHomeActivity.
		boolean staff = user.equals(TEACHER);
		Activity home = staff ? home(user, pwd, TeacherNewHomeActivity.class) : home(user, pwd, ParentsOneHomeActivity.class);
		// Each home page has its own row that opens the camera, so the view id is picked by role
		// along with the home class.
		home.findViewById(staff ? R.id.rl_office_look : R.id.home_txt_look).performClick();
		// getNextStartedActivity consumes the recorded intent. If the click started nothing it
		// returns null, and the next line fails.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LookMainActivity.class.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume with the intent the home page sent, so the activity
		// sees the same extras as in the app.
		main = Robolectric.buildActivity(LookMainActivity.class, next).setup();
		return main.get();
	}

	/** 学习 → 生活 → 成长 → 学习: each tab shows its page, only it checked; 成长's row opens the camera. */
	@Test
	public void theTabsShowEachPageAndTheGrowTabOpensTheCamera() {
		ParentsViewPagerActivity tabs = parentsPages();
		RadioGroup menu = (RadioGroup) tabs.findViewById(R.id.tab_rg_menu);
		// The order returns to the first tab at the end, which checks that going back restores
		// PTFragment2 and moves the check mark back.
		int[] order = { R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_1 };
		Class<?>[] pages = { PTFragment2.class, PTFragment3.class, PTFragment4.class, PTFragment2.class };
		for (int i = 0; i < order.length; i++) {
			tabs.findViewById(order[i]).performClick();
			// Without this, the replacement made by the click may not have run yet, and
			// findFragmentById would still return the previous page.
			tabs.getSupportFragmentManager().executePendingTransactions();
			assertTrue(pages[i].isInstance(tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_main)));
			for (int b = 0; b < menu.getChildCount(); b++) {
				// Each child of the group is cast to RadioButton and must be checked exactly when
				// its id is the tab just clicked.
				assertEquals(menu.getChildAt(b).getId() == order[i], ((RadioButton) menu.getChildAt(b)).isChecked());
			}
			if (pages[i] == PTFragment4.class) {
				tabs.findViewById(R.id.rl_look).performClick();
				assertEquals(LookMainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	private LookMainActivity openCamera(String user, String pwd) {
		final LookMainActivity a = open(user, pwd);
		// The list is looked up by id until it exists, because the camera screen adds it only
		// after its own loading is done.
		waitFor(() -> a.findViewById(R.id.look_list) != null);
		return a;
	}

	private static void play() {
		// Runs every main-looper task due within one second of fake time, which lets the player's
		// connect and play steps finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static CameraPlayer player(Activity a) {
		// The first child of video_layout is expected to be the CameraVideoView, and its player
		// field is the object the controls change.
		return ((CameraVideoView) ((ViewGroup) a.findViewById(R.id.video_layout)).getChildAt(0)).player;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.look_list);
	}

	private static ReplyData row(Activity a, int i) {
		ListAdapter adapter = list(a).getAdapter();
		// Shifts the index past the header rows, so row(a, 0) is the first comment.
		return (ReplyData) adapter.getItem(i + list(a).getHeaderViewsCount());
	}

	private static int rows(Activity a) {
		// Data rows only. For example, 12 adapter items with one header and one footer give 10.
		return list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount();
	}

	private static boolean startedMessageService(Activity a) {
		// Each call removes one entry from the application's queue of started services. The loop
		// returns at the first MessageService, and entries read before it are gone.
		for (Intent i; (i = shadowOf(a.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(MessageService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void openCameraShowsTheClassCameraSignedIn() {
		LookMainActivity a = openCamera(PUPIL, PUPIL_PWD);
		assertEquals("一年级一班", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
		// For a pupil, the header's right text, which opens the settings for staff, stays empty.
		assertEquals("", ((TextView) a.findViewById(R.id.tab_head_right_text)).getText().toString());
		assertNotNull(Qihoo360Camera.context);
		assertEquals("zxx1", Qihoo360Camera.getUserToken().getUid());
		assertTrue("the SDK's MessageService runs once the manifest gives appId and appSdkKey meta-data", startedMessageService(a));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.video_fragment) instanceof LookVideoFragment);
	}

	@Test
	public void watchConnectsPlaysAndControlsActOnThePlayer() {
		LookMainActivity a = openCamera(PUPIL, PUPIL_PWD);
		// Before the fake clock moves on, the player has not connected yet, so the loading view
		// still shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		CameraPlayer p = player(a);
		// btn_open toggles the sound: the first tap leaves mute false, and the second tap sets it
		// to true.
		a.findViewById(R.id.btn_open).performClick();
		assertFalse(p.mute);
		play();
		assertTrue(p.playing);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.retry).getVisibility());
		a.findViewById(R.id.btn_open).performClick();
		assertTrue(p.mute);
		a.findViewById(R.id.btn_resolution).performClick();
		// One tap on the resolution button sets quality 3, and the button's label changes with it.
		assertEquals(3, p.quality);
		assertEquals("高清", ((TextView) a.findViewById(R.id.btn_resolution)).getText().toString());
		a.findViewById(R.id.btn_talk).performClick();
		assertTrue(p.talking);
		a.findViewById(R.id.btn_record_begin).performClick();
		// The file is kept before the second tap, because stopping the recording sets p.record to
		// null.
		File record = p.record;
		assertTrue(record.exists());
		a.findViewById(R.id.btn_record_begin).performClick();
		assertNull(p.record);
	}

	@Test
	public void offlineCameraOffersRetryThatPlays() {
		// Added before opening so that the first connection attempt already sees the camera as
		// offline.
		CameraPlayer.offline.add(SN);
		LookMainActivity a = openCamera(PUPIL, PUPIL_PWD);
		play();
		assertEquals(View.VISIBLE, a.findViewById(R.id.retry).getVisibility());
		assertEquals("摄像头不在线", latestToast());
		// Cleared before the retry tap, so the new attempt finds the camera online and plays.
		CameraPlayer.offline.clear();
		a.findViewById(R.id.retry).performClick();
		play();
		assertTrue(player(a).playing);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.retry).getVisibility());
	}

	@Test
	public void fullScreenPlaysAndBackPlaysAgain() {
		LookMainActivity a = openCamera(PUPIL, PUPIL_PWD);
		play();
		a.findViewById(R.id.btn_full).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(SN, ((Camera) intent.getSerializableExtra("camera")).getSn());
		// The calls follow the order Android uses to switch activities: the old one pauses, the
		// new one is set up, and then the old one stops. On the way back, the full-screen one
		// pauses, main restarts and resumes, and then the full-screen one is stopped and
		// destroyed.
		main.pause();
		ActivityController<LookVideoFullActivity> full = Robolectric.buildActivity(LookVideoFullActivity.class, intent).setup();
		main.stop();
		play();
		assertTrue(player(full.get()).playing);
		full.get().findViewById(R.id.btn_full).performClick();
		assertTrue(full.get().isFinishing());
		full.pause();
		// The player on the main screen has to start again after the restart, and the loading view
		// must end up hidden.
		main.restart().start().resume();
		full.stop().destroy();
		play();
		assertTrue(player(a).playing);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void turningThePhoneRestoresTheCameraAndPlays() {
		openCamera(PUPIL, PUPIL_PWD);
		// recreate destroys the activity and builds a new instance, so main.get() returns a
		// different object from the one openCamera returned.
		main.recreate();
		LookMainActivity again = main.get();
		waitFor(() -> again.findViewById(R.id.look_list) != null);
		play();
		assertTrue(player(again).playing);
	}

	@Test
	public void commentsPageLikeAndPostWithPicture() throws Exception {
		final LookMainActivity a = openCamera(PUPIL, PUPIL_PWD);
		// The first page holds ten comments, and onLoadMore appends one more, which gives eleven.
		waitFor(() -> rows(a) == 10);
		assertEquals("老师辛苦了", row(a, 0).getText());
		LookVideoFragment frg = (LookVideoFragment) a.getSupportFragmentManager().findFragmentById(R.id.video_fragment);
		frg.onLoadMore();
		waitFor(() -> rows(a) == 11);
		assertEquals("孩子们在做早操", row(a, 10).getText());
		// Builds the view for the eleventh comment, after the header rows, and taps its picture,
		// which should open the picture browser with the file's URL.
		list(a).getAdapter().getView(list(a).getHeaderViewsCount() + 10, null, list(a)).findViewById(R.id.tk_pic).performClick();
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(PicsBrowActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(backend.fileUrl("camera/classroom.png"), pics.getStringArrayListExtra("urls").get(0));

		// like, then unlike
		View item = list(a).getAdapter().getView(list(a).getHeaderViewsCount(), null, list(a));
		item.findViewById(R.id.tk_like_img).performClick();
		// A like reloads the first page, so the wait is on ten rows and on the like flag together.
		// Waiting on the flag alone could match a half-loaded list.
		waitFor(() -> rows(a) == 10 && "1".equals(row(a, 0).getLike()));
		assertEquals("1", row(a, 0).getLikes());
		// The row view is built again after the reload, so the second tap acts on the reloaded
		// row.
		item = list(a).getAdapter().getView(list(a).getHeaderViewsCount(), null, list(a));
		item.findViewById(R.id.tk_like_img).performClick();
		waitFor(() -> rows(a) == 10 && "0".equals(row(a, 0).getLike()));
		assertEquals("0", row(a, 0).getLikes());

		// a picture from the gallery, cropped by ClipActivity, then uploaded
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Menu.FIRST + 1 is the item id that the fragment answers with a request to pick a
		// picture.
		frg.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Giving the picker a result with a content URI makes the screen start ClipActivity for
		// the crop, which is read on the next line.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent clip = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
		// A real PNG stands in for the crop result, so the bytes that were uploaded can be
		// compared afterwards.
		File pic = new File(a.getCacheDir(), "clip.png");
		byte[] bytes = Files.readAllBytes(new File("stubs/server/files/camera/classroom.png").toPath());
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(bytes);
		}
		shadowOf(a).receiveResult(clip, Activity.RESULT_OK,
				new Intent().putExtra("filePath", pic.getPath()).putExtra("filePathThumb", pic.getPath()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_pic_show).getVisibility());
		// The tap on upload is repeated until the limit toast appears. That toast shows only once
		// the picture is attached, which shows the crop was taken in.
		waitFor(() -> {
			a.findViewById(R.id.look_reply_upload_img).performClick();
			return "最多只能上传1个附件".equals(latestToast());
		});
		((EditText) a.findViewById(R.id.look_reply_add_text)).setText("小朋友们在上体育课");
		a.findViewById(R.id.look_reply_btn).performClick();
		waitFor(() -> rows(a) == 10 && "小朋友们在上体育课".equals(row(a, 0).getText()));
		String img = row(a, 0).getImg();
		// Uploaded files are stored under files/uploads/ on the backend's host, and the stored
		// bytes must match the picture that was sent.
		assertTrue(img.startsWith(backend.host() + "files/uploads/"));
		assertArrayEquals(bytes, backend.file(img.substring((backend.host() + "files/").length())));
		// After a successful post, the input box is cleared.
		assertEquals("", ((EditText) a.findViewById(R.id.look_reply_add_text)).getText().toString());
	}

	@Test
	public void blankCommentIsNotSent() {
		final LookMainActivity a = openCamera(PUPIL, PUPIL_PWD);
		waitFor(() -> rows(a) == 10);
		a.findViewById(R.id.look_reply_btn).performClick();
		assertEquals("评论内容不能为空", latestToast());
	}

	@Test
	public void staffSettingsAreSentToTheCameraAndReadBack() {
		// Only staff get the settings entry, so this test signs in as TEACHER.
		LookMainActivity a = openCamera(TEACHER, TEACHER_PWD);
		Camera camera = new Camera();
		camera.setSn(SN);
		// Reads the camera's current settings through the same command API the app uses, as a
		// baseline to change from.
		final CameraSettings before = CameraCmdApi.getCameraSetting(camera);
		settle();
		a.findViewById(R.id.tab_head_right_text).performClick();
		// The settings screen is started for a result, with the current values as extras, and the
		// first check is that sound matches the baseline.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(before.sound, intent.getIntExtra("sound", -1));
		LookSettingActivity s = Robolectric.buildActivity(LookSettingActivity.class, intent).setup().get();
		assertEquals("一年级一班", ((TextView) s.findViewById(R.id.txt_online_class)).getText().toString());
		// Picks a sound level that differs from the current one: 30 becomes 70, and anything else
		// becomes 30.
		int sound = before.sound == 30 ? 70 : 30;
		((SeekBar) s.findViewById(R.id.seekbar_mic)).setProgress(sound);
		((CheckBox) s.findViewById(R.id.ckb_on_off_misc)).setChecked(before.mute == 0);
		// The back button finishes with result code 1001, and that result is delivered to main by
		// hand on the next lines.
		s.findViewById(R.id.tab_head_left).performClick();
		assertEquals(1001, shadowOf(s).getResultCode());
		shadowOf(a).receiveResult(intent, 1001, shadowOf(s).getResultIntent());
		// 1 - mute flips the flag, 0 to 1 or 1 to 0. The wait lasts until the camera itself
		// reports both new values.
		waitFor(() -> CameraCmdApi.getCameraSetting(camera).sound == sound
				&& CameraCmdApi.getCameraSetting(camera).mute == 1 - before.mute);
		settle();
		a.findViewById(R.id.tab_head_right_text).performClick();
		intent = shadowOf(a).getNextStartedActivityForResult().intent;
		// Opening the settings again must pass the values just read back from the camera, not the
		// old ones.
		assertEquals(sound, intent.getIntExtra("sound", -1));
		assertEquals(1 - before.mute, intent.getIntExtra("mute", -1));
	}

	@Test
	public void leavingSignsTheSdkOut() {
		LookMainActivity a = openCamera(PUPIL, PUPIL_PWD);
		// Drains every service stop recorded so far, so the stop checked after leaving is the one
		// that leaving caused.
		while (shadowOf(a.getApplication()).getNextStoppedService() != null) {
			// the stop before each start of the service at sign-in
		}
		a.findViewById(R.id.tab_head_left).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MessageService.class.getName(), shadowOf(a.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Signing out clears the uid in the SDK's user token.
		assertNull(Qihoo360Camera.getUserToken().getUid());
	}

	@Test
	public void classWithoutCameraSaysSoAndLeavesCleanly() {
		// Clearing the SDK's static context makes this open initialise the SDK as it would on a
		// first visit, whatever earlier tests did.
		Qihoo360Camera.context = null;// the first camera visit in this process
		// This account's class has no camera, so the screen shows a toast instead of a player.
		final LookMainActivity a = open("13800000003", "123456");
		waitFor(() -> "本班还没有摄像头".equals(latestToast()));
		// The back button must still finish the screen even though no player was ever set up.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
