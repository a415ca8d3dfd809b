/*
 * Drives the account screens through their views with Robolectric, against the per-test stub
 * server from AppTestBase. Each test checks the next started intent, the latest toast, the saved
 * preferences, and the server's request log and stored passwords. Local field checks loop over
 * case tables, clicking each time, and then assert that no request reached the server. Outcomes
 * that depend on the server are awaited with waitFor, because the replies arrive asynchronously.
 * The helpers type, click, login, assertLogsIn and assertLoginFails combine these steps, and
 * resetWithSentCode is shared by both phone-reset tests.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.EmailWebActivity;
import com.zalrino.wordproficient.activity.ForgetPasswordActivity;
import com.zalrino.wordproficient.activity.LoginActivity;
import com.zalrino.wordproficient.activity.RegisterActivity;
import com.zalrino.wordproficient.activity.ResetpasswordActivity;
import com.zalrino.wordproficient.activity.ResetpswActivity;
import com.zalrino.wordproficient.activity.SelectCourseActivity;
import com.zalrino.wordproficient.activity.SystemSettingActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.Verificat;

import java.time.LocalDate;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, guest, register, forgotten password, and the password change in settings. */
public class AccountTest extends AppTestBase {
	/**
	 * An eleven-digit number that passes the phone format check, unlike the ten-digit number and
	 * the number starting 120 in the rule tables.
	 */
	private static final String PHONE = "13812345678";

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and gives the toast it shows at once (null if none). */
	private static String click(Activity a, int id) {
		// Clearing the recorded toasts first makes the count below reflect only this click, so a
		// stale toast from an earlier step is never returned.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Only toasts shown during performClick itself are caught; toasts from later server
		// replies must be awaited through toast() instead.
		return ShadowToast.shownToastCount() == 0 ? null : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Opens a fresh login screen on each call and does not wait for the server, so callers follow
	 * it with nextScreen or waitFor.
	 */
	private LoginActivity login(String name, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_account_et, name);
		type(login, R.id.password_et, password);
		click(login, R.id.login_btn);
		return login;
	}

	/**
	 * Passes only when the login leads to course selection and the stored user ID matches the one
	 * the server gave that name.
	 */
	private void assertLogsIn(String name, String password) throws InterruptedException {
		assertEquals(SelectCourseActivity.class.getName(),
				nextScreen(login(name, password)).getComponent().getClassName());
		assertEquals(server.userId(name), SharedPreferencesUtil.GetUserID());
	}

