// Stand-in for the WeChat SDK's media message: a plain replacement written from this app's callers (no network).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXImageObject mediaObject;
}
