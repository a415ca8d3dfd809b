// Stand-in for the Umeng social SDK's configuration: a plain replacement written from this app's callers (no network).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.TencentWBSsoHandler;

public class SocializeConfig {

	/** Sign-in always succeeds in the stand-in, so the handler is not kept. */
	public void setSsoHandler(TencentWBSsoHandler handler) {
	}
}
