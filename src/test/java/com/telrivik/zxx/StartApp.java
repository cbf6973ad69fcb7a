package com.telrivik.zxx;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.telrivik.classmate.R;
import com.telrivik.zxx.guide.NewGuideFragmentAct;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.screen.ParentsOneHomeActivity;
import com.telrivik.zxx.screen.ParentsViewPagerActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;

/**
 * The start command (README; not part of the test suite): starts the launcher as Android does,
 * against the backend replacement, follows each screen the app opens, signs in as the seeded pupil
 * on the log-in screen, opens the main screen's 学习/生活/成长 pages, settings hub and family home,
 * and writes a PNG of every screen reached to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		new File("target/screens").mkdirs();
		Intent next = new Intent(app(), LogoActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (int n = 1; next != null && n <= 6; n++) {
			final Activity activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			settle();
			screenshot(activity, n + "-" + activity.getClass().getSimpleName());
			if (activity instanceof LoginActivity && activity.findViewById(R.id.usernameText) != null) {
				((EditText) activity.findViewById(R.id.usernameText)).setText(PUPIL);
				((EditText) activity.findViewById(R.id.passwordText)).setText(PUPIL_PWD);
				activity.findViewById(R.id.btn_LoginButton).performClick();
			}
			if (activity instanceof NewGuideFragmentAct) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.quest_view);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				settle();
				screenshot(activity, n + "-" + activity.getClass().getSimpleName() + "-last");
				for (View v : pager.getTouchables()) {
					if (v.getId() == R.id.btn_to_main) {
						v.performClick();
					}
				}
			}
			if (activity instanceof AdActivity) {
				activity.findViewById(R.id.txt_skip).performClick();
			}
			if (activity instanceof MainActivity) {
				// the home tab's row and gear, then the hub's home button
				screenshot(open(activity, R.id.home_txt_parents, ParentsViewPagerActivity.class), "7-ParentsViewPagerActivity");
				UserSettingActivity hub = open(activity, R.id.home_set_img, UserSettingActivity.class);
				screenshot(hub, "8-UserSettingActivity");
				screenshot(open(hub, R.id.set_backhome_img, ParentsOneHomeActivity.class), "9-ParentsOneHomeActivity");
				break;
			}
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screens/" + name + ".png");
	}
}
