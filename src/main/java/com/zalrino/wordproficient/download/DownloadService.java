/*
 * A Service whose only role is to hold the static DownloadManager. onBind returns null, so it
 * offers no binding.
 */
package com.zalrino.wordproficient.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalrino.wordproficient.dao.DataBaseConfig;

/**
 * Holds the process's one DownloadManager.
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;

	/**
	 * A new manager is made when the app's database handle has been replaced (DataBaseConfig
	 * made again), so the downloads always live in the current database.
	 */
	public static DownloadManager getDownloadManager(Context appContext) {
		// Compared by reference: when DataBaseConfig now returns a different DbUtils from the one
		// the manager was built with, a new manager reloads all rows from that database. The old
		// list, records and callbacks are left behind.
		if (downloadManager == null
				|| downloadManager.db != DataBaseConfig.getDataBaseConfig(appContext).getdb()) {
			// Built with the application context, so the manager holds no activity.
			downloadManager = new DownloadManager(appContext.getApplicationContext());
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
