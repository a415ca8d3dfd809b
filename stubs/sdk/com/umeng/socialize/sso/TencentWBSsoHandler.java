// Stand-in for the Umeng social SDK's Tencent Weibo sign-in handler: a plain replacement written from this app's
// callers (no network).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler {
}
