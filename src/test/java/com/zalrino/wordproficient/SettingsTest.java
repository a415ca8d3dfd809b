/*
 * Drives the feedback form and the system settings screen against the base class's test server,
 * with a user logged in before every test. The feedback tests fill the three fields through
 * submit, then check either what the server recorded or the toast each rejected input gives. The
 * settings tests click list rows: row 1 checks for an update and row 2 opens the about screen.
 * Configure.ServiceUrl and UpdataVersionDialog's flags are static, so a test that changes the URL
 * sets it back, and the flags are checked to be false after a failure.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.AboutActivity;
import com.zalrino.wordproficient.activity.FeedbackActivity;
import com.zalrino.wordproficient.activity.SystemSettingActivity;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.UpdataVersionDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, and the settings screen (update, about, basic-words toggle). */
public class SettingsTest extends AppTestBase {

	/**
	 * Update files are named after this: the server is asked for "App/" + APP + ".zip", and the
	 * unpacked package must appear as APP + ".apk" under Configure.APKPATH.
	 */
	private static final String APP = "WordProficient_V2.0";

	@Before
	public void logInUser() {
		logIn("tom", "10");
	}

	/**
	 * Every call replaces all three fields before clicking, so one activity can be reused for many
	 * submissions. It returns the same activity so it can wrap open(...).
	 */
	private FeedbackActivity submit(FeedbackActivity feedback, String content, String qq, String phone) {
		((EditText) feedback.findViewById(R.id.feedback_et)).setText(content);
		((EditText) feedback.findViewById(R.id.feedback_qq_et)).setText(qq);
		((EditText) feedback.findViewById(R.id.feedback_phone_et)).setText(phone);
		feedback.findViewById(R.id.submit_bt).performClick();
		return feedback;
	}

