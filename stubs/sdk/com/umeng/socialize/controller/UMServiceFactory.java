// Stand-in for the Umeng social SDK's service factory: a plain replacement written from this app's callers (no network).
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
