/*
 * Tests the personal-centre screens against the test server and local database. These cover
 * MyselfActivity's list rows and exit, the head-icon flow through gallery or camera and then crop,
 * record upload and download in LearnHistorySynActivity, and the tabs of LearnHistoryActivity. The
 * helpers log in as tom, import units together with their course "10" unit rows, and write
 * LearnHistoryDB rows. Icon steps must run in order: pickIcon leaves a pick or capture request
 * pending, crop answers it and reads the crop request that follows, and the crop result makes the
 * screen save a bitmap as Img/<uid>.png.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.AboutActivity;
import com.zalrino.wordproficient.activity.FeedbackActivity;
import com.zalrino.wordproficient.activity.LearnHistoryActivity;
import com.zalrino.wordproficient.activity.LearnHistorySynActivity;
import com.zalrino.wordproficient.activity.MyselfActivity;
import com.zalrino.wordproficient.activity.SelectCourseActivity;
import com.zalrino.wordproficient.activity.SystemSettingActivity;
import com.zalrino.wordproficient.dao.DataBaseConfig;
import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.dao.InsertDataIntoDB;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal centre with its head icon, learning-record sync, learned words. */
public class PersonalCentreTest extends AppTestBase {

	/**
	 * User ID from logIn; used as the userID of inserted rows, the preference key suffix and the
	 * icon file name.
	 */
	private String uid;

	private void logIn() {
		uid = logIn("tom", "10");
	}

	/** Imports a served unit package, and its unit row as UnitAdapter adds it after the unzip. */
	private void importUnitOfCourse(String unitId) throws Exception {
		importUnit(unitId);
		// Adds the unit to course "10"; the sync test shows records split per unit, so each
		// imported unit needs its row.
		new InsertDataIntoDB(RuntimeEnvironment.getApplication(), null).insertUnitInfo("10", unitId, "Unit " + unitId);
	}

	private void learned(int wordId, int familiarity) {
		// Writes familiarity with wrong count 1, right count 2 and right time 1000 plus the word
		// ID, so word 1021 gets 2021, which the download test reads back.
		new LearnHistoryDB(RuntimeEnvironment.getApplication())
				.insert(new LearnHistoryInfo(uid, wordId, familiarity, 1, 2, 1000L + wordId));
	}

