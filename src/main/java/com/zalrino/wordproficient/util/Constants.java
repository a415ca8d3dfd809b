/*
 * Holds Weibo SDK settings: the app key, redirect URL and requested permission scope as constants,
 * plus a static access token and SSO handler shared across the process.
 */
package com.zalrino.wordproficient.util;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class Constants {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/info/advanced";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";

	/**
	 * Starts null and stays null until other code assigns a token, so readers must check for null.
	 */
	public static Oauth2AccessToken mAccessToken = null;
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	public static SsoHandler mSsoHandler;

	/**
	 * Token 获取接口：access_token；https://api.weibo.com/oauth2/access_token
	 * 由于获取 Token 涉及到密钥问题，开发者必须将获取 Token 的代码以及 App Secret 放在开发者自己的服务器上使用，
	 * 绝对避免将密钥保存到客户端上，否则会出现密钥泄露危险。
	 */
	public static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
}
