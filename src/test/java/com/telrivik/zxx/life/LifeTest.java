/*
 * Drives the life screens end to end under Robolectric. Each test signs in fresh, reaches a screen
 * by clicking through entries, and builds every next activity from the intent the previous one
 * started. It waits for asynchronous loads with waitFor, then checks both the views and the JSON
 * the backend stored. Expected values come from seed.json under the backend root for menus and
 * prices, and from CommApi.instance's article and reply lists for activities. A static flag on
 * PayTask, set by reflection, decides what the payment call answers.
 */
package com.telrivik.zxx.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrivik.classmate.R;
import com.telrivik.server.CommApi;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.model.Artical_Reply;
import com.telrivik.zxx.model.Exericse;
import com.telrivik.zxx.model.Food;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.screen.ParentsOneHomeActivity;
import com.telrivik.zxx.screen.life.ExerciseActivity;
import com.telrivik.zxx.screen.life.ExerciseDetailActivity;
import com.telrivik.zxx.screen.life.ExercisePayActivity;
import com.telrivik.zxx.screen.life.LifeOrderFdLstAct;
import com.telrivik.zxx.screen.life.LifeOrderFoodAct;
import com.telrivik.zxx.screen.life.LifePayAct;
import com.telrivik.zxx.screen.life.LifeRecipeAct;
import com.telrivik.zxx.screen.life.VacateActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;
import com.telrivik.zxx.util.AppUtils;
import com.telrivik.zxx.util.DateUtil;

/**
 * Life jobs through the app's own screens against the backend replacement, signed in as the pupil's
 * family: activities (list, detail, comments, free and paid sign-up), the weekly menu, meal orders
 * and their payment, leave requests.
 */
public class LifeTest extends AppTestBase {

	/**
	 * Clearing app data before signing in means no state saved by an earlier test carries over
	 * into this one.
	 */
	@Before
	public void signInAsPupil() {
		AppUtils.clearData();
		signIn(PUPIL, PUPIL_PWD);
	}

	/**
	 * Runs after every test, failing ones included, so a paid answer set by one test never reaches
	 * the next.
	 */
	@After
	public void unpaid() {
		setPaid(false);
	}

	// ---- activities

	@Test
	public void activitiesPageCommentAndShowDetail() {
		// The list first shows CommApi.PAGE rows with a load-more footer. After the click it must
		// hold every type "2" article and the footer is gone, so this expects the seed to hold
		// more than one page of them.
		ExerciseActivity list = fromHome(R.id.home_txt_huoodng, ExerciseActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.exercise_list);
		waitFor(() -> rows(lv) == CommApi.PAGE);
		assertEquals(1, lv.getFooterViewsCount());
		list.findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> rows(lv) == activities().size());
		assertEquals(0, lv.getFooterViewsCount());

