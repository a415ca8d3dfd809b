// Stand-in for the WeChat SDK's event handler: a plain replacement written from this app's callers (no network).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
