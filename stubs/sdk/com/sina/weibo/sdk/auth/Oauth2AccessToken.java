// Stand-in for the Sina Weibo SDK's access token: a plain replacement written from this app's callers (no network).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private final String token;

	private Oauth2AccessToken(String token) {
		this.token = token;
	}

	/** Reads the token out of the answer a sign-in gives. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		// Only access_token is read, whereas the SDK's token also keeps the uid and expiry from
		// the same Bundle.
		return new Oauth2AccessToken(values.getString("access_token"));
	}
}
