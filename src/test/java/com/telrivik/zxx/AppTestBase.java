package com.telrivik.zxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.telrivik.classmate.R;
import com.telrivik.server.Backend;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.screen.ParentsViewPagerActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;
import com.telrivik.zxx.util.INFO;

/**
 * Starts the backend replacement (before INFO loads, so every URL points at it) and signs in
 * through the app's own log-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PUPIL = "13800000001", PUPIL_PWD = "123456";
	public static final String TEACHER = "13900000002", TEACHER_PWD = "654321";

	protected Backend backend;
	/** The main screen that {@link #main} opened. */
	protected ActivityController<MainActivity> mainScreen;

	@Before
	public void startBackend() {
		backend = Backend.shared();
		backend.reset();
		INFO.user_Key = "";
	}

	/** Each test has its own files and card folders, but FileProvider keeps the roots it first saw. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Signs in as LoginActivity does it, on a later run (no guide pages). */
	protected void signIn(String username, String password) {
		app().getSharedPreferences(LoginActivity.PREFS_NAME, 0).edit().putBoolean(LoginActivity.FIRST_RUN, false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usernameText)).setText(username);
		((EditText) login.findViewById(R.id.passwordText)).setText(password);
		login.findViewById(R.id.btn_LoginButton).performClick();
		waitFor(() -> INFO.user_Key.length() > 0);
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Signs in and opens the main screen that log-in starts (its home tab first). */
	protected MainActivity main(String username, String password) {
		signIn(username, password);
		mainScreen = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
		settle();
		return mainScreen.get();
	}

	/** The next intent started for that screen, skipping the ones started before it. */
	protected Intent started(Class<? extends Activity> screen) {
		Intent intent;
		do {
			intent = shadowOf((Application) app()).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(screen.getName()));
		return intent;
	}

	/** The home tab's gear: the settings hub. */
	protected UserSettingActivity hub(String username, String password) {
		return open(main(username, password), R.id.home_set_img, UserSettingActivity.class);
	}

	/** The hub's home button: the family's home (ParentsOneHomeActivity) or the staff's. */
	protected <T extends Activity> T home(String username, String password, Class<T> screen) {
		return open(hub(username, password), R.id.set_backhome_img, screen);
	}

	/** The family's home tab row: the 学习/生活/成长 pages. */
	protected ParentsViewPagerActivity parentsPages() {
		return open(main(PUPIL, PUPIL_PWD), R.id.home_txt_parents, ParentsViewPagerActivity.class);
	}

	/** Taps a view and starts the screen it asks for, with the intent it built. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/**
	 * Lets requests answer and their results reach the main thread until the condition holds; the
	 * main thread's clock moves on with real time, so delayed posts run too.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not reached in 10 s");
	}

	/** Waits until the background requests answered and their results ran. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
