/*
 * Asks ConnectivityManager about the active network. A true result means a network is connected,
 * not that any server can be reached.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断。
 */
public class NetWorkHelper {

	/**
	 * @return true when the active network is connected
	 */
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