	private View row(Activity activity, int listId, int position) throws InterruptedException {
		ListView list = activity.findViewById(listId);
		// Rows are laid out after the adapter fills, so wait until the requested position exists.
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private Intent crop(Activity activity, Intent result) {
		// Answers the pending pick or capture request with the given result; the screen must then
		// have started a crop request, which is returned so its data can be checked.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, result);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		return crop;
	}

	private Intent pickIcon(MyselfActivity myself, int choice, String action) {
		myself.findViewById(R.id.iv_icon_myself).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// Peeks rather than takes the request, so crop() can still answer it afterwards.
		assertEquals(action, shadowOf(myself).peekNextStartedActivityForResult().intent.getAction());
		return shadowOf(myself).peekNextStartedActivityForResult().intent;
	}

	@Test
	public void personalCentreRowsExitAndHeadIcon() throws Throwable {
		logIn();
		MyselfActivity myself = open(MyselfActivity.class, null);
		assertEquals("tom", ((TextView) myself.findViewById(R.id.tv_myself_name)).getText().toString());
		Class<?>[] screens = { LearnHistorySynActivity.class, SelectCourseActivity.class, FeedbackActivity.class,
				SystemSettingActivity.class };
		ListView list = myself.findViewById(R.id.lv_myself);
		// List rows 0 to 3 must open these screens in this order.
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(row(myself, R.id.lv_myself, i), i, i);
			assertEquals(screens[i].getName(), nextScreen(myself).getComponent().getClassName());
		}

		// Gallery: the picked picture (a media row) goes to the crop request as its file.
		ContentValues media = new ContentValues();
		// A media row holding the single byte 7, so the file handed to crop can be matched by
		// content.
		media.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		Uri picked = myself.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
		try (OutputStream out = myself.getContentResolver().openOutputStream(picked)) {
			out.write(7);
		}
		assertEquals("image/*", pickIcon(myself, 0, Intent.ACTION_GET_CONTENT).getType());
		Uri toCrop = crop(myself, new Intent().setData(picked)).getData();
		// The crop request must point at a readable file carrying the picked picture's bytes.
		assertEquals(7, Files.readAllBytes(new File(toCrop.getPath()).toPath())[0]);

		// Camera: it writes to the temp file, which goes to the crop request; the cropped bitmap is saved.
		Uri out = pickIcon(myself, 1, MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs, so the test writes the capture file itself.
		new File(out.getPath()).getParentFile().mkdirs();
		Files.write(new File(out.getPath()).toPath(), new byte[] { 2 });
		Intent crop = crop(myself, null);
		assertEquals(out.getPath(), crop.getData().getPath());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// Crop results carry the bitmap in the "data" extra; a 320x320 red square is easy to
		// recognise after saving.
		shadowOf(myself).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The saved icon path is stored under "headIcon_" plus the user ID, the file must have
		// content and the camera's temp file must be gone.
		String icon = myself.getSharedPreferences("WordProficient", Context.MODE_PRIVATE).getString("headIcon_" + uid, null);
		assertEquals(Configure.frompath + "Img/" + uid + ".png", icon);
		assertTrue(new File(icon).length() > 0);
		assertFalse(new File(out.getPath()).exists());

		// The next visit shows the saved icon; the name falls back to the ID without one.
		SharedPreferencesUtil.saveUserDataToPreferences(uid, "", "secret1");
		MyselfActivity again = open(MyselfActivity.class, null);
		assertEquals(uid, ((TextView) again.findViewById(R.id.tv_myself_name)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.iv_icon_myself)).getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());
		int red = shown.getPixel(160, 160); // saved as JPEG, so nearly red
		assertTrue(Color.red(red) > 240 && Color.green(red) < 16 && Color.blue(red) < 16);

		// Exit finishes every screen alive.
		AboutActivity about = open(AboutActivity.class, null);
		((ListView) again.findViewById(R.id.lv_myself)).performItemClick(row(again, R.id.lv_myself, 4), 4, 4);
		assertTrue(myself.isFinishing() && again.isFinishing() && about.isFinishing());
	}

