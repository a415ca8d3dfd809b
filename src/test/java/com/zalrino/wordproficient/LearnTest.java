/*
 * Drives the word-memorising screens under Robolectric. Before each test, importAndLogIn imports
 * unit 111 and logs in. Each test then fills the Session's "wordList" (usually from RemberModule
 * through due) and opens TestAndLearnActivity, TaskfinishedActivity or LearnActivity. The helpers
 * answer, checkPage and learnPage tap through a question and its learn page, checking views,
 * bitmap pixels and the data source of MediaPlayerUtil's player. Afterwards the tests read
 * LearnHistoryDB rows, the per-word wrong counts the Session keeps under Integer keys, and what
 * the test server received. Session and preferences carry state from step to step, so the order of
 * taps in a test matters.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.LearnActivity;
import com.zalrino.wordproficient.activity.TaskfinishedActivity;
import com.zalrino.wordproficient.activity.TestAndLearnActivity;
import com.zalrino.wordproficient.activity.UnitSelectActivity;
import com.zalrino.wordproficient.dao.DataBaseConfig;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.EbbinghausRemberModule;
import com.zalrino.wordproficient.util.MediaPlayerUtil;
import com.zalrino.wordproficient.util.RemberModule;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.weight.MyShareToDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Memorising words, task finished and browse mode on unit 111 (boy: type 1, girl: 2, teacher: 3, student: 4). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnTest extends AppTestBase {
	/** Disturb words 901.. of the catalogue; boy's four pictures differ in colour. */
	static final List<String> DISTURB = Arrays.asList("cat", "dog", "apple", "milk", "tree", "bird");
	/**
	 * ID returned by logIn; it is the userID for every LearnHistoryDB lookup and server.records
	 * call in these tests.
	 */
	String user;

	/** Unit 111 imported, and the preferences a login and a course choice leave; returns the user's ID. */
	static String importAndLogIn(AppTestBase t) throws Exception {
		t.importUnit("111");
		// Registers every mp3 under frompath/Mp3 with ShadowMediaPlayer as 500 ms of media, so the
		// shadow player has media info for whichever word sound the screens set as data source.
		for (File mp3 : new File(Configure.frompath, "Mp3").listFiles()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		String id = t.logIn("13800138000", "11");
		// Edition and course name appear in the title checked later, "背单词模式（人教PEP小学英语三年级下册）".
		SharedPreferencesUtil.saveEditionToPreferences("1", "人教PEP版");
		SharedPreferencesUtil.saveCourseName("三年级下册");
		return id;
	}

	/**
	 * Runs before every test, so each starts with the unit imported, a logged-in user and no
	 * leftover share type.
	 */
	@Before
	public void importAndLogIn() throws Exception {
		MyShareToDialog.ShareType = "0"; // TaskfinishedActivity.onStart runs a host command while it is "qq"
		user = importAndLogIn(this);
	}

	/** What "开始背单词" does: RemberModule's words into the Session, then the loop screen for the unit. */
	ActivityController<TestAndLearnActivity> start(ArrayList<UnitWord> words) {
		// setup() runs create, start and resume, so the first question is already on screen when
		// this returns.
		Session.getSession().put("wordList", words);
		return Robolectric.buildActivity(TestAndLearnActivity.class, new Intent().putExtra("unitID", "111")).setup();
	}

	/**
	 * Builds a fresh list on every call from the current user, course ID and LearnHistoryDB rows;
	 * reviewRulesPickWordsByFamiliarityTimeAndRightCount pins down which words it keeps.
	 */
	ArrayList<UnitWord> due() {
		return new RemberModule().selectWords(RuntimeEnvironment.getApplication(), "111");
	}

	static String text(View v, int id) {
		TextView t = v.findViewById(id);
		// Null instead of an exception when the view has no such TextView, so predicates like
		// "girl".equals(text(...)) simply reject picture cells.
		return t == null ? null : t.getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static boolean shows(View v, int id, int wordId) {
		ImageView iv = v.findViewById(id);
		// Matches a picture by comparing pixel (4,4) with the same pixel of Img/<wordId>.png,
		// which tells the unit's pictures apart because they differ in colour. Returns false while
		// no BitmapDrawable is set yet, so waitFor can poll it while the image loads.
		return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(4, 4)
				== BitmapFactory.decodeFile(Configure.frompath + "Img/" + wordId + ".png").getPixel(4, 4);
	}

	static void assertPlayed(int wordId) {
		// Checks the last source given to MediaPlayerUtil's shared player; for example, 1112 must
		// be <external storage>/wordproficient/Mp3/1112.mp3.
		assertEquals(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/wordproficient/Mp3/" + wordId + ".mp3"),
				shadowOf(MediaPlayerUtil.getInstance()).getDataSource());
	}

	static int mark(View cell) {
		ImageView iv = cell.findViewById(R.id.iv_result_iv);
		// Looks under either result-image ID so the helper works for both cell layouts.
		iv = iv != null ? iv : (ImageView) cell.findViewById(R.id.iv_result_iv_tv);
		// Yields the resource the mark was created from, or 0 when it is hidden, so comparing with
		// result_wrong or result_right also fails if no mark is shown.
		return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
	}

	/** Taps the right choice (a wrong one first when asked) and waits out the marks' delay. */
	void answer(Activity a, Predicate<View> right, boolean wrongFirst) throws InterruptedException {
		GridView gv = a.findViewById(R.id.gv_answer);
		List<View> hits = new ArrayList<View>(), misses = new ArrayList<View>();
		// Polls until exactly one cell matches, clearing both lists each round so cells from a
		// partly laid-out grid are not counted twice.
		waitFor(() -> {
			hits.clear();
			misses.clear();
			for (int i = 0; i < gv.getChildCount(); i++) {
				(right.test(gv.getChildAt(i)) ? hits : misses).add(gv.getChildAt(i));
			}
			return hits.size() == 1;
		});
		// Besides the right cell, one to three other choices must be shown.
		assertTrue(misses.size() > 0 && misses.size() <= 3);
		View hit = hits.get(0), miss = misses.get(0);
		if (wrongFirst) {
			// A wrong tap must show the wrong mark, play that distractor's sound and leave the
			// right cell clickable. The sound's ID is 901 plus the word's index in DISTURB, so
			// "dog" plays 902.
			miss.performClick();
			assertEquals(R.drawable.result_wrong, mark(miss));
			String w = text(miss, miss.findViewById(R.id.tv_item_iv) != null ? R.id.tv_item_iv : R.id.tv_item_iv_tv);
			assertPlayed(901 + DISTURB.indexOf(w));
			assertTrue(hit.isClickable());
		}
		hit.performClick();
		assertEquals(R.drawable.result_right, mark(hit));
		// After the right tap, every cell is locked, which stops a second answer.
		for (int i = 0; i < gv.getChildCount(); i++) {
			assertFalse(gv.getChildAt(i).isClickable());
		}
		// Advances the main looper by two seconds so the delayed switch to the learn page runs
		// before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Checks a word's page (learn page or browse page) and gives its sound button. */
	View checkPage(View p, String word, String meaning, int id, String expand) throws Exception {
		// The picture loads asynchronously, so wait for it before checking the text.
		waitFor(() -> shows(p, R.id.iv_learn_pic, id));
		assertEquals(word, text(p, R.id.textView_basic_word));
		// endsWith, because the meaning view may carry text before the translation.
		assertTrue(text(p, R.id.textView_basic_meaning).endsWith(meaning));
		// Both expand parts are hidden when the word has no expand word and shown when it has one;
		// the grid's first cell then holds that word.
		for (int part : new int[] { R.id.parent_expandword, R.id.parent_title_expandword }) {
			assertEquals(expand == null ? View.GONE : View.VISIBLE, p.findViewById(part).getVisibility());
		}
		if (expand != null) {
			assertEquals(expand, text(((GridView) p.findViewById(R.id.gv_leran_expand)).getChildAt(0), R.id.tv_expand_word));
		}
		return p.findViewById(R.id.imageButton_sound);
	}

	void learnPage(Activity a, String word, String meaning, int id, String expand) throws Exception {
		// Taps the page's sound button, checks the word's own sound played, then goes on. The idle
		// lets the next question lay out before the caller inspects it.
		checkPage(a.findViewById(R.id.parent_test_learn), word, meaning, id, expand).performClick();
		assertPlayed(id);
		a.findViewById(R.id.next_learn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void memoriseUntilEveryWordIsRightThenUpload() throws Exception {
		// One pass over the four question types, with girl answered wrong once, so girl is asked
		// again after student before the unit ends.
		ActivityController<TestAndLearnActivity> c = start(due());
		TestAndLearnActivity a = c.get();
		assertEquals("背单词模式（人教PEP小学英语三年级下册）", text(a, R.id.tv_title_learn));
		// type 1: the word with its sound over pictures
		assertEquals("boy", text(a, R.id.textView_question_word));
		assertNotNull(a.findViewById(R.id.imageButton_sound));
		answer(a, v -> shows(v, R.id.iv_item_iv_tv, 1111), false);
		learnPage(a, "boy", "男孩", 1111, "boyhood");
		// type 2: the sound over words, a wrong choice first
		assertNull(a.findViewById(R.id.textView_question_word));
		// The type-2 question plays the word's sound as soon as it is shown.
		assertPlayed(1112);
		answer(a, v -> "girl".equals(text(v, R.id.tv_item_iv)), true);
		learnPage(a, "girl", "女孩", 1112, null);
		// type 3: the sound over translations
		assertPlayed(1113);
		answer(a, v -> "老师".equals(text(v, R.id.tv_item_iv)), false);
		learnPage(a, "teacher", "老师", 1113, null);
		// type 4: a picture over words
		assertNull(a.findViewById(R.id.imageButton_sound));
		waitFor(() -> shows(a.findViewById(R.id.parent_test_learn), R.id.imageView_question_pic, 1114));
		answer(a, v -> "student".equals(text(v, R.id.tv_item_iv)), false);
		learnPage(a, "student", "学生", 1114, null);
		// the wrong word comes back, then the unit is done
		assertPlayed(1112);
		answer(a, v -> "girl".equals(text(v, R.id.tv_item_iv)), false);
		learnPage(a, "girl", "女孩", 1112, null);
		// Only the repeated girl ends the loop. The four words give five questions because a wrong
		// answer re-queues its word.
		Intent next = nextScreen(a);
		assertEquals(TaskfinishedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("unitID"));
		assertTrue(a.isFinishing());
		LearnHistoryDB db = new LearnHistoryDB(a);
		// Row times are in seconds, so compare in seconds with a 60-second margin.
		long now = System.currentTimeMillis() / 1000;
		for (int id = 1111; id <= 1114; id++) {
			LearnHistoryInfo h = db.getHistoryByWordId(user, id);
			// Every word ends with familiarity 2 and one right answer; only girl (1112) has one
			// wrong answer, both in its row and in the Session entry keyed by its ID.
			int wrong = id == 1112 ? 1 : 0;
			assertEquals(wrong, Session.getSession().get(id));
			assertEquals(2, h.getWordFamiliarity());
			assertEquals(wrong, h.getWrongCount());
			assertEquals(1, h.getRightCount());
			assertTrue(Math.abs(now - h.getRightTime()) < 60);
		}
		// Records belong to the course ID in preferences: under "10" the row is not found, and the
		// ID is restored to "11" before the upload.
		SharedPreferencesUtil.saveCourseIdToPreferences("10");
		assertNull(db.getHistoryByWordId(user, 1111));
		SharedPreferencesUtil.saveCourseIdToPreferences("11");
		// leaving the screen uploads the unit's records
		c.pause().stop().destroy();
		waitFor(() -> server.records(user, "111") != null);
		JSONArray up = new JSONArray(server.records(user, "111"));
		assertEquals(4, up.length());
		// Each of the four uploaded records must equal the local row for its wordId.
		for (int i = 0; i < 4; i++) {
			JSONObject r = up.getJSONObject(i);
			LearnHistoryInfo h = db.getHistoryByWordId(user, r.getInt("wordId"));
			assertEquals(h.getWordFamiliarity(), r.getInt("wordFamiliarity"));
			assertEquals(h.getWrongCount(), r.getInt("wrongCount"));
			assertEquals(h.getRightCount(), r.getInt("rightCount"));
			assertEquals(h.getRightTime(), r.getLong("rightTime"));
		}
	}

	@Test
	public void guestLearnsWithoutRecords() throws Exception {
		// Guest mode: the tourist flag is set and the user data cleared.
		SharedPreferencesUtil.saveTourists("1");
		SharedPreferencesUtil.saveUserDataToPreferences(null, null, null);
		ActivityController<TestAndLearnActivity> c = start(due());
		// With no user, no records filter anything, so all four words are due.
		assertEquals(4, due().size());
		answer(c.get(), v -> shows(v, R.id.iv_item_iv_tv, 1111), false);
		learnPage(c.get(), "boy", "男孩", 1111, "boyhood");
		answer(c.get(), v -> "girl".equals(text(v, R.id.tv_item_iv)), true);
		// The Session still counts the guest's wrong answer even though nothing is stored.
		assertEquals(1, Session.getSession().get(1112));
		c.pause().stop().destroy();
		// Lets any work posted during teardown run before checking that nothing was written or
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DataBaseConfig.getDataBaseConfig(c.get()).getdb().findAll(Selector.from(LearnHistoryInfo.class)).isEmpty());
		assertFalse(server.requests().contains("LearningRecord"));
	}

	@Test
	public void taskFinishedListsWrongCountsThenAgainOrHome() throws Exception {
		LearnHistoryDB db = new LearnHistoryDB(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis() / 1000;
		// Each row is word ID, word, meaning and the wrong count placed in the Session and the
		// history row.
		Object[][] rows = { { 1111, "boy", "男孩", 0 }, { 1112, "girl", "女孩", 2 }, { 1113, "teacher", "老师", 0 },
				{ 1114, "student", "学生", 1 } };
		Session.getSession().put("wordList", due());
		for (Object[] r : rows) {
			Session.getSession().put(r[0], r[3]);
			// Boy gets familiarity 3 with a right answer just now, which by the review rules is
			// not due. The others get familiarity 2, which is always due.
			db.insert(new LearnHistoryInfo(user, (Integer) r[0], (Integer) r[0] == 1111 ? 3 : 2, (Integer) r[3], 1, now));
		}
		Intent intent = new Intent().putExtra("unitID", "111");
		TaskfinishedActivity t = open(TaskfinishedActivity.class, intent);
		ListView lv = t.findViewById(R.id.lv_task_finished);
		assertEquals(4, lv.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(rows[i][1], text(lv.getChildAt(i), R.id.tvWord_item_lv_his));
			assertTrue(text(lv.getChildAt(i), R.id.tvMeaning_item_lv_his).endsWith((String) rows[i][2]));
			assertEquals(String.valueOf(rows[i][3]), text(lv.getChildAt(i), R.id.tvWrongCount_item_lv_his));
		}
		// again: the words still due (boy is mastered)
		t.findViewById(R.id.btn_taskfinish_again).performClick();
		Intent next = nextScreen(t);
		assertEquals(TestAndLearnActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("unitID"));
		List<String> words = new ArrayList<String>();
		for (UnitWord w : (List<UnitWord>) Session.getSession().get("wordList")) {
			words.add(w.getWord());
		}
		assertEquals(Arrays.asList("girl", "teacher", "student"), words);
		// "Again" clears the Session's wrong counts along with rebuilding the list.
		assertNull(Session.getSession().get(1112));
		assertTrue(t.isFinishing());
		// again with nothing due: browse mode
		for (int id = 1112; id <= 1114; id++) {
			db.insert(new LearnHistoryInfo(user, id, 3, 0, 1, now));
		}
		t = open(TaskfinishedActivity.class, intent);
		t.findViewById(R.id.btn_taskfinish_again).performClick();
		next = nextScreen(t);
		assertEquals(LearnActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("unitID"));
		assertNull(Session.getSession().get("wordList"));
		// home
		Session.getSession().put("wordList", due());
		t = open(TaskfinishedActivity.class, intent);
		t.findViewById(R.id.iv_home_taskfinish).performClick();
		assertEquals(UnitSelectActivity.class.getName(), nextScreen(t).getComponent().getClassName());
		assertNull(Session.getSession().get("wordList"));
		assertTrue(t.isFinishing());
	}

	@Test
	public void browseModePagesThroughTheUnit() throws Exception {
		LearnActivity learn = open(LearnActivity.class, new Intent().putExtra("unitID", "111"));
		ViewPager vp = learn.findViewById(R.id.vp_learn);
		// Browse mode lists all four words of the unit, one per page.
		assertEquals(4, vp.getAdapter().getCount());
		Object[][] pages = { { "boy", "男孩", "boyhood" }, { "girl", "女孩", null }, { "teacher", "老师", null },
				{ "student", "学生", null } };
		for (int i = 0; i < 4; i++) {
			vp.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			View page = null;
			// ViewPager keeps neighbouring pages laid out, so the visible page is the child whose
			// left edge equals the pager's scroll offset.
			for (int j = 0; j < vp.getChildCount(); j++) {
				if (vp.getChildAt(j).getLeft() == vp.getScrollX()) {
					page = vp.getChildAt(j);
				}
			}
			// Pages are in word-ID order, 1111 to 1114, and only boy has an expand word.
			checkPage(page, (String) pages[i][0], (String) pages[i][1], 1111 + i, (String) pages[i][2]).performClick();
			assertPlayed(1111 + i);
		}
		learn.findViewById(R.id.learn_back_bt).performClick();
		assertEquals(UnitSelectActivity.class.getName(), nextScreen(learn).getComponent().getClassName());
		assertTrue(learn.isFinishing());
	}

	@Test
	public void ebbinghausModuleGroupsSixWordsAndEnds() throws Exception {
		ArrayList<UnitWord> six = new Gson().fromJson("[{ID:1},{ID:2},{ID:3},{ID:4},{ID:5},{ID:6}]",
				new TypeToken<ArrayList<UnitWord>>() {
				}.getType());
		ExecutorService run = Executors.newSingleThreadExecutor();
		try {
			// Runs the constructor on another thread with a 10-second limit, so a grouping loop
			// that never ends fails with a timeout instead of hanging the build; shutdownNow then
			// interrupts the worker.
			run.submit(() -> new EbbinghausRemberModule(RuntimeEnvironment.getApplication(), six)).get(10, TimeUnit.SECONDS);
		} finally {
			run.shutdownNow();
		}
		// The constructor must leave the caller's six words in the list.
		assertEquals(6, six.size());
	}

	@Test
	public void reviewRulesPickWordsByFamiliarityTimeAndRightCount() {
		long day = 86400, now = System.currentTimeMillis() / 1000;
		LearnHistoryDB db = new LearnHistoryDB(RuntimeEnvironment.getApplication());
		// familiarity, seconds since the first right answer, right count, due again
		Object[][] cases = { { 1, 0L, 0, true }, { 2, 0L, 1, true }, { 3, 0L, 1, false }, { 3, 6 * day - 60, 1, false },
				{ 3, 6 * day, 1, true }, { 3, 6 * day, 2, false }, { 3, 12 * day - 60, 2, false },
				{ 3, 12 * day + 60, 2, true }, { 3, 12 * day + 60, 3, false }, { 3, 31 * day + 60, 3, true },
				{ 3, 31 * day + 60, 4, false } };
		for (Object[] k : cases) {
			// Each case writes a row for boy only, with its right time set k[1] seconds in the
			// past.
			db.insert(new LearnHistoryInfo(user, 1111, (Integer) k[0], 0, (Integer) k[2], now - (Long) k[1]));
			List<Integer> ids = new ArrayList<Integer>();
			for (UnitWord w : due()) {
				ids.add(w.getID());
			}
			assertEquals(Arrays.toString(k), k[3], ids.contains(1111));
			// Girl, teacher and student have no rows, so every case must keep them due.
			assertTrue(ids.containsAll(Arrays.asList(1112, 1113, 1114)));
		}
		// the records are the course's: in another course, and for a guest, every word is due
		SharedPreferencesUtil.saveCourseIdToPreferences("10");
		assertEquals(4, due().size());
		SharedPreferencesUtil.saveCourseIdToPreferences("11");
		assertEquals(3, due().size());
		SharedPreferencesUtil.saveUserDataToPreferences(null, null, null);
		assertEquals(4, due().size());
	}

	@Test
	public void familiarityStaysOneToThreeAndWrongWordsComeBack() throws Exception {
		// Index 1 of the due list is girl, the only word in each run.
		ArrayList<UnitWord> girl = new ArrayList<UnitWord>(due().subList(1, 2));
		LearnHistoryDB db = new LearnHistoryDB(RuntimeEnvironment.getApplication());
		// right in three runs: 1 -> 2 -> 3, then it stays 3; the streak keeps its first time
		long first = 0;
		// Three right runs give familiarity 2, 3, 3 (capped at 3) and right counts 1, 2, 3. The
		// right time stays the one from the first run of the streak.
		for (int run = 1; run <= 3; run++) {
			TestAndLearnActivity a = start(new ArrayList<UnitWord>(girl)).get();
			answer(a, v -> "girl".equals(text(v, R.id.tv_item_iv)), false);
			LearnHistoryInfo h = db.getHistoryByWordId(user, 1112);
			assertEquals(Math.min(run + 1, 3), h.getWordFamiliarity());
			assertEquals(run, h.getRightCount());
			first = run == 1 ? h.getRightTime() : first;
			assertEquals(first, h.getRightTime());
			a.findViewById(R.id.next_learn).performClick();
			// With a single word, the next tap after a right answer ends the unit.
			assertEquals(TaskfinishedActivity.class.getName(), nextScreen(a).getComponent().getClassName());
		}
		// wrong three times (a wrong tap before the right one counts): 3 -> 2 -> 1 -> 1, the word comes back each time
		TestAndLearnActivity a = start(new ArrayList<UnitWord>(girl)).get();
		// Each wrong-first answer lowers familiarity by one, to a floor of 1, and resets the right
		// count and right time to 0. The word is asked again instead of the unit ending.
		for (int fam : new int[] { 2, 1, 1 }) {
			answer(a, v -> "girl".equals(text(v, R.id.tv_item_iv)), true);
			LearnHistoryInfo h = db.getHistoryByWordId(user, 1112);
			assertEquals(fam, h.getWordFamiliarity());
			assertEquals(0, h.getRightCount());
			assertEquals(0, h.getRightTime());
			a.findViewById(R.id.next_learn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertPlayed(1112);
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// The final right answer lifts familiarity from 1 to 2 and starts a new streak. The three
		// wrong answers stay counted, in the row and in the Session.
		answer(a, v -> "girl".equals(text(v, R.id.tv_item_iv)), false);
		LearnHistoryInfo h = db.getHistoryByWordId(user, 1112);
		assertEquals(2, h.getWordFamiliarity());
		assertEquals(1, h.getRightCount());
		assertEquals(3, h.getWrongCount());
		assertEquals(3, Session.getSession().get(1112));
		a.findViewById(R.id.next_learn).performClick();
		assertEquals(TaskfinishedActivity.class.getName(), nextScreen(a).getComponent().getClassName());
	}
}
