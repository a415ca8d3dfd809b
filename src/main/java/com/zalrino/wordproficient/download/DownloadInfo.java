/*
 * Download record whose fields are the columns of its database row, so it can be read back after a
 * restart. The getters expose what a progress display needs.
 */
package com.zalrino.wordproficient.download;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download, kept as a database row by DownloadManager. fileName is the name the download is
 * looked up by (UnitAdapter uses the unit ID). The handler lives only while this process runs it.
 */
public class DownloadInfo {

	@Id
	long id;
	@Transient
	HttpHandler<File> handler;
	/**
	 * This is the last stored state; when the manager loads rows, it rewrites any state other than
	 * SUCCESS or FAILURE to CANCELLED.
	 */
	HttpHandler.State state;
	String downloadUrl;
	String fileName;
	String fileSavePath;
	long progress;
	long fileLength;
	boolean autoResume;
	boolean autoRename;

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public long getProgress() {
		return progress;
	}

	public long getFileLength() {
		return fileLength;
	}
}
