/*
 * Walks through start-up and sign-in. This covers the logo screen choosing between the ad and
 * log-in, the timed ad, a first log-in that stores the session and shows the guide, a later start
 * that reuses that session, and the two-step password reset by SMS code. Each screen is built from
 * the intent the one before it queued, fetched with next, so the chain is followed one step at a
 * time.
 */
package com.telrivik.zxx.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.telrivik.classmate.R;
import com.telrivik.server.StartApi;
import com.telrivik.zxx.AdActivity;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.ForgetPwd2Activity;
import com.telrivik.zxx.ForgetPwdActivity;
import com.telrivik.zxx.LoginActivity;
import com.telrivik.zxx.LogoActivity;
import com.telrivik.zxx.guide.NewGuideFragmentAct;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.service.MainService;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.SimpleCrypto;

/** Start, sign-in, guide pages and password reset, through the app's own screens. */
public class StartTest extends AppTestBase {

	/**
	 * Waits until the activity has queued a start, then removes that start from the queue. Using
	 * peek inside the wait keeps the wait from consuming it.
	 */
	private static Intent next(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private SharedPreferences prefs() {
		return app().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0);
	}

	@Test
	public void startShowsTheAdThenTheLogInScreen() {
		Intent ad = next(Robolectric.buildActivity(LogoActivity.class).setup().get());
		assertScreen(AdActivity.class, ad);
		assertEquals(backend.fileUrl("start/ad.png"), ad.getStringExtra("url"));
		// The ad arrives with its image URL and a display time of 3 seconds.
		assertEquals(3, ad.getIntExtra("time", 0));

		AdActivity adScreen = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		ImageView image = (ImageView) adScreen.findViewById(R.id.ad_img);
		waitFor(() -> image.getDrawable() != null);
		// Advancing the main looper by 3100 ms, just past the 3 seconds, lets the ad run out and
		// open the log-in screen.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertScreen(LoginActivity.class, next(adScreen));
		assertTrue(adScreen.isFinishing());

		AdActivity skipped = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		skipped.findViewById(R.id.txt_skip).performClick();
		assertScreen(LoginActivity.class, shadowOf(skipped).getNextStartedActivity());
	}

	@Test
	public void startWithoutAdOrServerGoesToLogIn() {
		// The logo screen must still go to log-in both when the server has no ad and when the ad
		// URL points at a closed local port, so the request fails.
		StartApi.instance.ad = null;
		assertScreen(LoginActivity.class, next(Robolectric.buildActivity(LogoActivity.class).setup().get()));

		String url = INFO.url_app_ad;
		INFO.url_app_ad = "http://127.0.0.1:1/index.php/api/app/ad";
		try {
			assertScreen(LoginActivity.class, next(Robolectric.buildActivity(LogoActivity.class).setup().get()));
		} finally {
			INFO.url_app_ad = url;
		}
	}

