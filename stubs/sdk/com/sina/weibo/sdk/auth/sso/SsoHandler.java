// Stand-in for the Sina Weibo SDK's SSO sign-in handler: a plain replacement written from this app's callers (no network).
// authorize() answers as the Weibo app does when the user grants access: the answer comes back on the main looper
// through authorizeCallBack, the method the activities also hand their onActivityResult to.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	private static final int REQUEST_CODE = 32973;
	private WeiboAuthListener listener;

	/** The app key, redirect URL and scope are what the Weibo app asks the user to grant; here they are granted. */
	public SsoHandler(String appKey, String redirectUrl, String scope) {
	}

	/**
	 * Unlike the SDK, no Weibo app or sign-in page opens and nobody is asked: every call grants at
	 * once with a new random token.
	 */
	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		final Intent answer = new Intent().putExtra("access_token", UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				authorizeCallBack(REQUEST_CODE, Activity.RESULT_OK, answer);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			listener.onComplete(data.getExtras());
		}
	}
}
