// Stand-in for the WeChat SDK's API factory: a plain replacement written from this app's callers (no network).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * The app id and checkSignature are ignored here. The SDK uses them.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI(context.getApplicationContext());
	}
}