	@Test
	public void firstLogInSavesTheSessionAndShowsTheGuideThenTheMainScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usernameText)).setText(PUPIL);
		((EditText) login.findViewById(R.id.passwordText)).setText(PUPIL_PWD);
		login.findViewById(R.id.btn_LoginButton).performClick();
		waitFor(() -> INFO.user_Key.length() > 0);
		// The guide is only expected after the main looper has been advanced by 600 ms.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Intent guide = next(login);
		assertScreen(NewGuideFragmentAct.class, guide);
		assertEquals(INFO.user_Key, prefs().getString("User_Key", ""));
		assertEquals("Student", prefs().getString("User_Role", ""));
		assertEquals(1, INFO.user_Id);
		// The password is stored encrypted: it decrypts to the original but is not kept as plain
		// text.
		assertEquals(PUPIL_PWD, SimpleCrypto.decrypt(prefs().getString("Password", "")));
		assertNotEquals(PUPIL_PWD, prefs().getString("Password", ""));
		// The push alias is set to the user id, "1".
		assertEquals("1", JPushInterface.alias);

		NewGuideFragmentAct guideScreen = Robolectric.buildActivity(NewGuideFragmentAct.class, guide).setup().get();
		ViewPager pager = (ViewPager) guideScreen.findViewById(R.id.quest_view);
		assertEquals(5, pager.getAdapter().getCount());
		// Page 4 is the last of five. ViewPager keeps neighbouring pages attached as well, so the
		// loop clicks only the button that is visible.
		pager.setCurrentItem(4);
		settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View toMain = pager.getChildAt(i).findViewById(R.id.btn_to_main);
			if (toMain.getVisibility() == View.VISIBLE) {
				toMain.performClick();
			}
		}
		assertScreen(MainActivity.class, next(guideScreen));

		// a later start goes through the stored session straight to the main screen, and MainService
		// registers the push alias again
		JPushInterface.alias = null;
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertScreen(MainActivity.class, next(later));
		Intent service = shadowOf(later).getNextStartedService();
		assertEquals(MainService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
		waitFor(() -> "1".equals(JPushInterface.alias));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_LoginButton).performClick();
		// With both fields empty the toast appears straight after the click, before any request.
		assertEquals(login.getString(R.string.alert_usernamePasswordEmpty), latestToast());

		((EditText) login.findViewById(R.id.usernameText)).setText(PUPIL);
		((EditText) login.findViewById(R.id.passwordText)).setText("wrong1");
		login.findViewById(R.id.btn_LoginButton).performClick();
		waitFor(() -> login.getString(R.string.error_usernamePasswordError).equals(latestToast()));
		// A refused log-in leaves the key empty.
		assertEquals("", INFO.user_Key);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.edt_user_tel)).setText(PUPIL);
		forget.findViewById(R.id.btn_getyzm).performClick();
		Intent second = next(forget);
		assertScreen(ForgetPwd2Activity.class, second);
		assertEquals(PUPIL, second.getStringExtra("tel"));

		// The reset screen is given the code that StartApi.instance.codes recorded for this
		// mobile, plus two matching new passwords.
		ForgetPwd2Activity reset = Robolectric.buildActivity(ForgetPwd2Activity.class, second).setup().get();
		((EditText) reset.findViewById(R.id.edt_yzm)).setText(StartApi.instance.codes.get(PUPIL));
		((EditText) reset.findViewById(R.id.edt_new_pwd)).setText("abcdef");
		((EditText) reset.findViewById(R.id.edt_pwd_again)).setText("abcdef");
		reset.findViewById(R.id.btn_find_pwd).performClick();
		waitFor(reset::isFinishing);
		// The reset screen finishes with result code 20000. Handing that result to the first
		// screen makes it finish too.
		assertEquals(20000, shadowOf(reset).getResultCode());
		shadowOf(forget).receiveResult(second, 20000, null);
		assertTrue(forget.isFinishing());

		// Signing in with the new password proves the reset reached the backend.
		signIn(PUPIL, "abcdef");
		assertNotEquals("", INFO.user_Key);
	}

	@Test
	public void aWrongSmsCodeOrAnUnknownMobileIsRefused() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.edt_user_tel)).setText("13700000000");
		forget.findViewById(R.id.btn_getyzm).performClick();
		// An unregistered mobile is refused with a toast instead of opening the second screen.
		waitFor(() -> "该手机号未注册".equals(latestToast()));

		// The second screen is built directly with the pupil's mobile to try a wrong code. The
		// backend password must stay unchanged.
		Intent second = new Intent(app(), ForgetPwd2Activity.class).putExtra("tel", PUPIL);
		ForgetPwd2Activity reset = Robolectric.buildActivity(ForgetPwd2Activity.class, second).setup().get();
		((EditText) reset.findViewById(R.id.edt_yzm)).setText("000000");
		((EditText) reset.findViewById(R.id.edt_new_pwd)).setText("abcdef");
		((EditText) reset.findViewById(R.id.edt_pwd_again)).setText("abcdef");
		reset.findViewById(R.id.btn_find_pwd).performClick();
		waitFor(() -> "验证码不正确".equals(latestToast()));
		assertEquals(PUPIL_PWD, backend.userByName(PUPIL).get("password").getAsString());
	}
}
