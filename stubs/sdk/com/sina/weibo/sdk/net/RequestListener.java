// Stand-in for the Sina Weibo SDK's request listener: a plain replacement written from this app's callers (no network).
package com.sina.weibo.sdk.net;

public interface RequestListener {

	void onComplete(String response);
}
