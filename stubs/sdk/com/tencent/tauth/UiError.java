// Stand-in for the Tencent QQ SDK's error answer: a plain replacement written from this app's callers (no network).
package com.tencent.tauth;

/**
 * Only errorMessage exists here; the SDK's UiError also has errorCode and errorDetail.
 */
public class UiError {

	public String errorMessage;
}
