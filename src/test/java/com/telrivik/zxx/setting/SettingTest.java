/*
 * Drives the settings hub and the screens it opens through Robolectric. Each test checks what a
 * screen shows or toasts and what the backend stored for user 1, the pupil account. Tests sign in
 * through helpers inherited from AppTestBase and click real views. They wait on a condition where
 * a screen's work completes later, but assert straight after the click where a check should refuse
 * input on the spot. Screens started for a result are built from the intent their caller queued,
 * and their result is handed back with receiveResult, because Robolectric does not connect the two
 * activities itself.
 */
package com.telrivik.zxx.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrivik.classmate.R;
import com.telrivik.zxx.AppTestBase;
import com.telrivik.zxx.LoginActivity;
import com.telrivik.zxx.model.CityListItemEntity;
import com.telrivik.zxx.screen.MainActivity;
import com.telrivik.zxx.screen.life.LifePayAct;
import com.telrivik.zxx.screen.setting.AboutActivity;
import com.telrivik.zxx.screen.setting.MailActivity;
import com.telrivik.zxx.screen.setting.MineAccountFrgAct;
import com.telrivik.zxx.screen.setting.MobileActivity;
import com.telrivik.zxx.screen.setting.PWDActivity;
import com.telrivik.zxx.screen.setting.SetAddressActivity;
import com.telrivik.zxx.screen.setting.SetParentsInfoActivity;
import com.telrivik.zxx.screen.setting.SetStudentFileActivity;
import com.telrivik.zxx.screen.setting.SetTechInfoActivity;
import com.telrivik.zxx.screen.setting.SuggActivity;
import com.telrivik.zxx.screen.setting.UserSettingActivity;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.service.UpdateService;
import com.telrivik.zxx.util.INFO;

/** The settings and account screens, reached from the settings hub as the app reaches them. */
public class SettingTest extends AppTestBase {

	@Test
	public void hubSwitchesPrivacyAndLogsOut() {
		UserSettingActivity hub = hub(PUPIL, PUPIL_PWD);
		assertEquals(PUPIL, text(hub, R.id.moble_get));
		((CheckBox) hub.findViewById(R.id.ckb_on_off)).performClick();
		// The privacy box has to reach both the backend record, where "pri" becomes 1, and the
		// in-memory INFO.user_Private, so the two waits check each side separately.
		waitFor(() -> user(1).get("pri").getAsInt() == 1);
		waitFor(() -> INFO.user_Private == 1);

		hub.findViewById(R.id.set_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton_btn_custom).performClick();
		// The default "x" matters here: a missing key returns "x" and the wait continues, so only
		// an explicitly stored empty key, written on sign-out, ends it.
		waitFor(() -> app().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0).getString("User_Key", "x").isEmpty());
		assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggingOutWithAnExpiredKeyStillSignsOut() {
		UserSettingActivity hub = hub(PUPIL, PUPIL_PWD);
		// Invalidating the key on the backend first makes the sign-out request fail. The local
		// session must still be cleared and the log-in screen opened.
		backend.signOut(INFO.user_Key);
		hub.findViewById(R.id.set_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton_btn_custom).performClick();
		waitFor(() -> app().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0).getString("User_Key", "x").isEmpty());
		assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePassword() {
		PWDActivity pwd = open(hub(PUPIL, PUPIL_PWD), R.id.rel_update_pwd, PWDActivity.class);
		type(pwd, R.id.pwd_old, PUPIL_PWD);
		type(pwd, R.id.pwd_new, "abc123");
		// The confirmation differs from the new password, so the click must be refused with the
		// mismatch toast. The assertion follows the click with no wait, so this refusal happens
		// before any request.
		type(pwd, R.id.pwd_new_again, "abc124");
		pwd.findViewById(R.id.set_update_pwd).performClick();
		assertEquals("两次输入的新密码不一致", latestToast());
		type(pwd, R.id.pwd_new_again, "abc123");
		pwd.findViewById(R.id.set_update_pwd).performClick();
		waitFor(pwd::isFinishing);
		assertEquals("密码修改成功", latestToast());

		// Blanking the key gives the next wait a meaning: it only passes once LoginService has
		// signed in again on its own and stored a fresh key.
		INFO.user_Key = "";
		Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
		waitFor(() -> INFO.user_Key.length() > 0);

		// With the stored password and key cleared, logIn has to go through the form. The old
		// password is refused, and after clearing again the new "abc123" is accepted.
		forgetPassword();
		assertEquals("用户名或密码错误", logIn(PUPIL, PUPIL_PWD));
		forgetPassword();
		signIn(PUPIL, "abc123");
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		PWDActivity pwd = open(hub(PUPIL, PUPIL_PWD), R.id.rel_update_pwd, PWDActivity.class);
		type(pwd, R.id.pwd_old, "000000");
		type(pwd, R.id.pwd_new, "abc123");
		type(pwd, R.id.pwd_new_again, "abc123");
		pwd.findViewById(R.id.set_update_pwd).performClick();
		// The server's refusal arrives later, hence the wait. The screen must stay open and the
		// stored password for user 1 must be untouched.
		waitFor(() -> "原密码错误".equals(latestToast()));
		assertFalse(pwd.isFinishing());
		assertEquals(PUPIL_PWD, user(1).get("password").getAsString());
	}