	/**
	 * The wrong-password toast comes from the server reply, so it is awaited, and the login screen
	 * must stay open.
	 */
	private void assertLoginFails(String name, String password) throws InterruptedException {
		LoginActivity login = login(name, password);
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInStoresUserAndRemembersPassword() throws Exception {
		server.addUser("lily", "secret1");
		// One earlier day plus today gives the consecutive-day count of 2 asserted below.
		server.loginDays("lily").add(LocalDate.now().minusDays(1));
		LoginActivity login = login("lily", "secret1");
		Intent next = nextScreen(login);
		assertEquals(SelectCourseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Login", next.getStringExtra("activity"));
		assertTrue(login.isFinishing());
		assertEquals(server.userId("lily"), SharedPreferencesUtil.GetUserID());
		// A real login stores the guest flag as "0" and is logged on the server as UserLoginData.
		assertEquals("0", SharedPreferencesUtil.getTourists());
		assertTrue(server.requests().contains("UserLoginData"));
		assertEquals("2", SharedPreferencesUtil.GetLoginDay());
		// A new login screen shows the saved account and password, because remembering is on
		// unless the checkbox is clicked.
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("lily", ((EditText) again.findViewById(R.id.login_account_et)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.password_et)).getText().toString());
	}

	@Test
	public void loginFieldChecksStopBeforeTheServer() {
		// Each row is account, password and expected toast. The rows cover each empty field and
		// both length bounds, 5 and 17 characters, around the allowed 6 to 16.
		String[][] cases = { { "", "secret1", "请输入用户名" }, { "lily", "", "请输入密码" },
				{ "lily", "12345", "密码不能少于6位" }, { "lily", "12345678901234567", "密码长度应为6到16位" } };
		LoginActivity login = open(LoginActivity.class, null);
		for (String[] c : cases) {
			type(login, R.id.login_account_et, c[0]);
			type(login, R.id.password_et, c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], click(login, R.id.login_btn));
		}
		// None of the rejected inputs may reach the server or start a screen.
		assertTrue(server.requests().isEmpty());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginServerRepliesAndSavedCourse() throws Exception {
		server.addUser("lily", "secret1");
		assertLoginFails("lily", "wrong12");
		// A failed login leaves no user ID stored.
		assertNull(SharedPreferencesUtil.GetUserID());
		// With a course already chosen, a successful login skips course selection and passes that
		// course ID to unit selection.
		SharedPreferencesUtil.saveCourseIdToPreferences("12");
		Intent next = nextScreen(login("lily", "secret1"));
		assertEquals(UnitSelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("CourseID"));
	}

	@Test
	public void rememberPasswordOffKeepsAccountOnly() throws Exception {
		server.addUser("lily", "secret1");
		LoginActivity login = open(LoginActivity.class, null);
		// The checkbox toggles the remember flag: this click turns it to "0", and the click at the
		// end turns it back to "1".
		click(login, R.id.checkbox_iv);
		assertEquals("0", SharedPreferencesUtil.GetRememberPassword());
		type(login, R.id.login_account_et, "lily");
		type(login, R.id.password_et, "secret1");
		click(login, R.id.login_btn);
		nextScreen(login);
		// With remembering off, the login still keeps the account but saves an empty password, so
		// the next screen fills in only the name.
		assertEquals("", SharedPreferencesUtil.GetPassword());
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("lily", ((EditText) again.findViewById(R.id.login_account_et)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.password_et)).getText().toString());
		click(again, R.id.checkbox_iv);
		assertEquals("1", SharedPreferencesUtil.GetRememberPassword());
	}

