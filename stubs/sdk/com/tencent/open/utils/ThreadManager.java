// Stand-in for the Tencent QQ SDK's thread helper: a plain replacement written from this app's callers (no network).
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