	@Test
	public void changeMobileWithSmsCode() {
		MainActivity main = main(PUPIL, PUPIL_PWD);
		main.findViewById(R.id.rb_mine).performClick();
		settle();
		// Reaches the mobile screen from the main screen's mine tab rather than the hub, so that
		// path is covered as well.
		MobileActivity mobile = open(main, R.id.rel_change_phone, MobileActivity.class);
		type(mobile, R.id.moble_name, "13700000009");
		mobile.findViewById(R.id.sendCode).performClick();
		waitFor(() -> "验证码已发送".equals(latestToast()));
		type(mobile, R.id.verifiCode, "x");
		mobile.findViewById(R.id.moble_setting).performClick();
		waitFor(() -> "验证码错误".equals(latestToast()));
		// Reads the code the backend saved for user 1 when the SMS was sent, so this attempt uses
		// the real code after the wrong "x" was refused.
		type(mobile, R.id.verifiCode, user(1).getAsJsonObject("sms_code").get("code").getAsString());
		mobile.findViewById(R.id.moble_setting).performClick();
		waitFor(mobile::isFinishing);
		assertEquals("13700000009", app().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0).getString("TelMobile", ""));
		// Pausing and resuming the main screen makes the mine tab show the new mobile, which is
		// then read from the screen.
		mainScreen.pause().resume();
		assertEquals("13700000009", text(main, R.id.moble_get));

