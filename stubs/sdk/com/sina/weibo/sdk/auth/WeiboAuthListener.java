// Stand-in for the Sina Weibo SDK's sign-in listener: a plain replacement written from this app's callers (no network).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {

	/**
	 * Only onComplete is declared, whereas the SDK's listener also has onCancel and
	 * onWeiboException.
	 */
	void onComplete(Bundle values);
}