	@Test
	public void guestEntersWithoutAccount() throws Exception {
		// Stored credentials from a previous user must be cleared when entering as a guest.
		SharedPreferencesUtil.saveUserDataToPreferences("1001", "lily", "secret1");
		LoginActivity login = open(LoginActivity.class, null);
		View guest = login.findViewById(R.id.experience_tv);
		// Dispatches a down event at time 0, then an up event at time 10, on the guest link
		// instead of calling performClick.
		guest.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		guest.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent next = nextScreen(login);
		assertEquals(SelectCourseActivity.class.getName(), next.getComponent().getClassName());
		// Guest entry clears the user ID, sets the guest flag to "1", resets the login-day count
		// to "0" and sends nothing to the server.
		assertNull(SharedPreferencesUtil.GetUserID());
		assertEquals("1", SharedPreferencesUtil.getTourists());
		assertEquals("0", SharedPreferencesUtil.GetLoginDay());
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.username_et, PHONE);
		type(reg, R.id.password_et, "secret1");
		type(reg, R.id.password2_et, "secret1");
		click(reg, R.id.btn_register);
		// Registration goes straight to course selection; the server then holds the new password,
		// and the user ID it assigned is saved locally.
		assertEquals(SelectCourseActivity.class.getName(), nextScreen(reg).getComponent().getClassName());
		assertEquals("secret1", server.password(PHONE));
		assertEquals(server.userId(PHONE), SharedPreferencesUtil.GetUserID());
		assertEquals("0", SharedPreferencesUtil.getTourists());
		assertLogsIn(PHONE, "secret1");
	}

	@Test
	public void registerRules() throws Exception {
		// This existing account makes the duplicate-name case at the end fail on the server side.
		server.addUser("tom@163.com", "secret1");
		// Each row is account, password, confirmation and expected toast. The account rows cover
		// empty input, a ten-digit number, a number starting 120 and an address without @.
		String[][] cases = { { "", "secret1", "secret1", "请输入用户名" },
				{ "1381234567", "secret1", "secret1", "手机号码格式不正确" },
				{ "12012345678", "secret1", "secret1", "手机号码格式不正确" },
				{ "tom163.com", "secret1", "secret1", "邮箱格式不正确" },
				{ PHONE, "", "secret1", "密码不能为空" }, { PHONE, "12345", "12345", "密码长度应为6到16位" },
				{ PHONE, "secret1", "", "请再次输入密码" }, { PHONE, "secret1", "12345678901234567", "确认密码长度应为6到16位" },
				{ PHONE, "secret1", "secret2", "两次输入的密码不一致" } };
		RegisterActivity reg = open(RegisterActivity.class, null);
		for (String[] c : cases) {
			type(reg, R.id.username_et, c[0]);
			type(reg, R.id.password_et, c[1]);
			type(reg, R.id.password2_et, c[2]);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], click(reg, R.id.btn_register));
		}
		assertTrue(server.requests().isEmpty());
		// A duplicate name is refused only by the server: the stored password stays unchanged and
		// no user ID is saved.
		type(reg, R.id.username_et, "tom@163.com");
		type(reg, R.id.password_et, "other12");
		type(reg, R.id.password2_et, "other12");
		click(reg, R.id.btn_register);
		waitFor(() -> "注册失败,该用户名已被注册".equals(toast()));
		assertEquals("secret1", server.password("tom@163.com"));
		assertNull(SharedPreferencesUtil.GetUserID());
		// Only the account changes here; both password fields keep their earlier values, which
		// become the new email account's password.
		type(reg, R.id.username_et, "amy@school.edu.cn");
		click(reg, R.id.btn_register);
		assertEquals(SelectCourseActivity.class.getName(), nextScreen(reg).getComponent().getClassName());
		assertEquals("other12", server.password("amy@school.edu.cn"));
	}

	@Test
	public void verificationGivesNoMethodForBadInput() {
		// Verificat.Verification reads three EditTexts directly, so plain views built on the
		// application context are enough, with no activity.
		EditText[] et = { new EditText(RuntimeEnvironment.getApplication()), new EditText(RuntimeEnvironment.getApplication()),
				new EditText(RuntimeEnvironment.getApplication()) };
		// The fourth column is the expected result: null for any rejected input, otherwise "phone"
		// or "email" according to the account's form.
		String[][] cases = { { "1381234567", "secret1", "secret1", null }, { PHONE, "secret1", "secret2", null },
				{ PHONE, "12345", "12345", null }, { PHONE, "secret1", "secret1", "phone" },
				{ "amy@school.edu.cn", "secret1", "secret1", "email" } };
		for (String[] c : cases) {
			for (int i = 0; i < 3; i++) {
				et[i].setText(c[i]);
			}
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3],
					Verificat.Verification(RuntimeEnvironment.getApplication(), et[0], et[1], et[2]));
		}
	}

	@Test
	public void forgottenPasswordByPhone() throws Exception {
		server.addUser(PHONE, "oldpass1");
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, null);
		type(forget, R.id.forget_username_et, PHONE);
		// For a phone account the next button makes the server send an SMS code and then opens the
		// reset screen.
		click(forget, R.id.forget_next_bt);
		resetWithSentCode(nextScreen(forget));
		// After the reset the old password is refused and the new one is accepted.
		assertLoginFails(PHONE, "oldpass1");
		assertLogsIn(PHONE, "newpass1");
	}

	@Test
	public void forgottenPasswordSecondTryAfterLeavingResetScreen() throws Exception {
		server.addUser(PHONE, "oldpass1");
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, null);
		type(forget, R.id.forget_username_et, PHONE);
		click(forget, R.id.forget_next_bt);
		// The controller is kept so the first reset screen can be taken through pause, stop and
		// destroy after its back button finishes it.
		ActivityController<ResetpasswordActivity> first = Robolectric
				.buildActivity(ResetpasswordActivity.class, nextScreen(forget)).setup();
		click(first.get(), R.id.back_iv);
		assertTrue(first.get().isFinishing());
		first.pause().stop().destroy();
		// Pressing next again must request a second SMS code, so the log shows SendMessageCode
		// twice, and the second reset screen must still work.
		click(forget, R.id.forget_next_bt);
		Intent next = nextScreen(forget);
		assertEquals(2, Collections.frequency(server.requests(), "SendMessageCode"));
		resetWithSentCode(next);
	}

	/** On the reset screen the intent opens, enters the code sent to PHONE and sets "newpass1". */
	private void resetWithSentCode(Intent next) throws InterruptedException {
		assertEquals(ResetpasswordActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries the code the server sent, under the "mcode" extra.
		assertEquals(server.smsCode(PHONE), next.getStringExtra("mcode"));
		ResetpasswordActivity reset = open(ResetpasswordActivity.class, next);
		EditText pw = reset.findViewById(R.id.resetpassword_et);
		// Both new-password fields stay disabled until the typed code matches. The check runs
		// after typing, so enabling is awaited.
		assertFalse(pw.isEnabled());
		type(reset, R.id.phone_verification_et, server.smsCode(PHONE));
		waitFor(pw::isEnabled);
		assertTrue(reset.findViewById(R.id.resetpassword2_et).isEnabled());
		type(reset, R.id.resetpassword_et, "newpass1");
		type(reset, R.id.resetpassword2_et, "newpass1");
		click(reset, R.id.ascertain_bt);
		// A successful reset returns to the login screen, and the server then holds the new
		// password.
		assertEquals(LoginActivity.class.getName(), nextScreen(reset).getComponent().getClassName());
		assertEquals("newpass1", server.password(PHONE));
	}

	@Test
	public void resetScreenRules() throws Exception {
		server.addUser(PHONE, "oldpass1");
		// The extras give the screen a server code and an expected code of its own, although no
		// SMS was sent for PHONE.
		Intent in = new Intent().putExtra("servicmcode", "000001").putExtra("mcode", "ab12")
				.putExtra("username", PHONE);
		ResetpasswordActivity reset = open(ResetpasswordActivity.class, in);
		// The account field is filled from the intent and locked.
		assertFalse(reset.findViewById(R.id.username_et).isEnabled());
		EditText pw = reset.findViewById(R.id.resetpassword_et);
		// A wrong code leaves the fields disabled. Waiting until the countdown shows 59 seconds
		// gives the screen time to react before that is checked.
		type(reset, R.id.phone_verification_et, "ab13");
		waitFor(() -> ((TextView) reset.findViewById(R.id.time_tv)).getText().toString().equals("59秒"));
		assertFalse(pw.isEnabled());
		// The expected code in upper case is accepted, so the comparison ignores case.
		type(reset, R.id.phone_verification_et, "AB12");
		waitFor(pw::isEnabled);
		// Each row is new password, confirmation and expected toast; every row is rejected before
		// any request is sent.
		String[][] cases = { { "", "", "输入密码为空" }, { "12345", "12345", "密码长度应在6~16位" },
				{ "newpass1", "", "输入确认密码为空" }, { "newpass1", "12345", "确认密码长度应在6~16位" },
				{ "newpass1", "newpass2", "输入两次密码不一致" } };
		for (String[] c : cases) {
			type(reset, R.id.resetpassword_et, c[0]);
			type(reset, R.id.resetpassword2_et, c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], click(reset, R.id.ascertain_bt));
		}
		assertTrue(server.requests().isEmpty());
		type(reset, R.id.resetpassword_et, "newpass1");
		type(reset, R.id.resetpassword2_et, "newpass1");
		click(reset, R.id.ascertain_bt);
		// the server sent no such code to the phone, so it keeps the password
		waitFor(() -> "密码修改失败！请重新修改".equals(toast()));
		assertEquals("oldpass1", server.password(PHONE));
		// After the server refuses, the password field is cleared and the screen stays open.
		assertEquals("", pw.getText().toString());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void forgottenPasswordByEmail() throws Exception {
		// An email account takes a different path: a mail is sent, and a list of mail services
		// appears on the same screen instead of a new one.
		server.addUser("tom@163.com", "secret1");
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, null);
		type(forget, R.id.forget_username_et, "tom@163.com");
		click(forget, R.id.forget_next_bt);
		ListView list = forget.findViewById(R.id.email_lv);
		// The list becomes visible only once the server reply arrives, and four rows are expected.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 4);
		assertEquals("tom@163.com", server.mails().get(0).get("to"));
		// Row 1's button opens a web screen that carries the row's address in the "URL" extra, and
		// the WebView then loads that address.
		View row = list.getChildAt(1);
		assertEquals("163邮箱", ((TextView) row.findViewById(R.id.emailname_tv)).getText().toString());
		row.findViewById(R.id.goemail_bt).performClick();
		Intent next = nextScreen(forget);
		assertEquals("https://mail.163.com", next.getStringExtra("URL"));
		EmailWebActivity web = open(EmailWebActivity.class, next);
		assertEquals("163邮箱", ((TextView) web.findViewById(R.id.email_title_tv)).getText().toString());
		assertEquals("https://mail.163.com",
				shadowOf((WebView) web.findViewById(R.id.email_wv)).getLastLoadedUrl());
	}

	@Test
	public void forgetScreenRules() throws Exception {
		// Each row is account and expected toast, for the checks made before any request.
		String[][] cases = { { "", "请输入用户名" }, { "12012345678", "手机号码格式不正确" },
				{ "tom163.com", "邮箱格式不正确" } };
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, null);
		for (String[] c : cases) {
			type(forget, R.id.forget_username_et, c[0]);
			assertEquals(c[0], c[1], click(forget, R.id.forget_next_bt));
		}
		assertTrue(server.requests().isEmpty());
		// Well-formed accounts the server does not know give separate phone and email toasts,
		// start no screen and send no mail.
		type(forget, R.id.forget_username_et, PHONE);
		click(forget, R.id.forget_next_bt);
		waitFor(() -> "该手机号未注册".equals(toast()));
		type(forget, R.id.forget_username_et, "tom@163.com");
		click(forget, R.id.forget_next_bt);
		waitFor(() -> "该邮箱未注册".equals(toast()));
		assertNull(shadowOf(forget).getNextStartedActivity());
		assertTrue(server.mails().isEmpty());
	}

	@Test
	public void changePasswordInSettings() throws Exception {
		// The logged-in user is written straight into preferences with the ID the server gave, so
		// the settings screen acts for that account.
		SharedPreferencesUtil.saveUserDataToPreferences(server.addUser("lily", "secret1"), "lily", "secret1");
		SystemSettingActivity settings = open(SystemSettingActivity.class, null);
		ListView rows = settings.findViewById(R.id.lv_setting);
		// Row 0 of the settings list opens the password change screen.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent next = nextScreen(settings);
		assertEquals(ResetpswActivity.class.getName(), next.getComponent().getClassName());
		ResetpswActivity change = open(ResetpswActivity.class, next);
		type(change, R.id.old_password_et, "secret1");
		type(change, R.id.new_password_et, "newpass1");
		type(change, R.id.true_password_et, "newpass1");
		click(change, R.id.ascertain_bt);
		// Success is awaited by the screen finishing; then its toast and the server's stored
		// password are checked.
		waitFor(change::isFinishing);
		assertEquals("密码修改成功！", toast());
		assertEquals("newpass1", server.password("lily"));
		assertLogsIn("lily", "newpass1");
	}

	@Test
	public void changePasswordRules() throws Exception {
		SharedPreferencesUtil.saveUserDataToPreferences(server.addUser("lily", "secret1"), "lily", "secret1");
		// Each row is old password, new password, confirmation and expected toast, and all of them
		// are rejected locally.
		String[][] cases = { { "", "newpass1", "newpass1", "输入旧密码不能为空" },
				{ "secret1", "", "newpass1", "输入密码不能为空" }, { "secret1", "12345", "12345", "密码长度应在6~16位" },
				{ "secret1", "newpass1", "", "输入确认密码不能为空" },
				{ "secret1", "newpass1", "12345678901234567", "确认密码长度应在6~16位" },
				{ "secret1", "newpass1", "newpass2", "输入两次密码不一致" } };
		ResetpswActivity change = open(ResetpswActivity.class, null);
		for (String[] c : cases) {
			type(change, R.id.old_password_et, c[0]);
			type(change, R.id.new_password_et, c[1]);
			type(change, R.id.true_password_et, c[2]);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], click(change, R.id.ascertain_bt));
		}
		assertTrue(server.requests().isEmpty());
		// The last row left a valid new password in its field. Retyping only the old and
		// confirmation fields gives a complete form whose wrong old password only the server can
		// reject.
		type(change, R.id.old_password_et, "wrong12");
		type(change, R.id.true_password_et, "newpass1");
		click(change, R.id.ascertain_bt);
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(change.isFinishing());
		assertEquals("secret1", server.password("lily"));
	}
}
