/*
 * Exercises course selection, the unit gallery, unit package download and package import against
 * the stub server. Course and unit lists are read back through their adapters (courses, units).
 * Unit rows are reached through the buttons UnitAdapter puts in the Session under
 * "<unit>_btn_start" (item, label, round, press). Downloads are steered with the server's hold,
 * damage and failure switches. Imports go through AppTestBase.importUnit or extract, so the
 * database rows and extracted files can be counted afterwards.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.HttpHandler;
import com.zalrino.wordproficient.activity.LoginActivity;
import com.zalrino.wordproficient.activity.MyselfActivity;
import com.zalrino.wordproficient.activity.SelectCourseActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.dao.DataBaseConfig;
import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.dao.UnitInfoDataProcess;
import com.zalrino.wordproficient.data.CourseInfo;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.Relation_Basic_Disturb;
import com.zalrino.wordproficient.data.Relation_Basic_Expand;
import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.download.DownloadService;
import com.zalrino.wordproficient.util.AutoAdapterPage;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.HandlerString;
import com.zalrino.wordproficient.util.RequestHelper;
import com.zalrino.wordproficient.util.ResolutionUtil;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.weight.MyProgressBar;
import com.zalrino.wordproficient.weight.RoundProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choose a textbook, unit selection, download and import a unit's package. */
public class CourseAndUnitTest extends AppTestBase {

