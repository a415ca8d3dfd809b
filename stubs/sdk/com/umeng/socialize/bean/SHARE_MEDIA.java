// Stand-in for the Umeng social SDK's platform list: a plain replacement written from this app's callers (no network).
package com.umeng.socialize.bean;

/**
 * Only TENCENT exists here; the SDK's enum lists many platforms, such as SINA and QZONE.
 */
public enum SHARE_MEDIA {
	TENCENT
}
