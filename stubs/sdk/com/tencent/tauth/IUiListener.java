// Stand-in for the Tencent QQ SDK's result listener: a plain replacement written from this app's callers (no network).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
