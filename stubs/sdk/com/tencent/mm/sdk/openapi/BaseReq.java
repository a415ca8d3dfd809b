// Stand-in for the WeChat SDK's request base class: a plain replacement written from this app's callers (no network).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
