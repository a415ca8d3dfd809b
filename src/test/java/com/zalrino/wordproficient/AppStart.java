/*
 * Starts the stub server and points the app's configuration at it. It then builds and shows the
 * login screen and prints, depth-first, the text or hint of every visible text view. Finally it
 * saves the whole window as a PNG and stops the server.
 */
package com.zalrino.wordproficient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.wordproficient.activity.LoginActivity;
import com.zalrino.wordproficient.server.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the app in its host (Robolectric) against the stub back-end, prints the texts of
 * the launcher screen and writes target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer server = StubServer.start();
		server.pointConfigure();
		System.out.println("back-end stand-in at " + server.baseUrl());
		// visible() attaches the window so the decor view is laid out with a real size; without it
		// the bitmap below would have zero width and height, and createBitmap would fail.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		View root = login.getWindow().getDecorView();
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/start.png");
		server.stop();
	}

	private static void print(View v) {
		// Buttons and edit texts count too, as TextView subclasses, and an empty text prints the
		// hint instead. Only a view's own visibility is checked, so the views inside a hidden
		// group are still visited.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			TextView t = (TextView) v;
			System.out.println("[" + v.getClass().getSimpleName() + "] "
					+ (t.getText().length() > 0 ? t.getText() : "(hint) " + t.getHint()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
