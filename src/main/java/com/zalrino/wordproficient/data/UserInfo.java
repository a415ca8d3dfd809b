/*
 * User fields read from the login reply by JSON mapping. The capitalised field names must match
 * the reply's keys.
 */
package com.zalrino.wordproficient.data;

/**
 * 登录返回的用户信息（Gson）。
 */
public class UserInfo {

	private String UserID;

	private String UserName;

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}
}
