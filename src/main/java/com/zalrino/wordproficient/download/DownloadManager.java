/*
 * The DownloadInfo rows are loaded once into an in-memory list at construction, and each add,
 * start, stop and remove updates both the list and the table. Every start wraps the caller's
 * callback in a ManagerCallBack bound to that record. That wrapper stores the state on each event
 * and forwards the event only while the record is still listed and the handler is still its own.
 * Lookup and removal compare by object, so callers must pass back the instances that
 * getDownloadInfo returns.
 */
package com.zalrino.wordproficient.download;

import android.content.Context;
import android.util.Log;

import com.zalrino.wordproficient.dao.DataBaseConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs downloads and keeps each one as a DownloadInfo row in the app's database, so that a
 * finished download is still known after a restart.
 */
public class DownloadManager {

	private static final String TAG = "DownloadManager";
	/**
	 * DownloadService compares this handle by reference to detect a replaced database.
	 */
	final DbUtils db;
	private List<DownloadInfo> downloadInfoList;

	/**
	 * Package-private, so only code in this package, such as DownloadService, can create one.
	 */
	DownloadManager(Context appContext) {
		db = DataBaseConfig.getDataBaseConfig(appContext).getdb();
		try {
			downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
		} catch (DbException e) {
			// A failed load starts from an empty list, and the existing rows stay unknown to this
			// manager.
			Log.e(TAG, e + "");
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
		// A download that was running when the process ended counts as stopped, so it can be
		// resumed.
		for (DownloadInfo info : downloadInfoList) {
			// Only the in-memory copy changes here, so the table keeps the old state until that
			// record is saved again.
			if (info.state != HttpHandler.State.SUCCESS && info.state != HttpHandler.State.FAILURE) {
				info.state = HttpHandler.State.CANCELLED;
			}
		}
	}

	/** The download added under this name, or null. */
	public DownloadInfo getDownloadInfo(String name) {
		// A linear scan where the first equal name wins, so adding the same name twice leaves the
		// later record unreachable by name. A null argument throws, while a record with a null
		// fileName is just skipped.
		for (DownloadInfo info : downloadInfoList) {
			if (name.equals(info.fileName)) {
				return info;
			}
		}
		return null;
	}

	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.downloadUrl = url;
		info.fileName = fileName;
		info.fileSavePath = target;
		info.autoResume = autoResume;
		info.autoRename = autoRename;
		// The record is listed before start, so keep() does not drop the new handler's events.
		downloadInfoList.add(info);
		start(info, callback);
	}

	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// A new handler is made for the same record. The old handler's callback then fails
		// keep()'s handler check and is ignored.
		start(info, callback);
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		if (info.handler != null) {
			// The handler is null for a record loaded from the table and never restarted; then
			// only the state is changed.
			info.handler.cancel();
		}
		// The state is set here directly instead of waiting for onCancelled, so the stored row
		// says CANCELLED even when there is no handler.
		info.state = HttpHandler.State.CANCELLED;
		db.saveOrUpdate(info);
	}

	/** Forgets the download: its row goes, and events still coming from its handler are dropped. */
	public void removeDownload(DownloadInfo info) throws DbException {
		downloadInfoList.remove(info);
		// The handler is not cancelled here; stopDownload is the call that ends the transfer
		// itself.
		db.delete(DownloadInfo.class, WhereBuilder.b("id", "=", info.id));
	}

	private void start(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// HttpUtils starts the transfer inside download(). The returned handler's state is copied
		// at once and saved, so the row exists before any stop or removal.
		info.handler = new HttpUtils().download(info.downloadUrl, info.fileSavePath, info.autoResume,
				info.autoRename, new ManagerCallBack(info, callback));
		info.state = info.handler.getState();
		db.saveOrUpdate(info);
	}

	/**
	 * Keeps its DownloadInfo's state, progress and length current and stored, then passes each
	 * event on to the base callback with this callback's user tag.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {

		/**
		 * The one record this callback serves, fixed for its whole life.
		 */
		private final DownloadInfo downloadInfo;
		/**
		 * Replaceable, so a screen can attach a fresh callback to a running download. While it is
		 * null, events are still stored but not forwarded.
		 */
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/**
		 * Stores the event's state; false when it goes no further: the download was removed or
		 * restarted with another handler, or there is no base callback.
		 */
		private boolean keep() {
			// Example: after resumeDownload, the record's handler is the new one, whose callback
			// is a different ManagerCallBack. The old callback then returns false here and stores
			// nothing.
			if (!downloadInfoList.contains(downloadInfo) || downloadInfo.handler.getRequestCallBack() != this) {
				return false;
			}
			// The state is read from the handler instead of being inferred from which event fired.
			downloadInfo.state = downloadInfo.handler.getState();
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				Log.e(TAG, e + "");
			}
			if (baseCallBack == null) {
				return false;
			}
			baseCallBack.setUserTag(userTag);
			return true;
		}

		@Override
		public void onStart() {
			if (keep()) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Length and progress are set before keep(), so they go into the same save. They are
			// written to the object even when keep() then drops the event.
			downloadInfo.fileLength = total;
			downloadInfo.progress = current;
			if (keep()) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (keep()) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (keep()) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			if (keep()) {
				baseCallBack.onCancelled();
			}
		}
	}
}
