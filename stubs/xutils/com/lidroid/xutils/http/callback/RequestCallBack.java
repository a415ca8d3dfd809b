/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Told of a request's progress on the main thread. */
public abstract class RequestCallBack<T> {

	protected Object userTag;

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}
}
