/*
 * Checks that the app runs as MyApplication, that the launcher intent opens LoginActivity, and
 * that the login screen has its fields and controls and is listed in the application's activities.
 */
package com.zalrino.wordproficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.LoginActivity;
import com.zalrino.wordproficient.application.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
	@Test
	public void launcherOpensLoginScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// Resolved from the manifest's launcher entry, so it shows which screen the app starts on.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = open(LoginActivity.class, launch);
		assertTrue(login.findViewById(R.id.login_account_et) instanceof EditText);
		assertTrue(login.findViewById(R.id.password_et) instanceof EditText);
		for (int id : new int[] { R.id.checkbox_iv, R.id.login_btn, R.id.register_tv, R.id.experience_tv,
				R.id.forget_password_tv }) {
			assertNotNull(login.findViewById(id));
		}
		// activities is the application's list; the opened login screen must be in it.
		assertTrue(((MyApplication) login.getApplication()).activities.contains(login));
	}
}