	@Test
	public void croppedIconReachesARecreatedScreen() throws Throwable {
		logIn();
		// the system recreated the screen while the crop screen was open
		ActivityController<MyselfActivity> myself = Robolectric.buildActivity(MyselfActivity.class).setup().recreate();
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// Request code 2 is the crop request; the icon file must be written from the result alone.
		shadowOf(myself.get()).callOnActivityResult(2 /* crop */, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(new File(Configure.frompath + "Img/" + uid + ".png").length() > 0);
	}

	@Test
	public void recordsUploadUnitByUnitAndDownload() throws Throwable {
		logIn();
		importUnitOfCourse("101");
		importUnitOfCourse("102");
		learned(1011, 3);
		learned(1021, 2);
		LearnHistorySynActivity syn = open(LearnHistorySynActivity.class, null);
		// Row 0 uploads; each unit's records must reach only that unit's server entry.
		row(syn, R.id.lv_leran_hissyn, 0).performClick();
		waitFor(() -> "学习记录上传成功！".equals(toast()));
		assertTrue(server.records(uid, "101").contains("\"wordId\":1011"));
		assertFalse(server.records(uid, "101").contains("1021"));
		assertTrue(server.records(uid, "102").contains("\"wordId\":1021"));
		assertFalse(server.records(uid, "102").contains("1011"));

		// Removes every local row of the user, so the download has to restore them.
		DataBaseConfig.db.delete(LearnHistoryInfo.class, WhereBuilder.b("userID", "=", uid));
		LearnHistoryDB local = new LearnHistoryDB(syn);
		assertNull(local.getHistoryByWordId(uid, 1011));
		// Row 1 downloads; familiarity and right time must come back as uploaded.
		row(syn, R.id.lv_leran_hissyn, 1).performClick();
		waitFor(() -> "学习记录下载成功！".equals(toast()));
		assertEquals(3, local.getHistoryByWordId(uid, 1011).getWordFamiliarity());
		assertEquals(2, local.getHistoryByWordId(uid, 1021).getWordFamiliarity());
		assertEquals(1000L + 1021, local.getHistoryByWordId(uid, 1021).getRightTime());
	}

	@Test
	public void syncEndsAtLastUnitAndReportsFailures() throws Throwable {
		logIn();
		LearnHistorySynActivity syn = open(LearnHistorySynActivity.class, null);
		// Nothing is stored yet, so upload reports nothing to sync, and download reports no
		// records or a failure.
		row(syn, R.id.lv_leran_hissyn, 0).performClick();
		assertEquals("暂无需要同步的学习记录", toast());
		row(syn, R.id.lv_leran_hissyn, 1).performClick();
		waitFor(() -> "暂无学习记录或下载失败，请稍后重试…".equals(toast()));

		// One unit is the first and the last: one request, then the end.
		importUnitOfCourse("101");
		learned(1012, 1);
		row(syn, R.id.lv_leran_hissyn, 0).performClick();
		waitFor(() -> "学习记录上传成功！".equals(toast()));
		// One unit is both the first and the last, so exactly one LearningRecord request is made.
		assertEquals(1, server.requests().stream().filter("LearningRecord"::equals).count());

		// With the server failing that request, upload must report failure.
		server.setFailing("LearningRecord", true);
		row(syn, R.id.lv_leran_hissyn, 0).performClick();
		waitFor(() -> "学习记录上传失败！".equals(toast()));
	}

	@Test
	public void learnedWordsListAndTabs() throws Throwable {
		importUnitOfCourse("101");
		GetDataFromDB db = new GetDataFromDB(RuntimeEnvironment.getApplication());
		ArrayList<UnitWord> words = new ArrayList<UnitWord>();
		for (int id : new int[] { 1011, 1012 }) {
			words.add(db.getUnitWordByWordId("ID", id));
		}
		Session.getSession().put("wordList", words);
		// Session wrong counts: 1011 was wrong twice, 1012 never.
		Session.getSession().put(1011, 2);
		Session.getSession().put(1012, 0);
		LearnHistoryActivity history = open(LearnHistoryActivity.class, null);
		// Row 1 is bag; row 0 is the word whose count the tab loop checks.
		View first = row(history, R.id.lv_his, 1);
		assertEquals("bag", ((TextView) first.findViewById(R.id.tvWord_item_lv_his)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.tvMeaning_item_lv_his)).getText().toString().endsWith("书包"));
		// The tapped tab turns black. The wrong-count header and cells show under choice2 and
		// choice3 and hide under choice1, and row 0 shows 2.
		int[] tabs = { R.id.tv_his_choice2, R.id.tv_his_choice1, R.id.tv_his_choice3 };
		int[] shown = { View.VISIBLE, View.GONE, View.VISIBLE };
		for (int t = 0; t < tabs.length; t++) {
			TextView tab = history.findViewById(tabs[t]);
			tab.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Color.BLACK, tab.getCurrentTextColor());
			assertEquals(shown[t], history.findViewById(R.id.tv_his_wrongCount).getVisibility());
			TextView times = (TextView) row(history, R.id.lv_his, 0).findViewById(R.id.tvWrongCount_item_lv_his);
			assertEquals(shown[t], times.getVisibility());
			if (shown[t] == View.VISIBLE) {
				assertEquals("2", times.getText().toString());
			}
		}
	}
}
