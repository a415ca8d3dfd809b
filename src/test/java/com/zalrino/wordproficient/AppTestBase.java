/*
 * Gives every test a fresh StubServer and a reset app. Before each test it empties the data
 * folder, clears the app's static singletons and flags, starts the server and points the
 * configuration at it; after each test it stops the server. The helpers open screens, run the main
 * looper while waiting for asynchronous results, capture the next started intent, seed a logged-in
 * user, and import unit packages through the app's own extractor.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zalrino.wordproficient.dao.DataBaseConfig;
import com.zalrino.wordproficient.server.StubServer;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.HandlerString;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.zalrino.wordproficient.util.UpdataVersionDialog;
import com.zalrino.wordproficient.util.ZipExtractorTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh stub server, with the app's static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Configure.frompath is fixed once per JVM: keep Environment on it, and clear what earlier tests left there.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(Configure.SDPATH));
		if (new File(Configure.frompath).exists()) {
			// Files.walk lists a directory before its contents, so reverse order deletes the
			// children first and each directory is empty when its turn comes.
			try (Stream<Path> files = Files.walk(Paths.get(Configure.frompath))) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		// These statics outlive a test in the same JVM. Nulling them forces the database and
		// session to be rebuilt and makes the download flags start false.
		DataBaseConfig.dataBaseConfig = null;
		Session.getSession().cleanUpSession();
		ZipExtractorTask.mDialog = null;
		UpdataVersionDialog.Isdownload = false;
		UpdataVersionDialog.Iszip = false;
		server = StubServer.start();
		server.pointConfigure();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give about ten seconds. The condition is checked after
		// each idle, so results posted to the main looper from background threads are seen.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity to start another screen and returns that intent. */
	protected Intent nextScreen(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the result is kept inside the
		// condition rather than fetched again afterwards.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The preferences a login and a course choice leave; returns the new user's ID. */
	protected String logIn(String name, String courseId) {
		// Every seeded user gets the same fixed password, and the guest flag is set to "0".
		String id = server.addUser(name, "secret1");
		SharedPreferencesUtil.saveTourists("0");
		SharedPreferencesUtil.saveUserDataToPreferences(id, name, "secret1");
		SharedPreferencesUtil.saveCourseIdToPreferences(courseId);
		return id;
	}

	/** Downloads the unit's package from the stub server and imports it. */
	protected void importUnit(String unitId) throws Exception {
		File zip = new File(Configure.frompath, unitId + ".zip");
		zip.getParentFile().mkdirs();
		// Fetches over HTTP from the server's unit path and replaces any earlier copy, so the same
		// unit can be imported more than once.
		try (InputStream in = new URL(server.baseUrl() + "/Files/Unit/" + unitId + ".zip").openStream()) {
			Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertEquals(HandlerString.ZIPFINISH, extract(zip));
	}

	/** Unzips and imports the package with ZipExtractorTask, as UnitAdapter does; gives its reply (ZIPFINISH or ZIPERROR). */
	protected int extract(File zip) throws InterruptedException {
		int[] done = { 0 };
		// The callback stores the message code and reports the message as handled; a code of 0
		// would not end the wait.
		Handler handler = new Handler(Looper.getMainLooper(), m -> (done[0] = m.what) != 0);
		new ZipExtractorTask(zip.getPath(), Configure.frompath, RuntimeEnvironment.getApplication(), handler, false).execute();
		waitFor(() -> done[0] != 0);
		return done[0];
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