	/** The IDs of the courses in the grid, in order. */
	private static String courses(GridView grid) {
		StringBuilder ids = new StringBuilder();
		// A missing adapter gives an empty string, so waitFor can poll before the grid is filled.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			ids.append(i == 0 ? "" : ",").append(((CourseInfo) grid.getAdapter().getItem(i)).getID());
		}
		return ids.toString();
	}

	/** Picks a row of the edition pop-up. */
	private static void pickEdition(SelectCourseActivity select, int row) {
		select.findViewById(R.id.spinner_rl).performClick();
		// The spinner opens a popup whose content is the edition ListView; a fresh row view from
		// its adapter is passed as the clicked view.
		ListView list = (ListView) shadowOf(select.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void chooseTextbook() throws Exception {
		SelectCourseActivity select = open(SelectCourseActivity.class, new Intent());
		GridView grid = select.findViewById(R.id.gridView_courses);
		// Sorted by grade then term; course 12 is disabled.
		waitFor(() -> courses(grid).equals("10,11,13"));
		// The first edition is selected and stored as "1" without any user action.
		assertEquals("1", SharedPreferencesUtil.getEditionID());
		assertEquals("人教PEP版", ((TextView) select.findViewById(R.id.edition_tv)).getText().toString());
		// Covers load asynchronously. The third cell's image becoming a TransitionDrawable shows
		// its cover has arrived, and the server log shows the request for it.
		waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2).findViewById(R.id.course_image))
				.getDrawable() instanceof TransitionDrawable);
		assertTrue(server.requests().contains("Cover/13.png"));
		assertEquals("四年级上册", ((TextView) grid.getChildAt(2).findViewById(R.id.grade_tv)).getText().toString());

		// Choosing the second row stores edition "2" and reloads the grid with that edition's
		// courses.
		pickEdition(select, 1);
		waitFor(() -> courses(grid).equals("20,21"));
		assertEquals("2", SharedPreferencesUtil.getEditionID());
		assertEquals("外研版", ((TextView) select.findViewById(R.id.edition_tv)).getText().toString());

		waitFor(() -> grid.getChildCount() == 2);
		// Clicking a course image stores the course's ID and name, opens unit selection with the
		// ID as "CourseID", and finishes this screen.
		grid.getChildAt(1).findViewById(R.id.course_image).performClick();
		Intent next = nextScreen(select);
		assertEquals(UnitSelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("21", next.getStringExtra("CourseID"));
		assertEquals("21", SharedPreferencesUtil.GetCourseId());
		assertEquals("五年级下册", SharedPreferencesUtil.getCourseName());
		assertTrue(select.isFinishing());
	}

	@Test
	public void failedOrEmptyCourseReplyShowsRetry() throws Exception {
		// While the edition request fails, the retry panel is shown and the edition spinner is
		// hidden. Once the switch is off, refresh loads the default courses and hides the panel.
		server.setFailing("GetAllEdition", true);
		SelectCourseActivity select = open(SelectCourseActivity.class, new Intent());
		View retry = select.findViewById(R.id.connect_Internet_Failed_ll);
		GridView grid = select.findViewById(R.id.gridView_courses);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, select.findViewById(R.id.spinner_rl).getVisibility());
		server.setFailing("GetAllEdition", false);
		select.findViewById(R.id.refresh_bt).performClick();
		waitFor(() -> courses(grid).equals("10,11,13") && retry.getVisibility() == View.GONE);

		pickEdition(select, 2); // an edition with no courses yet
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("3", SharedPreferencesUtil.getEditionID());

		// Three course requests are awaited: the refresh and the empty edition made the first two,
		// so this one has failed once the loading dialog closes, and the retry panel shows again.
		server.setFailing("GetCourseByEd", true);
		pickEdition(select, 0);
		waitFor(() -> server.requests().stream().filter("GetCourseByEd"::equals).count() == 3
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, retry.getVisibility());
		server.setFailing("GetCourseByEd", false);
		select.findViewById(R.id.refresh_bt).performClick();
		waitFor(() -> courses(grid).equals("10,11,13") && retry.getVisibility() == View.GONE);
	}

	/** The IDs of the units in the gallery, in order. */
	private static String units(Gallery gallery) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; gallery.getAdapter() != null && i < gallery.getAdapter().getCount(); i++) {
			ids.append(i == 0 ? "" : ",").append(((UnitInfo) gallery.getAdapter().getItem(i)).getUnitID());
		}
		return ids.toString();
	}

	private static String text(UnitSelectActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void unitSelection() throws Exception {
		String userId = server.addUser("lily", "secret1");
		// Two earlier days plus today give the three-day message checked below.
		server.loginDays("lily").add(LocalDate.now().minusDays(1));
		server.loginDays("lily").add(LocalDate.now().minusDays(2));
		SharedPreferencesUtil.saveCourseIdToPreferences("10");
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_account_et)).setText("lily");
		((EditText) login.findViewById(R.id.password_et)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		Intent next = nextScreen(login);
		assertEquals(UnitSelectActivity.class.getName(), next.getComponent().getClassName());
		// Records the user made on another device: two words of unit 101 mastered.
		List<LearnHistoryInfo> made = new ArrayList<LearnHistoryInfo>();
		made.add(new LearnHistoryInfo(userId, 1011, 3, 0, 3, 100));
		made.add(new LearnHistoryInfo(userId, 1012, 3, 1, 3, 200));
		made.add(new LearnHistoryInfo(userId, 1013, 1, 2, 0, 0));
		// Uploads the records through the app's own request, so the server holds them for this
		// user and unit 101 before unit selection fetches them.
		RequestHelper.saveLearningRecord(made, "101", new Handler(Looper.getMainLooper()));
		waitFor(() -> server.records(userId, "101") != null);

		UnitSelectActivity units = open(UnitSelectActivity.class, next);
		Gallery gallery = units.findViewById(R.id.gallery_units);
		waitFor(() -> units(gallery).equals("101,102,103"));
		assertEquals("你已经连续登录3天", text(units, R.id.days_login));
		// The mastered-word count appears after the screen has fetched the records. The records
		// are also stored locally, as three rows for this user under course 10.
		waitFor(() -> text(units, R.id.unitselect_words_count).equals("2个"));
		List<LearnHistoryInfo> stored = DataBaseConfig.getDataBaseConfig(units).getdb()
				.findAll(Selector.from(LearnHistoryInfo.class).where("userID", "=", userId).and("courseID", "=", "10"));
		assertEquals(3, stored.size());
		// Selecting the third unit makes the adapter build its row; that unit's start button shows
		// different text and is disabled.
		gallery.setSelection(2);
		waitFor(() -> item("103") != null);
		Button later = (Button) Session.getSession().get("103_btn_start");
		assertEquals("敬请期待", later.getText().toString());
		assertFalse(later.isEnabled());

		units.findViewById(R.id.iv_personal).performClick();
		assertEquals(MyselfActivity.class.getName(), nextScreen(units).getComponent().getClassName());
	}

	@Test
	public void unitListOfACourseComesWithTheReply() throws Exception {
		List<List<UnitInfo>> got = new ArrayList<List<UnitInfo>>();
		// getUnitInforList runs on its own thread while waitFor keeps the main looper running, and
		// the parsed list comes back as the return value.
		new Thread(() -> {
			try {
				got.add(RequestHelper.getUnitInforList("10"));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}).start();
		waitFor(() -> !got.isEmpty());
		assertEquals(3, got.get(0).size());
		assertEquals("103", got.get(0).get(2).getUnitID());
	}

	@Test
	public void textSizeOnALargeScreenLeavesTheLayoutDensity() {
		// ResolutionUtil's sizes are static and shared, so they are set only for this check and
		// restored in finally. The expected 57 and 133 are what Screen_size 7 and screenHeight
		// 1000 give for text size 34 and a 0.1 height share.
		double size = ResolutionUtil.Screen_size;
		int height = ResolutionUtil.screenHeight;
		ResolutionUtil.Screen_size = 7;
		ResolutionUtil.screenHeight = 1000;
		try {
			AutoAdapterPage aap = new AutoAdapterPage();
			assertEquals(57, aap.getextSize2(34));
			View v = new View(RuntimeEnvironment.getApplication());
			v.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			aap.SetViewAdapter(v, 0.1f, 0, true);
			assertEquals(133, v.getLayoutParams().height);
		} finally {
			ResolutionUtil.Screen_size = size;
			ResolutionUtil.screenHeight = height;
		}
	}

	@Test
	public void unitSelectionBranches() throws Exception {
		// Local records are counted without asking the server.
		SharedPreferencesUtil.saveCourseIdToPreferences("10");
		SharedPreferencesUtil.saveTourists("0");
		SharedPreferencesUtil.saveUserDataToPreferences("1001", "lily", "secret1");
		LearnHistoryDB history = new LearnHistoryDB(RuntimeEnvironment.getApplication());
		history.insert(new LearnHistoryInfo("1001", 1011, 3, 0, 3, 100));
		history.insert(new LearnHistoryInfo("1001", 1011, 2, 1, 0, 100)); // replaces the row above
		history.insert(new LearnHistoryInfo("1001", 1012, 3, 0, 3, 100));
		// With the unit list failing, the screen still counts mastered words from the local rows
		// (1 after the replacement) and never requests UserWord.
		server.setFailing("UnitList", true);
		UnitSelectActivity units = open(UnitSelectActivity.class, new Intent());
		waitFor(() -> text(units, R.id.loading_tv).equals("连接服务器失败"));
		assertEquals("1个", text(units, R.id.unitselect_words_count));
		assertFalse(server.requests().contains("UserWord"));
		server.setFailing("UnitList", false);
		// After the switch is turned off, refresh loads the three units and hides the loading
		// panel.
		units.findViewById(R.id.refresh_bt).performClick();
		waitFor(() -> units(units.findViewById(R.id.gallery_units)).equals("101,102,103"));
		assertEquals(View.GONE, units.findViewById(R.id.loading_prl).getVisibility());

		// A guest has no records and is sent to log in.
		SharedPreferencesUtil.saveTourists("1");
		// Clearing the user data makes the screen treat the user as a guest: it asks the server
		// for UserWord and shows 0 words, and the personal icon leads to login with a toast.
		SharedPreferencesUtil.saveUserDataToPreferences(null, null, null);
		UnitSelectActivity guest = open(UnitSelectActivity.class, new Intent());
		waitFor(() -> server.requests().contains("UserWord"));
		waitFor(() -> text(guest, R.id.unitselect_words_count).equals("0个"));
		guest.findViewById(R.id.iv_personal).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(guest).getComponent().getClassName());
		assertEquals("请先登录有更多惊喜！", toast());
	}

	/** The view UnitAdapter made last for the unit (it makes new ones on each data change). */
	private static View item(String unitId) {
		// The button's parent is the unit's row; null means the adapter has not built that row
		// yet.
		Button b = (Button) Session.getSession().get(unitId + "_btn_start");
		return b == null ? null : (View) b.getParent();
	}

	private static String label(String unitId) {
		// item is called twice, and both calls return the latest row the adapter has made.
		return item(unitId) == null ? null
				: ((Button) item(unitId).findViewById(R.id.btn_vp_startRember)).getText().toString();
	}

	private static int round(String unitId) {
		// Throws if the row is not built yet, so callers first wait through openUnits or label.
		return ((RoundProgressBar) item(unitId).findViewById(R.id.roundProgressBar)).getProgress();
	}

	private static void press(String unitId, int id) {
		item(unitId).findViewById(id).performClick();
	}

	private void openUnits() throws InterruptedException {
		open(UnitSelectActivity.class, new Intent());
		// Waits until the adapter has built the first unit's row.
		waitFor(() -> item("101") != null);
	}

	@Test
	public void downloadUnit() throws Exception {
		SharedPreferencesUtil.saveCourseIdToPreferences("10");
		openUnits();
		// Holding the file keeps the download running. The first press then shows progress and the
		// downloading label, and the second press pauses it.
		server.holdFiles(true);
		press("101", R.id.btn_vp_startRember);
		waitFor(() -> round("101") > 0 && "正在下载...".equals(label("101")));
		press("101", R.id.btn_vp_startRember);
		waitFor(() -> "暂停下载".equals(label("101"))
				&& item("101").findViewById(R.id.pause_download_iv).getVisibility() == View.VISIBLE);
		server.holdFiles(false);
		// After the hold is released, the pause icon resumes the download: the server sees a
		// request with a byte range, and the package completes and is imported.
		press("101", R.id.pause_download_iv);
		waitFor(() -> "开始背单词".equals(label("101")));
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("Unit/101.zip bytes=")));
		assertEquals(100, round("101"));
		assertEquals(HttpHandler.State.SUCCESS,
				DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getDownloadInfo("101").getState());
		for (String f : new String[] { "Data.json", "Img/1011.png", "Mp3/1015.mp3", "Img/953.png" }) {
			assertTrue(f, new File(Configure.frompath + f).isFile());
		}
		// The progress bars' maxima come from the imported unit summary: 5 basic words and 2
		// expand words for unit 101.
		assertEquals(5, ((MyProgressBar) item("101").findViewById(R.id.pb_vp_basicword)).getMax());
		assertEquals(2, ((MyProgressBar) item("101").findViewById(R.id.pb_vp_expandword)).getMax());
		assertEquals("10", new UnitInfoDataProcess(RuntimeEnvironment.getApplication()).getUnitInfoById("101").getCourseID());

		// A new process: the download record is read back from the database.
		DataBaseConfig.dataBaseConfig = null;
		Session.getSession().cleanUpSession();
		openUnits();
		waitFor(() -> "开始背单词".equals(label("101")));
	}

	/**
	 * Presses the unit's button with the file held half-sent until the screen has shown progress:
	 * UnitAdapter hears of the download only from its next rebind on, as over a real network.
	 */
	private void startDownload(String unitId) throws InterruptedException {
		server.holdFiles(true);
		press(unitId, R.id.btn_vp_startRember);
		// Progress above zero shows the screen has seen the download before the file is released.
		waitFor(() -> round(unitId) > 0);
		server.holdFiles(false);
	}

	/**
	 * The row offers a fresh download: "重新下载", or, once the gallery has rebuilt the row (it does
	 * so after every data change, and the row no longer has a download record), the layout's label.
	 */
	private void waitForRedownload(String toast) throws InterruptedException {
		// Either label is accepted, depending on whether the row was rebuilt after its download
		// record was removed.
		waitFor(() -> toast.equals(toast()) && ("重新下载".equals(label("101")) || "下载单词包".equals(label("101"))));
		assertNull(DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getDownloadInfo("101"));
		assertEquals(View.GONE, item("101").findViewById(R.id.pause_download_iv).getVisibility());
	}

	@Test
	public void damagedOrFailedPackageOffersRedownload() throws Exception {
		SharedPreferencesUtil.saveCourseIdToPreferences("10");
		openUnits();
		// A damaged package is refused after download with a toast, and the partial zip is
		// deleted.
		server.setDamaged("101.zip", true);
		startDownload("101");
		waitForRedownload("下载资源包不全，请重新下载");
		assertFalse(new File(Configure.frompath + "101.zip").exists());

		server.setDamaged("101.zip", false);
		// A failing file gives the connection-failure toast and again leaves no download record.
		server.setFailing("101.zip", true);
		press("101", R.id.btn_vp_startRember);
		waitForRedownload("下载失败,无法连接服务器。");

		server.setFailing("101.zip", false);
		startDownload("101");
		waitFor(() -> "开始背单词".equals(label("101")));
		List<String> asked = server.requests();
		// The last request for the package has no byte range, so the download started over instead
		// of resuming.
		assertEquals("Unit/101.zip", asked.get(asked.size() - 1));
	}

	@Test
	public void packageInAFolderImportsAndACorruptOneFails() throws Exception {
		importUnit("101");
		// Rewrites unit 102's package with every entry inside a "Unit102/" folder, and the import
		// must still find its contents.
		File zip = new File(Configure.frompath, "102.zip");
		try (ZipInputStream in = new ZipInputStream(new URL(server.baseUrl() + "/Files/Unit/102.zip").openStream());
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				out.putNextEntry(new ZipEntry("Unit102/" + e.getName()));
				in.transferTo(out);
			}
		}
		assertEquals(HandlerString.ZIPFINISH, extract(zip));
		assertEquals(4, new GetDataFromDB(RuntimeEnvironment.getApplication())
				.getRelation_Unit_WordByUnitId("belongedUintId", "102").size());
		assertTrue(new File(Configure.frompath + "Img/1024.png").isFile());

		// Data.json of the last import is still there, but a corrupt package fails.
		Files.write(zip.toPath(), "not a zip".getBytes(StandardCharsets.US_ASCII));
		// Overwriting the zip with plain text makes the extractor report ZIPERROR.
		assertEquals(HandlerString.ZIPERROR, extract(zip));
	}

	@Test
	public void importWritesWordsRelationsAndUnitSummary() throws Exception {
		DbUtils db = DataBaseConfig.getDataBaseConfig(RuntimeEnvironment.getApplication()).getdb();
		GetDataFromDB dao = new GetDataFromDB(RuntimeEnvironment.getApplication());
		importUnit("101");
		importUnit("102"); // shares disturb words 901-904 with unit 101
		importUnit("101"); // again: no word, disturb or expand link twice
		// 9 basic words, disturb words 901-905, expand words 951-954.
		assertEquals(18, db.findAll(Selector.from(UnitWord.class)).size());
		assertEquals("3", dao.getUnitWordByWordId("ID", 901).getWordType());
		assertEquals("2", dao.getUnitWordByWordId("ID", 953).getWordType());
		assertEquals("书包", dao.getUnitWordByWordId("ID", 1012).getTranslation());
		assertEquals(4, dao.getRelation_Unit_WordByUnitId("belongedUintId", "102").size());
		// The 27 disturb links and 4 expand links are the totals after three imports, which shows
		// the repeated import added none.
		assertEquals(27, db.findAll(Selector.from(Relation_Basic_Disturb.class)).size());
		assertEquals(3, dao.getRelation_Basic_DisturbByBasicWordId("belongedBasicWordId", 1021).size());
		assertEquals(4, db.findAll(Selector.from(Relation_Basic_Expand.class)).size());
		assertEquals(5, dao.getUnitWordInfoByUnitId("UnitID", "101").getBasicwords_count());
		assertEquals(2, dao.getUnitWordInfoByUnitId("UnitID", "101").getExpendwords_count());
		assertEquals(4, dao.getUnitWordInfoByUnitId("UnitID", "102").getBasicwords_count());
		assertTrue(new File(Configure.frompath + "Img/1024.png").isFile());
	}
}
