/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request, run on its own thread: a form POST read as UTF-8 text, or a download streamed to a
 * file (target not null). Each event is handed to the callback on the main thread, where the state
 * changes just before, so the callback sees the state of its own event.
 */
public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, CANCELLED, SUCCESS, FAILURE
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
			boolean autoResume, int timeout, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	/** Stops the request; the callback then gets onCancelled instead of its ending. */
	public void cancel() {
		if (state != State.SUCCESS && state != State.FAILURE) {
			cancelled = true;
			state = State.CANCELLED;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		post(State.STARTED, 0, 0, null, null, null);
		HttpURLConnection conn = null;
		try {
			// A failed connection or request is reported at once, without the retries xUtils
			// makes.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (target == null) {
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.toForm().getBytes("UTF-8"));
				out.close();
				if (failed(conn.getResponseCode(), conn.getResponseMessage())) {
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body, 0, -1);
				post(State.SUCCESS, 0, 0, (T) body.toString("UTF-8"), null, null);
			} else {
				File file = new File(target);
				long start = autoResume && file.exists() ? file.length() : 0;
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				if (code == 416) {
					post(State.FAILURE, 0, 0, null, new HttpException(code + " " + conn.getResponseMessage()),
							"maybe the file has downloaded completely");
					return;
				}
				if (failed(code, conn.getResponseMessage())) {
					return;
				}
				if (code != 206) {
					start = 0;
				}
				long total = conn.getContentLengthLong() < 0 ? -1 : start + conn.getContentLengthLong();
				file.getParentFile().mkdirs();
				long current = copy(conn.getInputStream(), new FileOutputStream(file, start > 0), start, total);
				if (cancelled) {
					post(State.CANCELLED, 0, 0, null, null, null);
				} else if (total >= 0 && current != total) {
					post(State.FAILURE, 0, 0, null, new HttpException("incomplete download"), "incomplete download");
				} else {
					// Only now, the file whole and closed, is 100 % reported.
					post(State.LOADING, current, current, null, null, null);
					post(State.SUCCESS, 0, 0, (T) file, null, null);
				}
			}
		} catch (Exception e) {
			post(State.FAILURE, 0, 0, null, new HttpException(e), e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private boolean failed(int code, String message) {
		if (code / 100 == 2) {
			return false;
		}
		post(State.FAILURE, 0, 0, null, new HttpException(code + " " + message), message);
		return true;
	}

	/**
	 * Copies until the end or a cancel and closes both streams; for a download (total given)
	 * reports each new percent short of the whole.
	 */
	private long copy(InputStream in, OutputStream out, long current, long total) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			long percent = -1;
			int n;
			// Bytes read after a cancel are dropped: a resumed download may be appending already.
			while (!cancelled && (n = in.read(buffer)) != -1 && !cancelled) {
				out.write(buffer, 0, n);
				current += n;
				// Progress is posted at each new whole percent, while xUtils limits updates by a
				// time interval taken from the callback.
				if (total > 0 && current < total && current * 100 / total != percent) {
					percent = current * 100 / total;
					post(State.LOADING, total, current, null, null, null);
				}
			}
			return current;
		} finally {
			in.close();
			out.close();
		}
	}

	private void post(final State event, final long total, final long current, final T result,
			final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean end = event == State.SUCCESS || event == State.FAILURE || event == State.CANCELLED;
				if (cancelled) {
					if (end) {
						state = State.CANCELLED;
						callBack.onCancelled();
					}
					return;
				}
				state = event;
				if (event == State.STARTED) {
					callBack.onStart();
				} else if (event == State.LOADING) {
					// isUploading is always false, because upload progress is never reported here,
					// unlike xUtils.
					callBack.onLoading(total, current, false);
				} else if (event == State.SUCCESS) {
					callBack.onSuccess(new ResponseInfo<T>(result));
				} else {
					callBack.onFailure(error, msg);
				}
			}
		});
	}
}
