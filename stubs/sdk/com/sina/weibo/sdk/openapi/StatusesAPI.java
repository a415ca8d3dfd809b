// Stand-in for the Sina Weibo SDK's status API: a plain replacement written from this app's callers (no network).
// upload() posts a status with a picture and answers its listener on the main looper as the service does on success;
// lastText and lastBitmap keep what was last posted.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.Collections;

public class StatusesAPI {

	public static String lastText;
	public static Bitmap lastBitmap;

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * Nothing is sent and the token is ignored. The listener always gets success, as JSON holding
	 * only the text, never an error.
	 */
	public void upload(String text, Bitmap bitmap, final RequestListener listener) {
		lastText = text;
		lastBitmap = bitmap;
		final String status = new JSONObject(Collections.singletonMap("text", text)).toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(status);
			}
		});
	}
}
