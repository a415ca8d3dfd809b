// Stand-in for the Umeng social SDK's Tencent Weibo share content: a plain replacement written from this app's
// callers (no network).
package com.umeng.socialize.media;

public class TencentWbShareContent {

	public String shareContent;
	public String title;
	public UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
