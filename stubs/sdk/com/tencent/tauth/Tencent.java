// Stand-in for the Tencent QQ SDK's entry class: a plain replacement written from this app's callers (no network).
// A share to QQ or Qzone answers its listener on the main looper as QQ does after a successful share;
// lastShare keeps the parameters last shared, lastActivity the activity they were shared from.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {

	public static Bundle lastShare;
	public static Activity lastActivity;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastActivity = activity;
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastActivity = activity;
		share(params, listener);
	}

	/**
	 * Only onComplete is ever reported; the SDK hands the share to QQ and can also report onError
	 * or onCancel.
	 */
	private void share(Bundle params, final IUiListener listener) {
		lastShare = params;
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
			}
		});
	}
}
