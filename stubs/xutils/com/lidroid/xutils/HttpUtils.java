/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/** Starts requests off the main thread; their callbacks run on the main thread (see HttpHandler). */
public class HttpUtils {

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	/** timeout: the connect and read timeout in milliseconds. */
	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/** Sends the body parameters form-encoded; a status outside 2xx is a failure. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, false, timeout, callBack));
	}

	/**
	 * Streams url to target, resuming with a Range request when autoResume is set and target
	 * exists. autoRename is not used: the file always keeps the name the caller gave.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(null, url, null, target, autoResume, timeout, callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		// Each request gets its own new thread with no limit, while xUtils runs requests on a
		// shared pool of threads.
		new Thread(handler).start();
		return handler;
	}
}
