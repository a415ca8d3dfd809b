// Stand-in for the WeChat SDK's image object: a plain replacement written from this app's callers (no network).
package com.tencent.mm.sdk.openapi;

public class WXImageObject {

	public String imagePath;
}