		forgetPassword();
		// Signing in with the new number proves the backend now accepts it as the user name.
		signIn("13700000009", PUPIL_PWD);
		assertEquals("13700000009", INFO.user_TelMobile);
	}

	@Test
	public void changeEmail() {
		MailActivity mail = open(hub(PUPIL, PUPIL_PWD), R.id.rel_change_mail, MailActivity.class);
		type(mail, R.id.mail_name, "li@example.com"); // the teacher's
		mail.findViewById(R.id.mail_setting).performClick();
		waitFor(() -> "该邮箱已被使用".equals(latestToast()));
		assertFalse(mail.isFinishing());
		// After the refusal the in-memory email must still be the old one.
		assertEquals("xiaoming@example.com", INFO.user_Email);
		type(mail, R.id.mail_name, "ming@example.org");
		mail.findViewById(R.id.mail_setting).performClick();
		waitFor(mail::isFinishing);
		assertEquals("ming@example.org", user(1).get("email").getAsString());
	}

	@Test
	public void aboutOffersTheNewerVersionAndFeedbackIsStored() throws Exception {
		AboutActivity about = open(hub(PUPIL, PUPIL_PWD), R.id.rel_about, AboutActivity.class);
		TextView update = about.findViewById(R.id.txt_update);
		// The update label only becomes visible once the version check answers, so it is waited
		// for before its text is read.
		waitFor(() -> update.getVisibility() == View.VISIBLE);
		assertEquals("更新至1.1", update.getText().toString());
		assertTrue(text(about, R.id.textView_about).contains("1.0版"));
		update.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton_btn_custom).performClick();
		// Confirming the dialog queues a start of UpdateService. The test runs that service itself
		// from the queued intent, because Robolectric only records the start.
		Intent download = shadowOf(about).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		File apk = new File(about.getFilesDir(), "young.apk");
		// The download is waited for through INFO.DOWNLOADING turning false, and only then is the
		// file size checked.
		waitFor(() -> !INFO.DOWNLOADING);
		assertTrue(apk.length() > 0);
		settle();
		Intent install = shadowOf(about.getApplication()).getNextStartedActivity();
		// The install intent points at a content URI for young.apk and must carry
		// FLAG_GRANT_READ_URI_PERMISSION, so the installer may read a file kept in the app's
		// private files directory.
		assertEquals("content://com.telrivik.classmate.files/files/young.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		SuggActivity sugg = open(about, R.id.rel_sugg, SuggActivity.class);
		type(sugg, R.id.edt_sugg_content, "食堂的菜太咸了");
		((RadioGroup) sugg.findViewById(R.id.gendergroup)).check(R.id.rbtn_complain);
		sugg.findViewById(R.id.sugg_btn_submit).performClick();
		waitFor(sugg::isFinishing);
		// The complaint choice is sent as type "2", together with the pupil's mobile, and the
		// typed content ends the stored text.
		JsonObject feedback = user(1).getAsJsonArray("feedback").get(0).getAsJsonObject();
		assertEquals("2", feedback.get("type").getAsString());
		assertEquals(PUPIL, feedback.get("mobile").getAsString());
		assertTrue(feedback.get("content").getAsString().endsWith("反馈内容：食堂的菜太咸了"));
	}

	@Test
	public void myAccountRechargeAndHistories() {
		UserSettingActivity hub = hub(PUPIL, PUPIL_PWD);
		// A meal payment of 16.5 with tal_ids "1,2," is made first. This takes the balance from
		// 100.0 to 83.5 and leaves one spending record.
		Intent meals = new Intent(app(), LifePayAct.class).putExtra("talMoney", "16.5").putExtra("tal_ids", "1,2,");
		LifePayAct pay = Robolectric.buildActivity(LifePayAct.class, meals).setup().get();
		waitFor(() -> text(pay, R.id.txt_acc_money).equals("100.0元"));
		pay.findViewById(R.id.header_btn_pay).performClick();
		waitFor(() -> "支付成功".equals(latestToast()));

		MineAccountFrgAct account = open(hub, R.id.rel_user_money, MineAccountFrgAct.class);
		waitFor(() -> text(account, R.id.txt_acc_money).equals("当前余额 83.5元"));
		((RadioGroup) account.findViewById(R.id.moneygroup)).check(R.id.rbtn_50);
		account.findViewById(R.id.sugg_btn_submit).performClick();
		// The 50 recharge fails, and the backend balance stays at 83.5.
		waitFor(() -> "充值失败".equals(latestToast()));
		assertEquals(83.5, user(1).get("money").getAsDouble(), 0);

		ViewPager pager = account.findViewById(R.id.mine_acc_pager);
		pager.setCurrentItem(1);
		ListView recharges = account.findViewById(R.id.lst_rech_record);
		// The adapters are filled later, after a page is shown, so the wait checks both that an
		// adapter exists and that it holds the expected rows. There are two recharges, and the
		// first shows 50.00 and 0.00 in its two money fields.
		waitFor(() -> recharges.getAdapter() != null && recharges.getAdapter().getCount() == 2);
		assertEquals("50.00", rowText(recharges, 0, R.id.rech_actual_money));
		assertEquals("0.00", rowText(recharges, 0, R.id.rech_money));
		pager.setCurrentItem(2);
		ListView spending = account.findViewById(R.id.lst_order_record);
		waitFor(() -> spending.getAdapter() != null && spending.getAdapter().getCount() == 1);
		assertEquals("订餐", rowText(spending, 0, R.id.order_name));
		// The single spending row is the 16.50 meal payment made at the start of the test.
		assertEquals("16.50", rowText(spending, 0, R.id.rech_money));
	}

	@Test
	public void familyProfileWithAddressPicker() {
		SetParentsInfoActivity parents = open(hub(PUPIL, PUPIL_PWD), R.id.home_user_img, SetParentsInfoActivity.class);
		// The address row shows province, city, district, detail and phone joined into one text.
		waitFor(() -> text(parents, R.id.txt_family_address).equals("北京市北京市朝阳区建国路1号13800000001"));
		pickAddress(parents, R.id.rl_p_address, "13800000005");
		assertEquals("浙江省杭州市西湖区文三路2号13800000005", text(parents, R.id.txt_family_address));
		parents.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "保存成功".equals(latestToast()));

		// A fresh screen reads the profile from the backend again, which proves the save reached
		// it.
		SetParentsInfoActivity again = Robolectric.buildActivity(SetParentsInfoActivity.class).setup().get();
		waitFor(() -> text(again, R.id.txt_family_address).equals("浙江省杭州市西湖区文三路2号13800000005"));
	}

	@Test
	public void pupilFileReadChangedSaved() {
		SetParentsInfoActivity parents = open(hub(PUPIL, PUPIL_PWD), R.id.home_user_img, SetParentsInfoActivity.class);
		SetStudentFileActivity file = open(parents, R.id.rl_p_student_file, SetStudentFileActivity.class);
		waitFor(() -> text(file, R.id.edt_student_num).equals("20150101"));
		assertEquals("北京市北京市朝阳区建国路1号", text(file, R.id.edt_family_address));
		assertEquals(R.id.rbtn_boy, ((RadioGroup) file.findViewById(R.id.sexgroup)).getCheckedRadioButtonId());

		// No phone is passed, so only the address changes. The file screen saves it on return,
		// which the toast confirms without pressing save.
		pickAddress(file, R.id.rl_p_student_family_address, null);
		waitFor(() -> "家庭住址修改成功".equals(latestToast()));
		assertEquals("浙江省杭州市西湖区文三路2号", text(file, R.id.edt_family_address));

		type(file, R.id.edt_student_father_job, "教师");
		type(file, R.id.edt_student_id_card, "110105201503010028");
		file.findViewById(R.id.btn_save).performClick();
		// The first ID number fails the screen's own check. The assertion follows the click
		// directly, so the refusal comes before any request.
		assertEquals("请输入您的真实身份证号码", latestToast());
		type(file, R.id.edt_student_id_card, "330106201409150030");
		file.findViewById(R.id.btn_save).performClick();
		waitFor(file::isFinishing);
		assertEquals("修改成功", latestToast());

		SetStudentFileActivity again = Robolectric.buildActivity(SetStudentFileActivity.class).setup().get();
		waitFor(() -> text(again, R.id.edt_student_father_job).equals("教师"));
		assertEquals("330106201409150030", text(again, R.id.edt_student_id_card));
		assertEquals("浙江省杭州市西湖区文三路2号", text(again, R.id.edt_family_address));
	}

	@Test
	public void teacherProfileReadChangedSaved() {
		SetTechInfoActivity tech = open(hub(TEACHER, TEACHER_PWD), R.id.home_user_img, SetTechInfoActivity.class);
		waitFor(() -> text(tech, R.id.edt_job_name).equals("一级教师"));
		// An empty certificate number must be refused at once with a toast, before anything is
		// sent.
		type(tech, R.id.edt_tech_certification, "");
		tech.findViewById(R.id.btn_save).performClick();
		assertEquals("教师资格证号不能空", latestToast());
		type(tech, R.id.edt_tech_certification, "20101100000999");
		type(tech, R.id.edt_job_name, "高级教师");
		tech.findViewById(R.id.btn_save).performClick();
		waitFor(tech::isFinishing);
		assertEquals("修改成功", latestToast());

		SetTechInfoActivity again = Robolectric.buildActivity(SetTechInfoActivity.class).setup().get();
		waitFor(() -> text(again, R.id.edt_job_name).equals("高级教师"));
		assertEquals("20101100000999", text(again, R.id.edt_tech_certification));
	}

	/** Opens the picker from that row, picks 浙江省 杭州市 西湖区, types the detail (and phone) and saves. */
	private void pickAddress(Activity from, int row, String tel) {
		from.findViewById(row).performClick();
		// The row starts the picker for a result. Its intent is taken off the caller's queue so
		// the picker is built with the same extras and its result can be matched back.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		SetAddressActivity picker = Robolectric.buildActivity(SetAddressActivity.class, intent).setup().get();
		select(picker, R.id.spinner_province, "浙江省");
		select(picker, R.id.spinner_city, "杭州市");
		select(picker, R.id.spinner_distict, "西湖区");
		type(picker, R.id.edt_par_address, "文三路2号");
		if (tel != null) {
			type(picker, R.id.edt_par_tel, tel);
		}
		// Saving must finish the picker. Its result code and intent are then delivered to the
		// caller by receiveResult, which runs the caller's onActivityResult.
		picker.findViewById(R.id.btn_save).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Selects the item whose name matches in a spinner of CityListItemEntity items. Settling
	 * before reading gives a list that depends on the previous selection time to fill. Settling
	 * after the selection lets the next spinner fill. A name not in the list fails the test with
	 * an AssertionError.
	 */
	private static void select(Activity a, int spinnerId, String name) {
		Spinner spinner = a.findViewById(spinnerId);
		settle();
		for (int i = 0; i < spinner.getCount(); i++) {
			if (((CityListItemEntity) spinner.getItemAtPosition(i)).getName().equals(name)) {
				spinner.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/** Signs in with the log-in form and answers the toast it shows. */
	private String logIn(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.usernameText, username);
		type(login, R.id.passwordText, password);
		// Clearing earlier toasts makes the wait end on this attempt's toast, not on one left over
		// from before.
		ShadowToast.reset();
		login.findViewById(R.id.btn_LoginButton).performClick();
		waitFor(() -> latestToast() != null);
		return latestToast();
	}

	/**
	 * Writes an empty stored password with commit, so the change is written at once, and blanks
	 * the key, so the next sign-in cannot reuse the old session.
	 */
	private void forgetPassword() {
		app().getSharedPreferences(INFO.SHARED_PREFERENCES_NAME, 0).edit().putString("Password", "").commit();
		INFO.user_Key = "";
	}

	private JsonObject user(long id) {
		return backend.user(id);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a new row with no view to recycle, so the text can be read without the
	 * list having laid the row out.
	 */
	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
