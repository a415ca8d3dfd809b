/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.http;

/** A finished request's result: the body text, or the downloaded file. */
public class ResponseInfo<T> {

	/**
	 * Only the result is kept here, while xUtils also carries the status code and headers.
	 */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