		// The paid activity's detail shows its image and its preferential price after a yuan sign.
		ExerciseDetailActivity detail = openActivity(list, lv, paidActivity());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView_id).getVisibility());
		assertEquals("￥" + price(paidActivity()), text(detail, R.id.act_price));
		detail.findViewById(R.id.exeric_pinglun_button).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.exeric_pinglun_list);
		// The reply count is read from CommApi before posting, so the new reply must raise it by
		// exactly one.
		int before = replies(paidActivity());
		waitFor(() -> rows(comments) == before);
		EditText text = (EditText) detail.findViewById(R.id.new_reply_add_text);
		text.setText("我们全家都去");
		// Giving the shadow activity focus on the field reproduces a user typing there before
		// tapping send.
		shadowOf(detail).setCurrentFocus(text);
		detail.findViewById(R.id.new_detail_reply_add).performClick();
		waitFor(() -> "回复成功".equals(latestToast()));
		assertEquals(before + 1, replies(paidActivity()));
		assertEquals("我们全家都去", ((Artical_Reply) comments.getItemAtPosition(1)).text);
	}

	@Test
	public void signUpForFreeActivity() {
		ExerciseActivity list = fromHome(R.id.home_txt_huoodng, ExerciseActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.exercise_list);
		waitFor(() -> rows(lv) > 0);
		ExerciseDetailActivity detail = openActivity(list, lv, freeActivity());
		Button apply = (Button) detail.findViewById(R.id.act_apply_pay);
		assertEquals("报名", apply.getText().toString());
		// The click changes the button's label and adds the pupil's user id to the article's
		// applicants array.
		apply.performClick();
		waitFor(() -> "已报名".equals(apply.getText().toString()));
		assertEquals("报名成功", latestToast());
		assertTrue(article(freeActivity()).getAsJsonArray("applicants").contains(backend.user(1).get("id")));

		// opened again, the detail tells the sign-up and the button does nothing
		Button again = (Button) Robolectric.buildActivity(ExerciseDetailActivity.class, detail.getIntent()).setup().get()
				.findViewById(R.id.act_apply_pay);
		// A second detail built from the same intent loads its state again, so the label change is
		// awaited rather than read at once.
		waitFor(() -> "已报名".equals(again.getText().toString()));
		assertFalse(again.hasOnClickListeners());
	}

	@Test
	public void signUpForPaidActivityAlipayUnpaid() {
		ExerciseActivity list = fromHome(R.id.home_txt_huoodng, ExerciseActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.exercise_list);
		waitFor(() -> rows(lv) > 0);
		ExerciseDetailActivity detail = openActivity(list, lv, paidActivity());
		Button apply = (Button) detail.findViewById(R.id.act_apply_pay);
		assertEquals("报名/缴费", apply.getText().toString());
		apply.performClick();
		// The quantity starts at 1, minus at 1 keeps it at 1, and one plus gives 2. The total is
		// therefore twice the price as Double prints it; a price "30" gives "60.0".
		ExercisePayActivity pay = next(ExercisePayActivity.class);
		String price = price(paidActivity());
		assertEquals(price + "元", text(pay, R.id.txt_per_price));
		assertEquals(PUPIL, text(pay, R.id.edt_tel));
		pay.findViewById(R.id.img_num_minus).performClick();
		assertEquals("1", text(pay, R.id.txt_num));
		pay.findViewById(R.id.img_num_add).performClick();
		assertEquals(String.valueOf(2 * Double.parseDouble(price)), text(pay, R.id.txt_total_price));
		pay.findViewById(R.id.btn_pay).performClick();
		// With the flag false the payment answers unpaid and the failure toast shows, yet the
		// sign-up is already recorded. The user's first activities entry holds this article,
		// number 2, money with two decimals ("60.00" for a price of 30) and a non-empty oid. The
		// article's paid list stays without the user.
		waitFor(() -> "充值失败".equals(latestToast()));

		JsonObject signUp = backend.user(1).getAsJsonArray("activities").get(0).getAsJsonObject();
		assertEquals(paidActivity(), signUp.get("article_id").getAsLong());
		assertEquals(2, signUp.get("number").getAsInt());
		assertEquals(String.format("%.2f", 2 * Double.parseDouble(price)), signUp.get("money").getAsString());
		assertTrue(signUp.get("oid").getAsString().length() > 0);
		assertFalse(article(paidActivity()).getAsJsonArray("paid").contains(backend.user(1).get("id")));
	}

	// ---- meals

	@Test
	public void weeklyMenuThisWeekAndNext() {
		LifeRecipeAct recipe = recipe();
		ViewPager pager = (ViewPager) recipe.findViewById(R.id.vPager);
		// Seven pages, one per weekday. The pager opens on DateUtil's zero-based day, while the
		// seed's day field is one-based, so page today holds day today + 1 of day_type 1.
		assertEquals(7, pager.getAdapter().getCount());
		int today = DateUtil.getCurrentDayOfWeek();
		assertEquals(today, pager.getCurrentItem());
		waitFor(() -> foods(page(pager, today)).equals(menu(today + 1, 1)));

		// Next week resets the pager to page 0 and fills the pages from day_type 2 foods; page 0
		// maps to day 1 and page 6 to day 7.
		recipe.findViewById(R.id.rbtn_next_week).performClick();
		assertEquals(0, pager.getCurrentItem());
		waitFor(() -> foods(page(pager, 0)).equals(menu(1, 2)));
		pager.setCurrentItem(6);
		waitFor(() -> foods(page(pager, 6)).equals(menu(7, 2)));
	}

	@Test
	public void orderMealsPerDay() {
		// The helper picked rows 0 and 1 on day 1 and row 0 on day 2. The list therefore holds two
		// day entries whose money equals those sums, and the total label uses the default-locale
		// format with a trailing space.
		LifeOrderFdLstAct order = orderMondayAndTuesday();
		ListView days = (ListView) order.findViewById(R.id.lst_food);
		assertEquals(2, days.getAdapter().getCount());
		assertEquals("周一", ((java.util.Map<?, ?>) days.getAdapter().getItem(0)).get("day"));
		assertEquals(sum(1, 0, 1), (Float) ((java.util.Map<?, ?>) days.getAdapter().getItem(0)).get("money"), 0.001);
		assertEquals(sum(2, 0), (Float) ((java.util.Map<?, ?>) days.getAdapter().getItem(1)).get("money"), 0.001);
		assertEquals(String.format("共计:%.2f ", sum(1, 0, 1) + sum(2, 0)), text(order, R.id.food_txt_all_money));
	}

	@Test
	public void aCommaLocaleOrdersAndSendsTheRestToAlipayWithADot() {
		// The default locale becomes one that writes decimals with a comma. It is restored in
		// finally so later tests keep their own formatting.
		Locale given = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			LifeOrderFdLstAct order = orderMondayAndTuesday();
			order.findViewById(R.id.header_btn_pay).performClick();
			// The balance drops to 5.0 after the order list exists but before the pay screen is
			// built, so that screen reads 5.0. The rest must still use a dot: a total of 12.5
			// shows "7.50", not "7,50".
			backend.user(1).addProperty("money", 5.0);
			LifePayAct pay = Robolectric.buildActivity(LifePayAct.class,
					shadowOf((Application) app()).getNextStartedActivity()).setup().get();
			waitFor(() -> text(pay, R.id.txt_acc_money).equals("5.0元"));
			assertEquals(String.format(Locale.US, "%.2f", sum(1, 0, 1) + sum(2, 0) - 5), text(pay, R.id.txt_zfb_money));
		} finally {
			Locale.setDefault(given);
		}
	}

	@Test
	public void payMealOrderFromBalanceOrRestByAlipay() {
		LifeOrderFdLstAct order = orderMondayAndTuesday();
		order.findViewById(R.id.header_btn_pay).performClick();
		// The started intent is kept so the pay screen can be built twice for the same order with
		// different balances.
		Intent payIntent = shadowOf((Application) app()).getNextStartedActivity();
		double total = sum(1, 0, 1) + sum(2, 0);

		// A balance of 100.0 covers the whole total, so the Alipay part shows "0". Paying debits
		// the total from the user's money and marks the first stored food order paid.
		LifePayAct pay = Robolectric.buildActivity(LifePayAct.class, payIntent).setup().get();
		waitFor(() -> text(pay, R.id.txt_acc_money).equals("100.0元"));
		assertEquals("0", text(pay, R.id.txt_zfb_money));
		pay.findViewById(R.id.header_btn_pay).performClick();
		waitFor(() -> "支付成功".equals(latestToast()));
		assertEquals(100 - total, backend.user(1).get("money").getAsDouble(), 0.001);
		assertTrue(foodOrder(0).get("paid").getAsBoolean());

		// With a balance of 5.0, total minus 5 goes to Alipay. Because the flag answers unpaid,
		// the screen stays open, the balance is untouched and the second stored food order stays
		// unpaid.
		backend.user(1).addProperty("money", 5.0);
		LifePayAct short_ = Robolectric.buildActivity(LifePayAct.class, payIntent).setup().get();
		waitFor(() -> text(short_, R.id.txt_acc_money).equals("5.0元"));
		assertEquals(String.format("%.2f", total - 5), text(short_, R.id.txt_zfb_money));
		short_.findViewById(R.id.header_btn_pay).performClick();
		waitFor(() -> "支付失败".equals(latestToast()));
		assertFalse(short_.isFinishing());
		assertEquals(5.0, backend.user(1).get("money").getAsDouble(), 0.001);
		assertFalse(foodOrder(1).get("paid").getAsBoolean());
	}

	@Test
	public void alipayThatAnswersPaidClosesTheMealPayment() {
		// The flag turns the payment answer to paid, and a zero balance sends the whole total to
		// Alipay. The success toast and finishing state show the screen closes on that answer.
		setPaid(true);
		backend.user(1).addProperty("money", 0.0);
		LifeOrderFdLstAct order = orderMondayAndTuesday();
		order.findViewById(R.id.header_btn_pay).performClick();
		LifePayAct pay = next(LifePayAct.class);
		waitFor(() -> text(pay, R.id.txt_acc_money).equals("0.0元"));
		pay.findViewById(R.id.header_btn_pay).performClick();
		waitFor(() -> "支付成功".equals(latestToast()));
		assertTrue(pay.isFinishing());
	}

	// ---- leave

	@Test
	public void leaveRequestIsStored() {
		// The stored leave keeps type "2" and start and end times as yyyy-MM-dd HH:mm:ss, built
		// from the picked day, hour and minute.
		VacateActivity vacate = fromHome(R.id.home_txt_qingjia, VacateActivity.class);
		vacate.findViewById(R.id.shijia_bingjia).performClick();
		pick(vacate, R.id.qingjia_from_detail, 5, 8, 0);
		pick(vacate, R.id.qingjia_to_detail, 6, 17, 30);
		((EditText) vacate.findViewById(R.id.add_vaction_write)).setText("回老家参加婚礼");
		vacate.findViewById(R.id.qingjia_submit).performClick();
		// Submission is asynchronous, so the test waits until the user object gains a leaves array
		// before reading its first entry.
		waitFor(() -> backend.user(1).has("leaves"));
		JsonObject leave = backend.user(1).getAsJsonArray("leaves").get(0).getAsJsonObject();
		assertEquals("2", leave.get("type").getAsString());
		assertEquals("2027-01-05 08:00:00", leave.get("start_time").getAsString());
		assertEquals("2027-01-06 17:30:00", leave.get("end_time").getAsString());
		assertEquals("回老家参加婚礼", leave.get("desc").getAsString());
	}

	@Test
	public void leaveNeedsTextAndEndAfterStart() {
		VacateActivity vacate = fromHome(R.id.home_txt_qingjia, VacateActivity.class);
		// An empty reason is rejected with a toast checked without waiting. An end day before the
		// start day then gives a second toast, and nothing is stored.
		vacate.findViewById(R.id.add_vacation_list).performClick();
		vacate.findViewById(R.id.qingjia_submit).performClick();
		assertEquals("情况描述不能为空！", latestToast());

		pick(vacate, R.id.qingjia_from_detail, 6, 8, 0);
		pick(vacate, R.id.qingjia_to_detail, 5, 8, 0);
		((EditText) vacate.findViewById(R.id.add_vaction_write)).setText("发烧");
		vacate.findViewById(R.id.qingjia_submit).performClick();
		waitFor(() -> "结束时间不能早于开始时间".equals(latestToast()));
		assertFalse(backend.user(1).has("leaves"));
	}

	// ---- helpers

	/** The pupil's home page (MainActivity after log-in), then one of its entries. */
	private <T extends Activity> T fromHome(int entry, Class<T> cls) {
		// The home activity is built from the intent the sign-in started; the entry click then
		// starts cls, which next builds in turn.
		MainActivity home = next(MainActivity.class);
		settle();
		home.findViewById(entry).performClick();
		return next(cls);
	}

	private <T extends Activity> T next(Class<T> cls) {
		// started(cls) supplies the intent. setup runs the create, start and resume steps, so the
		// returned activity is already shown.
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	private ExerciseDetailActivity openActivity(ExerciseActivity list, ListView lv, long id) {
		// Clicks the row whose Exericse id matches; the detail is then built from the intent that
		// click started. Waiting for the apply button lets the detail's load finish before the
		// caller reads it.
		for (int i = 0; i < rows(lv); i++) {
			if (((Exericse) lv.getItemAtPosition(i)).id == id) {
				lv.performItemClick(null, i, i);
			}
		}
		ExerciseDetailActivity detail = next(ExerciseDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.act_apply_pay).getVisibility() == View.VISIBLE);
		return detail;
	}

	private LifeRecipeAct recipe() {
		// The meal entry is reached through the settings screen and the parent home screen, not
		// from the pupil's home page.
		UserSettingActivity hub = open(next(MainActivity.class), R.id.home_set_img, UserSettingActivity.class);
		ParentsOneHomeActivity home = open(hub, R.id.set_backhome_img, ParentsOneHomeActivity.class);
		home.findViewById(R.id.home_txt_meal).performClick();
		return next(LifeRecipeAct.class);
	}

	/** From the menu's 订餐: two foods on Monday, one on Tuesday, then 订单. */
	private LifeOrderFdLstAct orderMondayAndTuesday() {
		LifeRecipeAct recipe = recipe();
		ViewPager recipes = (ViewPager) recipe.findViewById(R.id.vPager);
		// The current page's fragment view can still be missing right after setup, so its order
		// button is clicked only once the view exists.
		waitFor(() -> pageView(recipes, recipes.getCurrentItem()) != null);
		pageView(recipes, recipes.getCurrentItem()).findViewById(R.id.btn_dingcan).performClick();
		LifeOrderFoodAct order = next(LifeOrderFoodAct.class);
		order.findViewById(R.id.header_txt_order).performClick();
		// Ordering with nothing chosen only gives a toast. Once both next-week pages have loaded,
		// item clicks pick rows 0 and 1 on day 1 and, after the tab switch, row 0 on day 2.
		assertEquals("您还没定餐", latestToast());

		ViewPager pager = (ViewPager) order.findViewById(R.id.vPager);
		waitFor(() -> foods(page(pager, 0)).equals(menu(1, 2)) && foods(page(pager, 1)).equals(menu(2, 2)));
		page(pager, 0).performItemClick(null, 0, 0);
		page(pager, 0).performItemClick(null, 1, 1);
		order.findViewById(R.id.tv_tab_tow).performClick();
		page(pager, 1).performItemClick(null, 0, 0);
		order.findViewById(R.id.header_txt_order).performClick();
		return next(LifeOrderFdLstAct.class);
	}

	/** The view of a pager page (both pager adapters hand out their own fragments). */
	private static View pageView(ViewPager pager, int i) {
		// Asks whichever fragment adapter the pager uses for page i. A null view means the page is
		// not created yet, and page passes that on as a null list.
		Object a = pager.getAdapter();
		return (a instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) a).getItem(i)
				: ((FragmentPagerAdapter) a).getItem(i)).getView();
	}

	/** The food list of a pager page. */
	private static ListView page(ViewPager pager, int i) {
		View v = pageView(pager, i);
		return v == null ? null : (ListView) v.findViewById(R.id.lst_reci);
	}

	private static List<String> foods(ListView lv) {
		List<String> list = new ArrayList<String>();
		// A null list or adapter yields an empty list, so waitFor keeps polling instead of
		// throwing while pages load.
		Adapter a = lv == null ? null : lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			list.add(((Food) a.getItem(i)).getDescript());
		}
		return list;
	}

	private JsonObject seed(String area) {
		try {
			// Reads seed.json from the backend root on each call and returns one top-level object;
			// an I/O failure becomes an AssertionError that fails the test.
			return JsonParser.parseString(new String(Files.readAllBytes(new File(backend.root, "seed.json").toPath()),
					StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(area);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private List<JsonObject> menuFoods(int day, int dayType) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : seed("life").getAsJsonArray("foods")) {
			JsonObject f = e.getAsJsonObject();
			// Keeps the seed foods that match both the one-based day and the day_type, in seed
			// order, which is the order the pages must show.
			if (f.get("day").getAsInt() == day && f.get("day_type").getAsInt() == dayType) {
				list.add(f);
			}
		}
		return list;
	}

	private List<String> menu(int day, int dayType) {
		List<String> list = new ArrayList<String>();
		for (JsonObject f : menuFoods(day, dayType)) {
			list.add(f.get("descript").getAsString());
		}
		return list;
	}

	/** Next week's prices of the given rows of one day, summed. */
	private float sum(int day, int... rows) {
		float s = 0;
		for (int row : rows) {
			s += Float.parseFloat(menuFoods(day, 2).get(row).get("price").getAsString());
		}
		return s;
	}

	private JsonObject foodOrder(int i) {
		return backend.user(1).getAsJsonArray("food_orders").get(i).getAsJsonObject();
	}

	private static List<JsonObject> activities() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : CommApi.instance.articles) {
			if (e.getAsJsonObject().get("type").getAsString().equals("2")) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The newest activity of that style (on the list's first page). */
	private static long activityOfStyle(String style) {
		// Starts at 0, so a style with no activity gives id 0; otherwise the largest id wins.
		long id = 0;
		for (JsonObject a : activities()) {
			if (a.get("style").getAsString().equals(style)) {
				id = Math.max(id, a.get("id").getAsLong());
			}
		}
		return id;
	}

	private static long freeActivity() {
		return activityOfStyle("1");
	}

	private static long paidActivity() {
		return activityOfStyle("2");
	}

	/**
	 * The price shown and compared is the preferential_price string, used as text.
	 */
	private static String price(long id) {
		return article(id).get("preferential_price").getAsString();
	}

	private static JsonObject article(long id) {
		return CommApi.instance.article(id);
	}

	private static int replies(long articleId) {
		int n = 0;
		// Counts the replies, across all articles, whose article_id matches.
		for (JsonElement e : CommApi.instance.articleReplies) {
			n += e.getAsJsonObject().get("article_id").getAsLong() == articleId ? 1 : 0;
		}
		return n;
	}

	/** Rows of the list's own adapter, headers and footers left out. */
	private static int rows(ListView lv) {
		// A list with headers or footers wraps its adapter in HeaderViewListAdapter, whose count
		// includes them. Unwrapping counts only data rows, and a missing adapter counts as 0.
		Adapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount()
				: a == null ? 0 : a.getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a time, then sets the date (January of next year) and the time in the two pickers. */
	private static void pick(VacateActivity vacate, int timeView, int day, int hour, int minute) {
		// The click opens a date dialog, and confirming it opens a time dialog, so the latest
		// dialog is fetched again after settle. Months are zero-based, so 0 is January.
		vacate.findViewById(timeView).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2027, 0, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The Alipay stand-in answers unpaid; only a test turns its answer to paid. */
	private static void setPaid(boolean paid) {
		try {
			// Writes PayTask's static boolean field paid through reflection, with null as the
			// receiver because the field is static; a missing field fails the test.
			java.lang.reflect.Field f = PayTask.class.getDeclaredField("paid");
			f.setAccessible(true);
			f.setBoolean(null, paid);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