	/**
	 * Reads a field's current text, used to see whether a form was emptied or kept.
	 */
	private String text(int id, FeedbackActivity feedback) {
		return ((TextView) feedback.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackReachesServer() throws InterruptedException {
		FeedbackActivity feedback = submit(open(FeedbackActivity.class, null), "单元再多一些", "123456", "138 0013 8000");
		// Waits for the success toast before reading the server's record, so the request has been
		// handled by then.
		waitFor(() -> feedback.getString(R.string.feedback_submit_succeed).equals(toast()));
		// Index 0 is the only feedback this test sends.
		Map<String, String> sent = server.feedback().get(0);
		assertEquals("单元再多一些", sent.get("Content"));
		assertEquals("123456", sent.get("QQ"));
		assertEquals("13800138000", sent.get("Phone")); // the spaces are taken out
		assertEquals("tom", sent.get("UserName"));
		// The same installed version, 1.0, that the about screen shows as "版本 1.0".
		assertEquals("1.0", sent.get("AppVersion"));
		// A successful submission empties every field.
		for (int id : new int[] { R.id.feedback_et, R.id.feedback_qq_et, R.id.feedback_phone_et }) {
			assertEquals("", text(id, feedback));
		}
	}

	@Test
	public void feedbackRules() {
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		String badPhone = feedback.getString(R.string.illegal_phone_number);
		// Each row is content, QQ, phone and the expected toast. The 301-character row is built by
		// replacing the NULs of a new char[301], one over the 300 limit. Whitespace-only content
		// counts as empty. QQ numbers of 4 or 16 digits, a leading 0, a letter or "10000" are
		// refused. "138 0013 800" loses its spaces to become 10 digits and is refused. A valid QQ
		// (10001) does not excuse a bad phone.
		String[][] cases = { // content, QQ, phone, message
				{ "  ", "123456", "", feedback.getString(R.string.please_write_feedback) },
				{ new String(new char[301]).replace('\0', '字'), "123456", "", "输入的内容过多，请控制在300个字以内。" },
				{ "好", "", "", feedback.getString(R.string.please_write_contact) },
				{ "好", "012345", "", "非法QQ号码，QQ号码不能以0开头" },
				{ "好", "1234", "", "非法的QQ号码" },
				{ "好", "1234567890123456", "", "非法的QQ号码" },
				{ "好", "12a456", "", "请输入纯数字,QQ号码有非法字符" },
				{ "好", "10000", "", "非法的QQ号码" },
				{ "好", "", "1380013800a", "请输入11位纯数字,手机号码有非法字符" },
				{ "好", "10001", "138 0013 800", badPhone },
				{ "好", "", "123001380001", badPhone },
				{ "好", "", "12300138000", badPhone } };
		for (String[] c : cases) {
			submit(feedback, c[0], c[1], c[2]);
			// The message names the QQ/phone pair, so a failing row can be told apart.
			assertEquals(c[1] + "/" + c[2], c[3], toast());
		}
		assertEquals("好", text(R.id.feedback_et, feedback)); // a rejected form keeps its text
		// None of the twelve rejected rows reached the server.
		assertFalse(server.requests().contains("InsertFeedBack"));
	}

	/**
	 * Position 1 checks for an update and position 2 opens the about screen.
	 */
	private void clickRow(SystemSettingActivity settings, int position) throws InterruptedException {
		ListView list = settings.findViewById(R.id.lv_setting);
		// The rows may not be built yet when the screen opens, so this waits until the row at
		// position exists.
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Checks for an update and waits for the dialog offering it. */
	private AlertDialog offered(SystemSettingActivity settings) throws InterruptedException {
		clickRow(settings, 1);
		// Requiring isShowing means a dialog dismissed by an earlier call does not count, so a
		// second call waits for the new offer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void settingsToggleAboutAndUpdate() throws Exception {
		SystemSettingActivity settings = open(SystemSettingActivity.class, null);
		ToggleButton basicOnly = settings.findViewById(R.id.tb_basic_only);
		basicOnly.performClick();
		assertTrue(basicOnly.isChecked());
		basicOnly.performClick();
		assertFalse(basicOnly.isChecked());

		clickRow(settings, 2);
		Intent about = nextScreen(settings);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("版本 1.0", ((TextView) open(AboutActivity.class, about).findViewById(R.id.about_version_tv))
				.getText().toString());

		AlertDialog dialog = offered(settings);
		assertEquals("V2.0\n新增学习记录同步，修正若干问题。",
				((TextView) dialog.findViewById(R.id.upatecontent_tv)).getText().toString());
		// The view progressbar2 starts the download when clicked.
		dialog.findViewById(R.id.progressbar2).performClick();
		Intent install = nextScreen(settings);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Configure.APKPATH, APP + ".apk"), apk);
		assertEquals("stand-in update package V2.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// The zip is gone once the package has been unpacked from it.
		assertFalse(new File(Configure.APKPATH, APP + ".zip").exists());
		assertTrue(server.requests().contains("App/" + APP + ".zip"));
		// Settings closes once the install intent is handed off.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void updateVersionCompareAndMd5() throws Exception {
		SystemSettingActivity settings = open(SystemSettingActivity.class, null);
		// V1.0 equals the installed 1.0, so no update is offered.
		server.setAppVersion("V1.0");
		clickRow(settings, 1);
		waitFor(() -> "当前已是最新版本".equals(toast()));
		// A reply without Success (a service that does not offer GetNewAppVersion) says the same.
		String serviceUrl = Configure.ServiceUrl;
		Configure.ServiceUrl = Configure.ServiceUrl2;
		clickRow(settings, 1);
		// Both replies give the same text, so the count of 2 is what shows that the second check
		// has answered.
		waitFor(() -> ShadowToast.shownToastCount() == 2 && "当前已是最新版本".equals(toast()));
		// No update dialog has been shown anywhere in this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Versions compare part by part: 1.0.1 is newer than the installed 1.0.
		Configure.ServiceUrl = serviceUrl;
		server.setAppVersion("V1.0.1");
		// Dismissed so that the next offered call waits for a fresh dialog.
		offered(settings).dismiss();
		server.setAppVersion("V2.0");
		// A damaged zip fails the integrity check: its file is removed, no install starts and both
		// static flags drop back to false.
		server.setDamaged(APP + ".zip", true);
		offered(settings).findViewById(R.id.progressbar2).performClick();
		waitFor(() -> "资源包数据不全,请重新下载。".equals(toast()));
		assertFalse(new File(Configure.APKPATH, APP + ".zip").exists());
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertFalse(UpdataVersionDialog.Isdownload || UpdataVersionDialog.Iszip);
	}

	@Test
	public void updateFailuresAreShown() throws Exception {
		SystemSettingActivity settings = open(SystemSettingActivity.class, null);
		server.setFailing("GetNewAppVersion", true);
		clickRow(settings, 1);
		waitFor(() -> "连接网络失败。".equals(toast()));
		String serviceUrl = Configure.ServiceUrl;
		// Unlike the failing call above, a reply that is not JSON gives "检查更新失败" rather than the
		// network-failure toast.
		Configure.ServiceUrl = server.baseUrl() + "/Files/Cover/10.png"; // answers, but not with JSON
		clickRow(settings, 1);
		waitFor(() -> "检查更新失败".equals(toast()));

		Configure.ServiceUrl = serviceUrl;
		server.setFailing("GetNewAppVersion", false);
		// The version check now succeeds, and only the download fails.
		server.setFailing(APP + ".zip", true);
		offered(settings).findViewById(R.id.progressbar2).performClick();
		waitFor(() -> "下载失败,无法连接服务器。".equals(toast()));
		assertFalse(UpdataVersionDialog.Isdownload);
	}
}
